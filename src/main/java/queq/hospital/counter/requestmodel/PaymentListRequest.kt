/*
 * Paged payment query by dates, keyword and station; every field has a default, so no arguments
 * are needed.
 */
package queq.hospital.counter.requestmodel

class PaymentListRequest(
    var lang: String = "",
    var start_date: String = "",
    var end_date: String = "",
    var keyword: String = "",
    var page_index: Int = 0,
    var page_size: Int = 0,
    var station_id: Int = 0
)
