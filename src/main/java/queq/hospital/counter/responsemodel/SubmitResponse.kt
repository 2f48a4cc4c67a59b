/*
 * Carries a queue ticket's details (number, date, time, level, station, room and waiting count) as
 * one Serializable value.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

/**
 * Every property has a default, so the class has a no-argument constructor; the last three may
 * also hold null.
 */
data class SubmitResponse(
    var queue_number: String = "",
    var queue_date: String = "",
    var queue_time: String = "",
    var customer_level_id: Int = 0,
    var customer_level_name: String = "",
    var station_name: String = "",
    var room_id: Int = 0,
    var room_name: String = "",
    var hn_codex: String = "",
    var langx: String = "",
    var comments: String = "",
    var qr_url: String = "",
    var queue_waiting: Int = 0,
    var vnNumber: String?="",
    var phoneNumber: String?="",
    var citizen_id: String?=""
):MReturn(), Serializable
