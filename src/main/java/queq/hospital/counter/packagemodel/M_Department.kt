/*
 * Wraps a read-only reference to a mutable list of department names.
 */
package queq.hospital.counter.packagemodel

class M_Department(val departmentNameList: ArrayList<String>)
