/*
 * Keeps the counter app's settings and cached server data in Hawk storage, and exposes each one as
 * a property of a single object. Every getter calls Hawk.get with its own key and a default, and
 * every setter calls Hawk.put, so nothing is held in fields and a read returns whatever was last
 * written under that key. Hawk must be initialized before any of these properties is read or
 * written. A default is only returned, never saved, so a key stays absent until its setter is
 * called.
 */
package queq.hospital.counter.helper

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.LanguageConfigFile
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.MasterLangConfigFile
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.responsemodel.M_Queue_Socket
import queq.hospital.counter.responsemodel.M_Room_Response

/**
 * The properties share no state except the Hawk store itself, and two properties would overwrite
 * each other only if they used the same key string.
 */
object MultiStation {

    const val PREF_SERVER = "PREF_SERVER"
    /**
     * Reads fall back to 2 while nothing has been stored under PREF_SERVER.
     */
    var server: Int
        get() {
            return Hawk.get(PREF_SERVER, 2)
        }
        set(value) {
            Hawk.put(PREF_SERVER, value)
        }


    const val PREF_USER_TOKEN = "PREF_USER_TOKEN"
    var userToken: String
        get() {
            return Hawk.get(PREF_USER_TOKEN, "")
        }
        set(value) {
            Hawk.put(PREF_USER_TOKEN, value)
        }

    const val PREF_STATION_NAME_BY_ID = "PREF_STATION_NAME_BY_ID"
    /**
     * The getter never writes, so adding to or removing from the returned map does not persist by
     * itself; assign the whole map back through this setter. While the key is absent, a new empty
     * map is returned.
     */
    var stationNameById: HashMap<String, String>
        get() {
            return Hawk.get(PREF_STATION_NAME_BY_ID, HashMap<String, String>())
        }
        set(value) {
            Hawk.put(PREF_STATION_NAME_BY_ID, value)
        }

    /**
     * The key actually used in storage is the string PREF_MATCH_STATION_ID, not the constant's
     * name. Anything already saved under that string is read back here, and changing the value
     * would leave that data unreachable.
     */
    const val PREF_JSON_STATION_LIST = "PREF_MATCH_STATION_ID"
    var jsonStationList: JsonArray
        get() {
            return Hawk.get(PREF_JSON_STATION_LIST, JsonArray())
        }
        set(value) {
            Hawk.put(PREF_JSON_STATION_LIST, value)
        }

    /**
     * This key is private, so the reprint object can only be reached through jsonObjectReprint. As
     * with the other containers, edits to the returned JsonObject must be written back through the
     * setter.
     */
    private const val PREF_JSON_REPRINT = "PREF_JSON_REPRINT"
    var jsonObjectReprint: JsonObject
        get() {
            return Hawk.get(PREF_JSON_REPRINT, JsonObject())
        }
        set(value) {
            Hawk.put(PREF_JSON_REPRINT, value)
        }


    const val PREF_STATION_NAME = "PREF_STATION_NAME"
    var stationName: String
        get() {
            return Hawk.get(PREF_STATION_NAME, "")
        }
        set(value) {
            Hawk.put(PREF_STATION_NAME, value)
        }

    const val PREF_STATION_ID = "PREF_STATION_ID"
    var stationID: Int
        get() {
            return Hawk.get(PREF_STATION_ID, 0)
        }
        set(value) {
            Hawk.put(PREF_STATION_ID, value)
        }

    const val PREF_ROOM_ID = "PREF_ROOM_ID"
    var roomID: Int
        get() {
            return Hawk.get(PREF_ROOM_ID, 0)
        }
        set(value) {
            Hawk.put(PREF_ROOM_ID, value)
        }


    const val PREF_HN_NUMBER = "PREF_HN_NUMBER"
    const val PREF_CUSTOMER_PATIENT_TYPE = "PREF_CUSTOMER_PATIENT_TYPE"
    var customerPatientType: String
        get() {
            // This fixed display string is returned while no patient type has been chosen.
            return Hawk.get(PREF_CUSTOMER_PATIENT_TYPE, "เลือกห้องตรวจ")
        }
        set(value) {
            Hawk.put(PREF_CUSTOMER_PATIENT_TYPE, value)
        }


    const val MASTER_LANGUAGE_LIST = "MASTER_LANGUAGE_LIST"
    var masterLanguage: MasterLanguageResponse
        get() {
            return Hawk.get(MASTER_LANGUAGE_LIST, MasterLanguageResponse())
        }
        set(value) {
            Hawk.put(MASTER_LANGUAGE_LIST, value)
        }

    const val PREF_LANGUAGE_LIST = "PREF_LANGUAGE_LIST"
    /**
     * The print language code is stored under the PREF_LANGUAGE_LIST key. It is kept separate from
     * languageCode, so the print pair and the languageCode and languageName pair can hold
     * different values, although both codes start as th.
     */
    var printLangCode: String
        get() {
            return Hawk.get(PREF_LANGUAGE_LIST, "th")
        }
        set(value) {
            Hawk.put(PREF_LANGUAGE_LIST, value)
        }

    const val PREF_LANG_NAME = "PREF_LANG_NAME"
    var printLangName: String
        get() {
            return Hawk.get(PREF_LANG_NAME, "ภาษาไทย")
        }
        set(value) {
            Hawk.put(PREF_LANG_NAME, value)
        }

    const val PREF_URL_LANGUAGE = "PREF_URL_LANGUAGE"
    var urlLanguage: String
        get() {
            return Hawk.get(PREF_URL_LANGUAGE, "http://static.counter-app.example/lang/hp/nurse_counter_th.txt")
        }
        set(value) {
            Hawk.put(PREF_URL_LANGUAGE, value)
        }

    const val LANGUAGE_CODE = "LANGUAGE_CODE"
    var languageCode: String
        get() {
            return Hawk.get(LANGUAGE_CODE, "th")
        }
        set(value) {
            Hawk.put(LANGUAGE_CODE, value)
        }

    const val LANGUAGE_NAME = "LANGUAGE_NAME"
    var languageName: String
        get() {
            return Hawk.get(LANGUAGE_NAME, "ภาษาไทย")
        }
        set(value) {
            Hawk.put(LANGUAGE_NAME, value)
        }

    const val MASTER_FILE_LANGUAGE_LIST = "MASTER_FILE_LANGUAGE_LIST"
    var masterConfigFile: MasterLangConfigFile
        get() {
            return Hawk.get(MASTER_FILE_LANGUAGE_LIST, MasterLangConfigFile())
        }
        set(value) {
            Hawk.put(MASTER_FILE_LANGUAGE_LIST, value)
        }

    const val LANGUAGE_LIST_CONFIG_FILE = "LANGUAGE_LIST_CONFIG_FILE"
    var languageConfigFile: LanguageConfigFile
        get() {
            return Hawk.get(LANGUAGE_LIST_CONFIG_FILE, LanguageConfigFile())
        }
        set(value) {
            Hawk.put(LANGUAGE_LIST_CONFIG_FILE, value)
        }

    const val LANGUAGE_LIST_CONFIG_FILE_PRINT = "LANGUAGE_LIST_CONFIG_FILE_PRINT"
    /**
     * This uses its own key, apart from languageConfigFile, so writing one config never replaces
     * the other.
     */
    var languageConfigFilePrint: LanguageConfigFile
        get() {
            return Hawk.get(LANGUAGE_LIST_CONFIG_FILE_PRINT, LanguageConfigFile())
        }
        set(value) {
            Hawk.put(LANGUAGE_LIST_CONFIG_FILE_PRINT, value)
        }

    const val STATION_LIST = "STATION_LIST"
    var stations: M_DepartmentList
        get() {
            return Hawk.get(STATION_LIST, M_DepartmentList())
        }
        set(value) {
            Hawk.put(STATION_LIST, value)
        }

    const val VERSION_FILE_LANGUAGE = "VERSION_FILE_LANGUAGE"
    var versionFileLang: String
        get() {
            return Hawk.get(VERSION_FILE_LANGUAGE, "")
        }
        set(value) {
            Hawk.put(VERSION_FILE_LANGUAGE, value)
        }

    const val CHANGE_PRINT_LANG = "CHANGE_PRINT_LANG"
    /**
     * Stays false until it is explicitly set; reading it never clears or changes it.
     */
    var changePrintLang: Boolean
        get() {
            return Hawk.get(CHANGE_PRINT_LANG, false)
        }
        set(value) {
            Hawk.put(CHANGE_PRINT_LANG, value)
        }

    const val BASE_DICTIONARY_QUEUE = "BASE_DICTIONARY_QUEUE"
    /**
     * The map is keyed by Int and is saved as a whole on every assignment, so one changed entry
     * still rewrites the entire dictionary.
     */
    var queueDictionary: HashMap<Int, M_Queue_Socket>
        get() {
            return Hawk.get(BASE_DICTIONARY_QUEUE, HashMap<Int, M_Queue_Socket>())
        }
        set(value) {
            Hawk.put(BASE_DICTIONARY_QUEUE, value)
        }


    const val PRINT_ROOM = "PRINT_ROOM"
    /**
     * The value is stored under the literal key ROOM_LIST; the PRINT_ROOM constant is not
     * involved. Changes to the returned list persist only after it is assigned back.
     */
    var rooms: ArrayList<M_Room_Response>
        get() {
            return Hawk.get("ROOM_LIST", arrayListOf<M_Room_Response>())
        }
        set(value) {
            Hawk.put("ROOM_LIST", value)
        }


    private const val ZONE_LINK_SIT = "ZONE_LINK_SIT"
    /**
     * Each of the three zone link properties keeps its own key, and its built-in default is
     * returned until a value is stored.
     */
    var zoneLinkSIT: String
        get() {
            return Hawk.get(ZONE_LINK_SIT, "https://api6-sit.counter-app.example/")
        }
        set(value) {
            Hawk.put(ZONE_LINK_SIT, value)
        }

    private const val ZONE_LINK_UAT = "ZONE_LINK_UAT"
    var zoneLinkUAT: String
        get() {
            return Hawk.get(ZONE_LINK_UAT, "https://api6-uat.counter-app.example/")
        }
        set(value) {
            Hawk.put(ZONE_LINK_UAT, value)
        }

    private const val ZONE_LINK_PRODUCTION = "ZONE_LINK_PRODUCTION"
    var zoneLinkProduction: String
        get() {
            return Hawk.get(ZONE_LINK_PRODUCTION, "https://api6.counter-app.example/")
        }
        set(value) {
            Hawk.put(ZONE_LINK_PRODUCTION, value)
        }




    private const val AUTO_LOGIN_LANG = "AUTO_LOGIN_LANG"
    /**
     * Like changePrintLang, this reads false until it is set, and the key is private to this
     * object.
     */
    var autoLoginLang: Boolean
        get() {
            return Hawk.get(AUTO_LOGIN_LANG, false)
        }
        set(value) {
            Hawk.put(AUTO_LOGIN_LANG, value)
        }

    private const val PRIORITY_QUEUE = "PRIORITY_QUEUE"
    /**
     * priorityQueue and priorityType hold the same element type under separate keys, so assigning
     * one list leaves the other unchanged.
     */
    var priorityQueue: ArrayList<TypeQueue>
        get() {
            return Hawk.get(PRIORITY_QUEUE, arrayListOf<TypeQueue>())
        }
        set(value) {
            Hawk.put(PRIORITY_QUEUE, value)
        }

    private const val PRIORITY_TYPE = "PRIORITY_TYPE"
    var priorityType: ArrayList<TypeQueue>
        get() {
            return Hawk.get(PRIORITY_TYPE, arrayListOf<TypeQueue>())
        }
        set(value) {
            Hawk.put(PRIORITY_TYPE, value)
        }




}
