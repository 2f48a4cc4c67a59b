/*
 * Pairs the status-master result with the queue-type result as one value with fixed references.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.TypeListResponse

class ZipDataTypeQueue(val masterList: StatusMasterListResponse, val typeQResponse: TypeListResponse)
