/*
 * Wraps one mutable lang string; as a plain class, instances compare by reference.
 */
package queq.hospital.counter.requestmodel

class ChangeStaffLanguageRequest(
        var lang: String
){}
