/*
 * Wraps a list of department names; the reference is fixed, the list contents mutable.
 */
package queq.hospital.counter.packagemodel

import java.util.ArrayList

class MDepartment(
    val departmentNameList:ArrayList<String>
)
