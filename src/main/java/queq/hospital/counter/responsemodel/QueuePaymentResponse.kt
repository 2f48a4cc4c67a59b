/*
 * Holds the payment details for one queue number, such as amounts, method, invoice and QR link,
 * decoded from snake_case JSON keys by Gson and marked Serializable so the whole object can be
 * passed along.
 */
package queq.hospital.counter.responsemodel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Amounts and the payment datetime stay strings exactly as received. Only lang has no
 * SerializedName, so its JSON key is its own property name. Every property has a default, so
 * missing keys keep those defaults.
 */
data class QueuePaymentResponse(

    var lang: String = "",
    @SerializedName("event_type")
    var eventType: String = "",
    @SerializedName("print_id")
    var printID: Int = 0,
    @SerializedName("staff_id")
    var staffID: Int = 0,
    @SerializedName("h_name")
    var hName: String = "",
    @SerializedName("q_no")
    var qNo: String = "",
    @SerializedName("hn_code")
    var hnCode: String = "",
    @SerializedName("cus_name")
    var cusName: String = "",
    @SerializedName("transaction_id")
    var transactionId: String = "",
    @SerializedName("invoice_no")
    var invoiceNo: String = "",
    @SerializedName("pm_datetime")
    var pmDatetime: String = "",
    @SerializedName("pm_method")
    var pmMethod: String = "",
    @SerializedName("total_am")
    var totalAm: String = "",
    @SerializedName("discount_am")
    var discountAm: String = "",
    @SerializedName("pm_am")
    var pmAm: String = "",
    @SerializedName("qr_url")
    var qrUrl: String = "",
) : Serializable
