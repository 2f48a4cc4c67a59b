/*
 * Keeps the counter app's settings and cached server data in Hawk's key-value storage, with each
 * entry exposed as a property of one singleton object. Each getter reads the stored value and each
 * setter writes it. No state is held in memory here. A read goes to Hawk and gets a fallback value
 * when the key has never been written, and a write replaces the whole entry. Hawk has to be
 * initialised before any property is touched, and a change made to a returned list, map or JSON
 * object is kept only once the value is assigned back through its setter.
 */
package queq.hospital.counter.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk

import java.util.ArrayList
import java.util.HashMap

import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.CustomerType
import queq.hospital.counter.packagemodel.LanguageConfigFile
import queq.hospital.counter.packagemodel.MDepartment
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.MasterLangConfigFile
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Room_Response

/**
 * All properties share one storage namespace, so each key string must stay unique; two properties
 * pointing at the same string would overwrite each other's data.
 */
object GlobalSharePref {

    /**
     * The constant's string, not its name, identifies the stored entry: changing the text leaves
     * values saved under the old key unreachable, while renaming the constant is harmless.
     */
    private const val PREF_PRINTER_NAME = "PREF_PRINTER_NAME"
    /**
     * The fallback is returned but not saved, so the stored entry stays absent until this setter
     * runs once.
     */
    var printerName: String
        get() = Hawk.get(PREF_PRINTER_NAME, "SRP-352plusIII")
        set(value) { Hawk.put(PREF_PRINTER_NAME, value) }

    /**
     * The stored key text differs from the constant name; keep the text as it is so previously
     * saved flags still load.
     */
    private const val PREF_CONNECT_PRINTER = "PREF_CONNECT_PRINT"
    var connectPrinter: Boolean
        get() = Hawk.get(PREF_CONNECT_PRINTER, false)
        set(value) { Hawk.put(PREF_CONNECT_PRINTER, value) }

    private const val PREF_PRINT_COMPLETE = "PREF_PRINT_COMPLETE"
    var printComplete: Boolean
        get() = Hawk.get(PREF_PRINT_COMPLETE, false)
        set(value) { Hawk.put(PREF_PRINT_COMPLETE, value) }

    /**
     * When nothing is stored, the getter builds a new MDepartment around an empty ArrayList on
     * every read, so two reads before the first write return distinct objects.
     */
    private const val PREF_DEPARTMENT_NAME = "PREF_DEPARTMENT_LIST"
    var departmentNameList: MDepartment
        get() = Hawk.get(PREF_DEPARTMENT_NAME, MDepartment(ArrayList()))
        set(value) { Hawk.put(PREF_DEPARTMENT_NAME, value) }

    private const val PREF_LAST_DEPARTMENT = "PREF_LAST_DEPARTMENT"
    var lastDepartment: String
        get() = Hawk.get(PREF_LAST_DEPARTMENT, "")
        set(value) { Hawk.put(PREF_LAST_DEPARTMENT, value) }

    private const val PREF_SERVER = "PREF_SERVER"
    /**
     * The server number falls back to 2 until set; this object only stores the Int and maps it to
     * nothing.
     */
    var server: Int
        get() = Hawk.get(PREF_SERVER, 2)
        set(value) { Hawk.put(PREF_SERVER, value) }

    private const val PREF_USER_TOKEN = "PREF_USER_TOKEN"
    var userToken: String
        get() = Hawk.get(PREF_USER_TOKEN, "")
        set(value) { Hawk.put(PREF_USER_TOKEN, value) }

    private const val PREF_STATION_NAME_BY_ID = "PREF_STATION_NAME_BY_ID"
    /**
     * Adding an entry to the returned map does not persist it; read the map, put the entry, then
     * assign the map back, for example stationNameById = stationNameById.apply { put(id, name) }.
     */
    var stationNameById: HashMap<String, String>
        get() = Hawk.get(PREF_STATION_NAME_BY_ID, HashMap<String, String>())
        set(value) { Hawk.put(PREF_STATION_NAME_BY_ID, value) }

    /**
     * The key text speaks of matching station ids, but the entry holds the station JSON array, so
     * anything reading this key directly must expect a JsonArray.
     */
    private const val PREF_MATCH_STATION_ID = "PREF_MATCH_STATION_ID"
    var jsonStationList: JsonArray
        get() = Hawk.get(PREF_MATCH_STATION_ID, JsonArray())
        set(value) { Hawk.put(PREF_MATCH_STATION_ID, value) }

    private const val PREF_JSON_REPRINT = "PREF_JSON_REPRINT"
    var jsonObjectReprint: JsonObject
        get() = Hawk.get(PREF_JSON_REPRINT, JsonObject())
        set(value) { Hawk.put(PREF_JSON_REPRINT, value) }

    private const val PREF_STATION_NAME = "PREF_STATION_NAME"
    var stationName: String
        get() = Hawk.get(PREF_STATION_NAME, "")
        set(value) { Hawk.put(PREF_STATION_NAME, value) }

    private const val PREF_STATION_ID = "PREF_STATION_ID"
    /**
     * The ids stationID, roomID and staffID all read 0 until written, so a stored 0 and a missing
     * entry look alike to callers.
     */
    var stationID: Int
        get() = Hawk.get(PREF_STATION_ID, 0)
        set(value) { Hawk.put(PREF_STATION_ID, value) }

    private const val PREF_ROOM_ID = "PREF_ROOM_ID"
    var roomID: Int
        get() = Hawk.get(PREF_ROOM_ID, 0)
        set(value) { Hawk.put(PREF_ROOM_ID, value) }

    private const val PREF_STAFF_ID = "PREF_STAFF_ID"
    var staffID: Int
        get() = Hawk.get(PREF_STAFF_ID, 0)
        set(value) { Hawk.put(PREF_STAFF_ID, value) }

    private const val PREF_PRINT_ID_SOCKET = "PREF_PRINT_ID_SOCKET"
    var printIdSocket: JsonObject
        get() = Hawk.get(PREF_PRINT_ID_SOCKET, JsonObject())
        set(value) { Hawk.put(PREF_PRINT_ID_SOCKET, value) }

    private const val PREF_CUSTOMER_PATIENT_TYPE = "PREF_CUSTOMER_PATIENT_TYPE"
    var customerPatientType: String
        get() = Hawk.get(PREF_CUSTOMER_PATIENT_TYPE, "\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e2b\u0e49\u0e2d\u0e07\u0e15\u0e23\u0e27\u0e08")
        set(value) { Hawk.put(PREF_CUSTOMER_PATIENT_TYPE, value) }

    private const val PREF_MASTER_LANGUAGE_LIST = "PREF_MASTER_LANGUAGE_LIST"
    var masterLanguage: MasterLanguageResponse
        get() = Hawk.get(PREF_MASTER_LANGUAGE_LIST, MasterLanguageResponse())
        set(value) { Hawk.put(PREF_MASTER_LANGUAGE_LIST, value) }

    /**
     * Despite the key text, this entry holds the print language code as a single string with a
     * fallback of th, kept apart from languageCode below so the two can differ.
     */
    private const val PREF_LANGUAGE_LIST = "PREF_LANGUAGE_LIST"
    var printLangCode: String
        get() = Hawk.get(PREF_LANGUAGE_LIST, "th")
        set(value) { Hawk.put(PREF_LANGUAGE_LIST, value) }

    private const val PREF_LANG_NAME = "PREF_LANG_NAME"
    var printLangName: String
        get() = Hawk.get(PREF_LANG_NAME, "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22")
        set(value) { Hawk.put(PREF_LANG_NAME, value) }

    private const val PREF_LANGUAGE_URL = "PREF_URL_LANGUAGE"
    var urlLanguage: String
        get() = Hawk.get(PREF_LANGUAGE_URL, "http://static.counter.example/lang/hp/nurse_counter_th.txt")
        set(value) { Hawk.put(PREF_LANGUAGE_URL, value) }

    private const val PREF_LANGUAGE_CODE = "PREF_LANGUAGE_CODE"
    var languageCode: String
        get() = Hawk.get(PREF_LANGUAGE_CODE, "th")
        set(value) { Hawk.put(PREF_LANGUAGE_CODE, value) }

    private const val PREF_LANGUAGE_NAME = "PREF_LANGUAGE_NAME"
    var languageName: String
        get() = Hawk.get(PREF_LANGUAGE_NAME, "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22")
        set(value) { Hawk.put(PREF_LANGUAGE_NAME, value) }

    private const val PREF_MASTER_FILE_LANGUAGE_LIST = "PREF_MASTER_FILE_LANGUAGE_LIST"
    var masterConfigFile: MasterLangConfigFile
        get() = Hawk.get(PREF_MASTER_FILE_LANGUAGE_LIST, MasterLangConfigFile())
        set(value) { Hawk.put(PREF_MASTER_FILE_LANGUAGE_LIST, value) }

    private const val PREF_LANGUAGE_LIST_CONFIG_FILE = "PREF_LANGUAGE_LIST_CONFIG_FILE"
    var languageConfigFile: LanguageConfigFile
        get() = Hawk.get(PREF_LANGUAGE_LIST_CONFIG_FILE, LanguageConfigFile())
        set(value) { Hawk.put(PREF_LANGUAGE_LIST_CONFIG_FILE, value) }

    /**
     * Printing keeps its own LanguageConfigFile under a separate key, so the screen and the
     * printout can hold different language files.
     */
    private const val PREF_LANGUAGE_LIST_CONFIG_FILE_PRINT = "PREF_LANGUAGE_LIST_CONFIG_FILE_PRINT"
    var languageConfigFilePrint: LanguageConfigFile
        get() = Hawk.get(PREF_LANGUAGE_LIST_CONFIG_FILE_PRINT, LanguageConfigFile())
        set(value) { Hawk.put(PREF_LANGUAGE_LIST_CONFIG_FILE_PRINT, value) }

    private const val PREF_STATION_LIST = "PREF_STATION_LIST"
    var dataStationList: M_DepartmentList
        get() = Hawk.get(PREF_STATION_LIST, M_DepartmentList())
        set(value) { Hawk.put(PREF_STATION_LIST, value) }

    private const val PREF_STATIONS = "PREF_STATIONS"
    /**
     * The getter falls back to an ArrayList but exposes it as a read-only List, so callers need to
     * build a new list and assign it to change the stored stations.
     */
    var dataStations: List<M_Department_Response>
        get() = Hawk.get(PREF_STATIONS, ArrayList<M_Department_Response>())
        set(value) { Hawk.put(PREF_STATIONS, value) }

    /**
     * The key text lacks the PREF_ prefix used elsewhere; leave it as it is so saved data still
     * matches.
     */
    private const val PREF_CUSTOMER_LEVEL = "CUSTOMER_LEVEL"
    /**
     * Unlike every other property here, no fallback is passed to Hawk.get, so a read before any
     * value has been stored has nothing to fall back on; write this list before reading it.
     */
    var customerLevelList: List<CustomerType>
        get() = Hawk.get(PREF_CUSTOMER_LEVEL)
        set(value) { Hawk.put(PREF_CUSTOMER_LEVEL, value) }

    private const val PREF_VERSION_FILE_LANGUAGE = "PREF_VERSION_FILE_LANGUAGE"
    var versionFileLang: String
        get() = Hawk.get(PREF_VERSION_FILE_LANGUAGE, "")
        set(value) { Hawk.put(PREF_VERSION_FILE_LANGUAGE, value) }

    private const val PREF_CHANGE_PRINT_LANG = "PREF_CHANGE_PRINT_LANG"
    var changePrintLang: Boolean
        get() = Hawk.get(PREF_CHANGE_PRINT_LANG, false)
        set(value) { Hawk.put(PREF_CHANGE_PRINT_LANG, value) }

    private const val PREF_BASE_DICTIONARY_QUEUE = "PREF_BASE_DICTIONARY_QUEUE"
    /**
     * Updating a single queue entry needs the whole map written back, which rewrites every entry
     * stored under this key in one put.
     */
    var queueDictionary: HashMap<Int, MQueueSocket>
        get() = Hawk.get(PREF_BASE_DICTIONARY_QUEUE, HashMap<Int, MQueueSocket>())
        set(value) { Hawk.put(PREF_BASE_DICTIONARY_QUEUE, value) }

    private const val PREF_ROOM_LIST = "PREF_ROOM_LIST"
    var dataRooms: ArrayList<M_Room_Response>
        get() = Hawk.get(PREF_ROOM_LIST, ArrayList<M_Room_Response>())
        set(value) { Hawk.put(PREF_ROOM_LIST, value) }

    private const val PREF_ZONE_LINK_SIT = "PREF_ZONE_LINK_SIT"
    /**
     * The three zone links keep separate addresses per environment, each with its own fallback;
     * saving one leaves the other two unchanged.
     */
    var zoneLinkSIT: String
        get() = Hawk.get(PREF_ZONE_LINK_SIT, "https://api6-sit.counter.example/")
        set(value) { Hawk.put(PREF_ZONE_LINK_SIT, value) }

    private const val PREF_ZONE_LINK_UAT = "PREF_ZONE_LINK_UAT"
    var zoneLinkUAT: String
        get() = Hawk.get(PREF_ZONE_LINK_UAT, "https://api6-uat.counter.example/")
        set(value) { Hawk.put(PREF_ZONE_LINK_UAT, value) }

    private const val PREF_ZONE_LINK_PRODUCTION = "PREF_ZONE_LINK_PRODUCTION"
    var zoneLinkProduction: String
        get() = Hawk.get(PREF_ZONE_LINK_PRODUCTION, "https://api6.counter.example/")
        set(value) { Hawk.put(PREF_ZONE_LINK_PRODUCTION, value) }

    private const val PREF_ZONE_LINK_SOCKET = "PREF_ZONE_LINK_SOCKET"
    var zoneLinkSocket: String
        get() = Hawk.get(PREF_ZONE_LINK_SOCKET, "")
        set(value) { Hawk.put(PREF_ZONE_LINK_SOCKET, value) }

    private const val PREF_AUTO_LOGIN_LANG = "PREF_AUTO_LOGIN_LANG"
    var autoLoginLang: Boolean
        get() = Hawk.get(PREF_AUTO_LOGIN_LANG, false)
        set(value) { Hawk.put(PREF_AUTO_LOGIN_LANG, value) }

    /**
     * priorityQueue and priorityType both hold ArrayList<TypeQueue> but under different keys, so
     * writing one never touches the other.
     */
    private const val PREF_PRIORITY_QUEUE = "PREF_PRIORITY_QUEUE"
    var priorityQueue: ArrayList<TypeQueue>
        get() = Hawk.get(PREF_PRIORITY_QUEUE, ArrayList<TypeQueue>())
        set(value) { Hawk.put(PREF_PRIORITY_QUEUE, value) }

    private const val PREF_PRIORITY_TYPE = "PREF_PRIORITY_TYPE"
    var priorityType: ArrayList<TypeQueue>
        get() = Hawk.get(PREF_PRIORITY_TYPE, ArrayList<TypeQueue>())
        set(value) { Hawk.put(PREF_PRIORITY_TYPE, value) }

}
