/*
 * Holds station_id and accept_flag as mutable Ints, with value-based equality and copy().
 */
package queq.hospital.counter.requestmodel

data class AcceptFlagV2 (
        var station_id: Int,
        var accept_flag: Int
)
