/*
 * Groups a list of items of any type under one date string.
 */
package queq.hospital.counter.datamodel

data class SectionDate<T>(
    var date: String = "",
    var items: List<T> = mutableListOf<T>()
)
