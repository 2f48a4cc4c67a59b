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
 * Every value here lives in Hawk storage, so it survives restarts; each getter falls back to its
 * default only while its key has never been written.
 */
object MultiStation {

    const val PREF_SERVER = "PREF_SERVER"
    /**
     * Defaults to 2 until setServer is called.
     */
    fun getServer(): Int {
        return Hawk.get(PREF_SERVER, 2)
    }

    fun setServer(server: Int) {
        Hawk.put(PREF_SERVER, server)
    }


    const val PREF_USER_TOKEN = "PREF_USER_TOKEN"
    fun getUserToken(): String {
        return Hawk.get(PREF_USER_TOKEN, "")
    }

    fun setUserToken(userToken: String) {
        Hawk.put(PREF_USER_TOKEN, userToken)
    }

    const val PREF_STATION_NAME_BY_ID = "PREF_STATION_NAME_BY_ID"
    fun getStationNameById(): HashMap<String, String> {
        return Hawk.get(PREF_STATION_NAME_BY_ID, HashMap<String, String>())
    }

    fun setStationNameById(stationNameById: HashMap<String, String>) {
        Hawk.put(PREF_STATION_NAME_BY_ID, stationNameById)
    }

    /**
     * The key string differs from the constant name, so records already saved under
     * "PREF_MATCH_STATION_ID" are what this getter reads; renaming the string would orphan them.
     */
    const val PREF_JSON_STATION_LIST = "PREF_MATCH_STATION_ID"
    fun getJsonStationList(): JsonArray {
        return Hawk.get(PREF_JSON_STATION_LIST, JsonArray())
    }

    fun setJsonStationList(jsonStationList: JsonArray) {
        Hawk.put(PREF_JSON_STATION_LIST, jsonStationList)
    }

    private const val PREF_JSON_REPRINT = "PREF_JSON_REPRINT"
    fun getJsonObjectReprint(): JsonObject {
        return Hawk.get(PREF_JSON_REPRINT, JsonObject())
    }

    fun setJsonObjectReprint(jsonReprint: JsonObject) {
        Hawk.put(PREF_JSON_REPRINT, jsonReprint)
    }


    const val PREF_STATION_NAME = "PREF_STATION_NAME"
    fun getStationName(): String {
        return Hawk.get(PREF_STATION_NAME, "")
    }

    fun setStationName(stationName: String) {
        Hawk.put(PREF_STATION_NAME, stationName)
    }

    const val PREF_STATION_ID = "PREF_STATION_ID"
    /**
     * Zero is returned until a station is stored, so 0 works as "no station selected".
     */
    fun getStationID(): Int {
        return Hawk.get(PREF_STATION_ID, 0)
    }

    fun setStationID(stationID: Int) {
        Hawk.put(PREF_STATION_ID, stationID)
    }

    const val PREF_ROOM_ID = "PREF_ROOM_ID"
    /**
     * Zero is returned until a room is stored, so 0 works as "no room selected".
     */
    fun getRoomID(): Int {
        return Hawk.get(PREF_ROOM_ID, 0)
    }

    fun setRoomID(roomID: Int) {
        Hawk.put(PREF_ROOM_ID, roomID)
    }


    /**
     * No accessor in this object reads or writes this key.
     */
    const val PREF_HN_NUMBER = "PREF_HN_NUMBER"
    const val PREF_CUSTOMER_PATIENT_TYPE = "PREF_CUSTOMER_PATIENT_TYPE"
    fun getCustomerPatientType(): String {
        // Before any selection the stored type is the Thai prompt text, so callers comparing
        // against a real type must treat this default as "nothing chosen".
        return Hawk.get(PREF_CUSTOMER_PATIENT_TYPE, "เลือกห้องตรวจ")
    }

    fun setCustomerPatientType(customerPatient: String) {
        Hawk.put(PREF_CUSTOMER_PATIENT_TYPE, customerPatient)
    }


    const val MASTER_LANGUAGE_LIST = "MASTER_LANGUAGE_LIST"
    fun getMasterLanguage(): MasterLanguageResponse {
        return Hawk.get(MASTER_LANGUAGE_LIST, MasterLanguageResponse())
    }

    fun setMasterLanguage(masterLanguage: MasterLanguageResponse) {
        Hawk.put(MASTER_LANGUAGE_LIST, masterLanguage)
    }

    const val PREF_LANGUAGE_LIST = "PREF_LANGUAGE_LIST"
    /**
     * The print language code is kept apart from LANGUAGE_CODE, so printed tickets and the
     * on-screen language can differ; both default to "th".
     */
    fun getPrintLangCode(): String {
        return Hawk.get(PREF_LANGUAGE_LIST, "th")
    }

    fun setPrintLangCode(langList: String) {
        Hawk.put(PREF_LANGUAGE_LIST, langList)
    }

    const val PREF_LANG_NAME = "PREF_LANG_NAME"
    /**
     * Paired with getPrintLangCode; set both together or the displayed name and the code used for
     * printing can disagree.
     */
    fun getPrintLangName(): String {
        return Hawk.get(PREF_LANG_NAME, "ภาษาไทย")
    }

    fun setPrintLangName(langName: String) {
        Hawk.put(PREF_LANG_NAME, langName)
    }

    const val PREF_URL_LANGUAGE = "PREF_URL_LANGUAGE"
    /**
     * Until a language URL is stored, the Thai nurse counter file is fetched.
     */
    fun getUrlLanguage(): String {
        return Hawk.get(PREF_URL_LANGUAGE, "http://static.counter-app.example/lang/hp/nurse_counter_th.txt")
    }

    fun setUrlLanguage(urlLanguage: String) {
        Hawk.put(PREF_URL_LANGUAGE, urlLanguage)
    }

    const val LANGUAGE_CODE = "LANGUAGE_CODE"
    fun getLanguageCode(): String {
        return Hawk.get(LANGUAGE_CODE, "th")
    }

    fun setLanguageCode(languageCode: String) {
        Hawk.put(LANGUAGE_CODE, languageCode)
    }

    const val LANGUAGE_NAME = "LANGUAGE_NAME"
    fun getLanguageName(): String {
        return Hawk.get(LANGUAGE_NAME, "ภาษาไทย")
    }

    fun setLanguageName(languageName: String) {
        Hawk.put(LANGUAGE_NAME, languageName)
    }

    const val MASTER_FILE_LANGUAGE_LIST = "MASTER_FILE_LANGUAGE_LIST"
    fun getMasterConfigFile(): MasterLangConfigFile {
        return Hawk.get(MASTER_FILE_LANGUAGE_LIST, MasterLangConfigFile())
    }

    fun setMasterConfigFile(masterConfigFile: MasterLangConfigFile) {
        Hawk.put(MASTER_FILE_LANGUAGE_LIST, masterConfigFile)
    }

    const val LANGUAGE_LIST_CONFIG_FILE = "LANGUAGE_LIST_CONFIG_FILE"
    fun getLanguageConfigFile(): LanguageConfigFile {
        return Hawk.get(LANGUAGE_LIST_CONFIG_FILE, LanguageConfigFile())
    }

    fun setLanguageConfigFile(languageConfigFile: LanguageConfigFile) {
        Hawk.put(LANGUAGE_LIST_CONFIG_FILE, languageConfigFile)
    }

    /**
     * Separate from LANGUAGE_LIST_CONFIG_FILE so the print language file can be cached
     * independently of the screen language file.
     */
    const val LANGUAGE_LIST_CONFIG_FILE_PRINT = "LANGUAGE_LIST_CONFIG_FILE_PRINT"
    fun getLanguageConfigFilePrint(): LanguageConfigFile {
        return Hawk.get(LANGUAGE_LIST_CONFIG_FILE_PRINT, LanguageConfigFile())
    }

    fun setLanguageConfigFilePrint(languageConfigFilePrint: LanguageConfigFile) {
        Hawk.put(LANGUAGE_LIST_CONFIG_FILE_PRINT, languageConfigFilePrint)
    }

    const val STATION_LIST = "STATION_LIST"
    fun getStations(): M_DepartmentList {
        return Hawk.get(STATION_LIST, M_DepartmentList())
    }

    fun setStations(stationList: M_DepartmentList) {
        Hawk.put(STATION_LIST, stationList)
    }

    const val VERSION_FILE_LANGUAGE = "VERSION_FILE_LANGUAGE"
    fun getVersionFileLang(): String {
        // An empty string means no language file version has been recorded yet.
        return Hawk.get(VERSION_FILE_LANGUAGE, "")
    }

    fun setVersionFileLang(versionFileLang: String) {
        Hawk.put(VERSION_FILE_LANGUAGE, versionFileLang)
    }

    const val CHANGE_PRINT_LANG = "CHANGE_PRINT_LANG"
    fun getChangePrintLang(): Boolean {
        return Hawk.get(CHANGE_PRINT_LANG, false)
    }

    fun setChangePrintLang(changePrintLang: Boolean) {
        Hawk.put(CHANGE_PRINT_LANG, changePrintLang)
    }

    const val BASE_DICTIONARY_QUEUE = "BASE_DICTIONARY_QUEUE"
    /**
     * Keyed by an Int; the whole map is rewritten on each set, so callers must read, modify and
     * put it back to keep earlier entries.
     */
    fun getQueueDictionary(): HashMap<Int, M_Queue_Socket> {
        return Hawk.get(BASE_DICTIONARY_QUEUE, HashMap<Int, M_Queue_Socket>())
    }

    fun setQueueDictionary(queueDictionary: HashMap<Int, M_Queue_Socket>) {
        Hawk.put(BASE_DICTIONARY_QUEUE, queueDictionary)
    }


    /**
     * Rooms are stored under the literal "ROOM_LIST", not under PRINT_ROOM, so changing PRINT_ROOM
     * has no effect on where rooms are read or written.
     */
    const val PRINT_ROOM = "PRINT_ROOM"
    fun getRooms(): ArrayList<M_Room_Response> {
        // Getter and setter must use the same literal key; editing one without the other makes
        // getRooms always return the empty default.
        return Hawk.get("ROOM_LIST", arrayListOf<M_Room_Response>())
    }

    fun setRooms(rooms: ArrayList<M_Room_Response>) {
        Hawk.put("ROOM_LIST", rooms)
    }


    /**
     * SIT, UAT and production base URLs each keep their own stored value; each default ends with a
     * slash so relative paths can be appended.
     */
    private const val ZONE_LINK_SIT = "ZONE_LINK_SIT"
    fun getZoneLinkSIT(): String {
        return Hawk.get(ZONE_LINK_SIT, "https://api6-sit.counter-app.example/")
    }

    fun setZoneLinkSIT(zoneLinkSIT: String) {
        Hawk.put(ZONE_LINK_SIT, zoneLinkSIT)
    }

    private const val ZONE_LINK_UAT = "ZONE_LINK_UAT"
    fun getZoneLinkUAT(): String {
        return Hawk.get(ZONE_LINK_UAT, "https://api6-uat.counter-app.example/")
    }

    fun setZoneLinkUAT(zoneLinkUAT: String) {
        Hawk.put(ZONE_LINK_UAT, zoneLinkUAT)
    }

    private const val ZONE_LINK_PRODUCTION = "ZONE_LINK_PRODUCTION"
    fun getZoneLinkProduction(): String {
        return Hawk.get(ZONE_LINK_PRODUCTION, "https://api6.counter-app.example/")
    }

    fun setZoneLinkProduction(zoneLinkProduction: String) {
        Hawk.put(ZONE_LINK_PRODUCTION, zoneLinkProduction)
    }




    private const val AUTO_LOGIN_LANG = "AUTO_LOGIN_LANG"
    fun getAutoLoginLang(): Boolean {
        return Hawk.get(AUTO_LOGIN_LANG, false)
    }

    fun setAutoLoginLang(autoLoginLang: Boolean) {
        Hawk.put(AUTO_LOGIN_LANG, autoLoginLang)
    }

    private const val PRIORITY_QUEUE = "PRIORITY_QUEUE"
    fun getPriorityQueue(): ArrayList<TypeQueue> {
        return Hawk.get(PRIORITY_QUEUE, arrayListOf<TypeQueue>())
    }

    fun setPriorityQueue(priorityQueue: ArrayList<TypeQueue>) {
        Hawk.put(PRIORITY_QUEUE, priorityQueue)
    }

    private const val PRIORITY_TYPE = "PRIORITY_TYPE"
    fun getPriorityType(): ArrayList<TypeQueue> {
        return Hawk.get(PRIORITY_TYPE, arrayListOf<TypeQueue>())
    }

    fun setPriorityType(priorityType: ArrayList<TypeQueue>) {
        Hawk.put(PRIORITY_TYPE, priorityType)
    }




}
