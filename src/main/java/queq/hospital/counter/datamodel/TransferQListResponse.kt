/*
 * MReturn response that holds TransferQ entries as btnManageQ, with an empty list by default.
 */
package queq.hospital.counter.datamodel

import java.io.Serializable

import queq.hospital.counter.responsemodel.MReturn

data class TransferQListResponse(
        var btnManageQ : List<TransferQ> = mutableListOf()
) : MReturn(), Serializable
