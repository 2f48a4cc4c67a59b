/*
 * Groups status-master, queue-type, customer-level and patient-type master results so callers
 * receive all four together as one value with fixed references.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.responsemodel.CustomerLevelMListResponse
import queq.hospital.counter.responsemodel.PatientTypeMasterListResponse
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.TypeListResponse

class ZipDataStatusList (val masterList: StatusMasterListResponse, val typeQResponse: TypeListResponse, val customerMasterList: CustomerLevelMListResponse, val  patientTypeMasterList: PatientTypeMasterListResponse)
