/*
 * Wraps a set of persistent settings (user login fields, hospital and station details, queue type,
 * QR code and keyboard options) as typed Kotlin properties stored through the Hawk key-value
 * library. Every getter reads Hawk on each access with a fixed default, and every setter writes at
 * once, so this object caches nothing in memory. Hawk must be initialised before any property is
 * touched. clearAll removes every key defined here, plus three literal keys, so each getter then
 * falls back to its default.
 */
package queq.hospital.counter.utils

import com.orhanobut.hawk.Hawk

/**
 * Storage keys; renaming one orphans any value already saved under the old name.
 */
private const val PREF_PARAMETER = "PREF_PARAMETER"
private const val PREF_USERNAME = "PREF_USERNAME"
private const val PREF_USER_LOGIN = "PREF_USER_LOGIN"
private const val PREF_PASSWORD = "PREF_PASSWORD"
private const val PREF_STATION_CODE = "PREF_STATION_CODE"
private const val PREF_HOSPITAL_STATION = "PREF_HOSPITAL_STATION"
private const val PREF_HOSPITAL_ID = "PREF_HOSPITAL_ID"
private const val PREF_RECEIPT_DESC = "PREF_RECEIPT_DESC"
private const val PREF_HOSPITAL_NAME = "PREF_HOSPITAL_NAME"
private const val PREF_ROOM_NAME = "PREF_ROOM_NAME"
private const val PREF_QUEUE_TYPE = "PREF_QUEUE_TYPE"
private const val PREF_QR_CODE = "PREF_QR_CODE"
private const val PREF_TOGGLE_CHECK = "PREF_TOGGLE_CHECK"
private const val PREF_TYPE_KEYBOARD = "PREF_TYPE_KEYBOARD"
private const val PREF_LENGTH_HN = "PREF_LENGTH_HN"

object SharePrefUtils {

    /**
     * Empty string when nothing has been stored yet, as with the other String properties here.
     */
    var prefParameter: String
        get() = Hawk.get(
            PREF_PARAMETER,
            ""
        )
        set(value) { Hawk.put(PREF_PARAMETER, value) }

    var prefUserName: String
        get() = Hawk.get(
            PREF_USERNAME,
            ""
        )
        set(value) { Hawk.put(PREF_USERNAME, value) }

    var prefUserLogin: String
        get() = Hawk.get(
            PREF_USER_LOGIN,
            ""
        )
        set(value) { Hawk.put(PREF_USER_LOGIN, value) }

    var prefPassword: String
        get() = Hawk.get(
            PREF_PASSWORD,
            ""
        )
        set(value) { Hawk.put(PREF_PASSWORD, value) }

    var prefStationCode: String
        get() = Hawk.get(
            PREF_STATION_CODE,
            ""
        )
        set(value) { Hawk.put(PREF_STATION_CODE, value) }

    var prefHospitalStation: String
        get() = Hawk.get(
            PREF_HOSPITAL_STATION,
            ""
        )
        set(value) { Hawk.put(PREF_HOSPITAL_STATION, value) }

    /**
     * Reads 0 when no ID has been saved, so 0 also means unset.
     */
    var prefHospitalID: Int
        get() = Hawk.get(
            PREF_HOSPITAL_ID,
            0
        )
        set(value) { Hawk.put(PREF_HOSPITAL_ID, value) }

    var prefReceiptDesc: String
        get() = Hawk.get(
            PREF_RECEIPT_DESC,
            ""
        )
        set(value) { Hawk.put(PREF_RECEIPT_DESC, value) }

    var prefHospitalName: String
        get() = Hawk.get(
            PREF_HOSPITAL_NAME,
            ""
        )
        set(value) { Hawk.put(PREF_HOSPITAL_NAME, value) }

    var prefRoomName: String
        get() = Hawk.get(
            PREF_ROOM_NAME,
            ""
        )
        set(value) { Hawk.put(PREF_ROOM_NAME, value) }

    var prefQueueType: String
        get() = Hawk.get(
            PREF_QUEUE_TYPE,
            ""
        )
        set(value) { Hawk.put(PREF_QUEUE_TYPE, value) }

    var prefQrCode: String
        get() = Hawk.get(
            PREF_QR_CODE,
            ""
        )
        set(value) { Hawk.put(PREF_QR_CODE, value) }

    /**
     * Reads false until a value is stored.
     */
    var prefCheckToggle: Boolean
        get() = Hawk.get(
            PREF_TOGGLE_CHECK,
            false
        )
        set(value) { Hawk.put(PREF_TOGGLE_CHECK, value) }

    /**
     * Defaults to 1, not 0, so a fresh install or a call to clearAll yields 1.
     */
    var typeKeyboard: Int
        get() = Hawk.get(
            PREF_TYPE_KEYBOARD,
            1
        )
        set(value) { Hawk.put(PREF_TYPE_KEYBOARD, value) }

    /**
     * Defaults to 20 when unset; after clearAll the next read returns 20 again.
     */
    var lengthHN: Int
        get() = Hawk.get(
            PREF_LENGTH_HN,
            20
        )
        set(value) { Hawk.put(PREF_LENGTH_HN, value) }

    /**
     * Maps GlobalSharePref.server to a label: 0 gives SIT, 1 gives UAT, and any other value, such
     * as 2 or -1, gives Production.
     */
    fun serverName(): String {
        return when (GlobalSharePref.server) {
            0 -> "SIT"
            1 -> "UAT"
            else -> "Production"
        }
    }

    /**
     * Deletes each key so later reads return their defaults. Three keys here are string literals
     * with no constant in this file, so a rename elsewhere must be matched here by hand.
     */
    fun clearAll() {
        Hawk.delete("PREF_USER_TOKEN")
        Hawk.delete(PREF_PARAMETER)
        Hawk.delete(PREF_USERNAME)
        Hawk.delete(PREF_USER_LOGIN)
        Hawk.delete(PREF_PASSWORD)
        Hawk.delete(PREF_STATION_CODE)
        Hawk.delete(PREF_HOSPITAL_STATION)
        Hawk.delete(PREF_HOSPITAL_ID)
        Hawk.delete(PREF_RECEIPT_DESC)
        Hawk.delete(PREF_HOSPITAL_NAME)
        Hawk.delete(PREF_ROOM_NAME)
        Hawk.delete(PREF_QUEUE_TYPE)
        Hawk.delete(PREF_TOGGLE_CHECK)
        Hawk.delete("PREF_DEPARTMENT_LIST")
        Hawk.delete("PREF_LAST_DEPARTMENT")
        Hawk.delete(PREF_QR_CODE)
        Hawk.delete(PREF_TYPE_KEYBOARD)
        Hawk.delete(PREF_LENGTH_HN)

    }

}
