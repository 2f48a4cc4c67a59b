/*
 * Bundles the room list, department list and customer type list responses into one ZipDataPrintQ,
 * keeping the order received, so all three can travel as a single value through an RxJava
 * Function3 step such as zip.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function3

import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.ZipDataPrintQ
import queq.hospital.counter.responsemodel.CustomerTypeListResponse

object ChangeStationZipFunction : Function3<MRoomList,M_DepartmentList,CustomerTypeListResponse, ZipDataPrintQ> {
    override fun apply(roomList: MRoomList, departmentList: M_DepartmentList, patientType: CustomerTypeListResponse): ZipDataPrintQ {
        return ZipDataPrintQ(roomList, departmentList, patientType)
    }
}
