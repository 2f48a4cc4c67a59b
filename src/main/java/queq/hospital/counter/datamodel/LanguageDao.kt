/*
 * Describes one language entry that Gson reads from JSON, and can also pass through Java
 * serialization.
 */
package queq.hospital.counter.datamodel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * orderNo is the only parameter without a default; lang and status use their own property names as
 * JSON keys.
 */
data class LanguageDao(@SerializedName("order_no") var orderNo: Int,
                       @SerializedName("hospital_id") var hospitalId: Int = 0,
                       var lang: String = "",
                       @SerializedName("lang_name") var langName: String = "",
                       var status: Int = 0) : Serializable
