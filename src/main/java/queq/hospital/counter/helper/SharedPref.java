/*
 * Keeps the counter app's staff settings and session values as key/value pairs in one private
 * SharedPreferences file, and reports which server environment is active. Each instance opens the
 * same named file in its constructor, so within the process every instance sees the same values.
 * Setters put one key into an editor and call apply, which updates the in-memory values at once
 * and writes to disk in the background. Getters read a key back and return a fixed default when it
 * is absent. clearAll wipes the whole file and also drops department data held by GlobalVar.
 */
package queq.hospital.counter.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    /**
     * Name of the single preference file; every instance reads and writes it, and clearAll empties
     * all of it, including keys that have no constant here.
     */
    private static String prefName = "QUEQ_STAFF";
    /**
     * Assigned in the constructor and never reassigned, so the null checks in the delete methods
     * pass for any constructed instance.
     */
    private SharedPreferences mPref;
    /**
     * Each key string names one stored entry; renaming a string leaves values saved under the old
     * name unreadable, so existing installs would fall back to defaults.
     */
    private static String PREF_PARAMETER = "PREF_PARAMETER";
    private static String PREF_USERNAME = "PREF_USERNAME";
    private static String PREF_PASSWORD = "PREF_PASSWORD";
    private static String PREF_USER_LOGIN = "PREF_USER_LOGIN";
    private static String PREF_DATA_LOGIN = "PREF_DATA_LOGIN";
    private static String PREF_BOARD_TOKEN = "PREF_BOARD_TOKEN";
    private static String PREF_USER_TOKEN = "PREF_USER_TOKEN";
    private static String PREF_HOSPITAL_NAME = "PREF_HOSPITAL_NAME";
    private static String PREF_RECEIPT_DESC = "PREF_RECEIPT_DESC";
    private static String PREF_ROOM_NAME = "PREF_ROOM_NAME";
    private static String PREF_HN_NUMBER = "PREF_HN_NUMBER";
    private static String PREF_PRINT_LOGO = "PREF_PRINT_LOGO";
    private static String PREF_ROOM_ID = "PREF_ROOM_ID";
    private static String PREF_HOSPITAL_ID = "PREF_HOSPITAL_ID";
    private static String PREF_HOSPITAL_STATION = "PREF_HOSPITAL_STATION";
    private static String PREF_STATION_NAME = "PREF_STATION_NAME";
    private static String PREF_STATUS_PRINTER = "PREF_STATUS_PRINTER";
    private static String PREF_DEPARTMENT_NO_ROOM = "PREF_DEPARTMENT_NO_ROOM";
    private static String PREF_IS_CHECK = "PREF_IS_CHECK";
    private static String PREF_EVENT_TYPE = "PREF_EVENT_TYPE";
    private static String PREF_HOSPITAL_LOGO = "PREF_HOSPITAL_LOGO";
    private static String PREF_VERSION_UPDATE = "PREF_VERSION_UPDATE";
    private static String PREF_QUEUE_TYPE = "PREF_QUEUE_TYPE";

    /**
     * In this class the language keys are only removed, by deleteLanguageCode and
     * deleteLanguageName; nothing here writes them.
     */
    private static String LANGUAGE_CODE = "LANGUAGE_CODE";
    private static String LANGUAGE = "LANGUAGE";

    private Context context;

    /**
     * GlobalVar.getInstance runs before the file is opened; MODE_PRIVATE limits the file to this
     * app.
     */
    public SharedPref(Context ctx) {
        GlobalVar.getInstance(ctx);
        context = ctx;
        mPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites any earlier parameter and returns nothing; getParameter reads it back.
     */
    public void setParameter(String para) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_PARAMETER, para);
        edit.apply();
    }

    /**
     * Always returns true: apply gives no success result, so the return value says nothing about
     * whether the disk write worked.
     */
    public Boolean setUserName(String username) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_USERNAME, username);
        edit.apply();
        return true;
    }

    public String getUserName() {
        // An empty string means either never set or set to empty; callers cannot tell the two
        // apart.
        String name = mPref.getString(PREF_USERNAME, "");
        return name;
    }

    public int getHospitalID() {
        // Returns 0 when no hospital id is stored, so a stored id of 0 looks the same as an unset
        // one.
        int hospital_id = mPref.getInt(PREF_HOSPITAL_ID, 0);
        return hospital_id;
    }

    public Boolean setHospitalID(int hospital_id) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt(PREF_HOSPITAL_ID, hospital_id);
        edit.apply();
        return true;
    }

    public String getEventType() {
        String event_type = mPref.getString(PREF_EVENT_TYPE, "");
        return event_type;
    }

    /**
     * Plain overwrite with no return value, unlike most other setters here, which return true.
     */
    public void setEventType(String event_type) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_EVENT_TYPE, event_type);
        edit.apply();
    }

    public String getParameter() {
        String value = mPref.getString(PREF_PARAMETER, "");
        return value;
    }

    /**
     * Returns its argument rather than true, so a call that stores some value X returns X,
     * whatever was stored before.
     */
    public String setPrintLogo(String value) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_PRINT_LOGO, value);
        edit.apply();
        return value;
    }

    public String getPrintLogo() {
        String logo = mPref.getString(PREF_PRINT_LOGO, "");
        return logo;
    }

    public Boolean insertUserLogin(String user_login) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_USER_LOGIN, user_login);
        edit.apply();
        return true;
    }

    public String getUserLogin() {
        String login = mPref.getString(PREF_USER_LOGIN, "");
        return login;
    }

    /**
     * Stores under PREF_PASSWORD, which getPwds reads back; the method is named differently from
     * the other setters but works the same way.
     */
    public Boolean pwds(String pwds) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_PASSWORD, pwds);
        edit.apply();
        return true;
    }

    public String getPwds() {
        String pwds = mPref.getString(PREF_PASSWORD, "");
        return pwds;
    }

    /**
     * Replaces any earlier login data; deleteDataLogin removes this key again.
     */
    public Boolean insertDataLogin(String data_login) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_DATA_LOGIN, data_login);
        edit.apply();
        return true;
    }

    public String getDataLogin() {
        String login = mPref.getString(PREF_DATA_LOGIN, "");
        return login;
    }

    /**
     * Removing a key that is not present does nothing, so repeated calls are harmless; afterwards
     * getDataLogin returns "".
     */
    public Boolean deleteDataLogin() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_DATA_LOGIN);
            edit.apply();
        }
        return true;
    }

    /**
     * The board token is kept until deleteBoardToken or clearAll removes it.
     */
    public Boolean insertBoardToken(String data_token){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_BOARD_TOKEN, data_token);
        edit.apply();
        return true;
    }

    public String getBoardToken() {
        String token = mPref.getString(PREF_BOARD_TOKEN, "");
        return token;
    }

    public Boolean deleteBoardToken() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_BOARD_TOKEN);
            edit.apply();
        }
        return true;
    }

    /**
     * Maps the value from MultiStation.INSTANCE.getServer(): 0 gives "SIT", 1 gives "UAT", and any
     * other value, such as 2 or -1, gives "Production". getServer is called up to twice per call.
     */
    public String getServerName() {

        if (MultiStation.INSTANCE.getServer() == 0) {
            return "SIT";
        } else if (MultiStation.INSTANCE.getServer() == 1) {
            return "UAT";
        } else {
            return "Production";
        }
    }

    /**
     * Same branching as getServerName, giving a one-letter code: 0 gives "S", 1 gives "U", and
     * everything else, for example 5, gives "V". Keep the two methods in step if the server values
     * change.
     */
    public String getServerCode() {

        if (MultiStation.INSTANCE.getServer() == 0) {
            return "S";
        } else if (MultiStation.INSTANCE.getServer() == 1) {
            return "U";
        } else {
            return "V";
        }

    }

    /**
     * Paired with getHospitalName and deleteHospitalName; all three use the PREF_HOSPITAL_NAME
     * key.
     */
    public Boolean insertHospitalName(String data_hospital){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_HOSPITAL_NAME, data_hospital);
        edit.apply();
        return true;
    }

    public String getHospitalName() {
        String hosp = mPref.getString(PREF_HOSPITAL_NAME, "");
        return hosp;
    }

    public Boolean deleteHospitalName() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_HOSPITAL_NAME);
            edit.apply();
        }
        return true;
    }

    public Boolean insertReceiptDesc(String data_receipt){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_RECEIPT_DESC, data_receipt);
        edit.apply();
        return true;
    }

    public String getReceiptDesc() {
        String hosp = mPref.getString(PREF_RECEIPT_DESC, "");
        return hosp;
    }

    /**
     * Same null-guarded removal as the other delete methods; afterwards getReceiptDesc returns "".
     */
    public Boolean deleteReceiptDesc() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_RECEIPT_DESC);
            edit.apply();
        }
        return true;
    }

    public Boolean insertRoomName(String data_room){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_ROOM_NAME, data_room);
        edit.apply();
        return true;
    }

    public String getRoomName() {
        String room = mPref.getString(PREF_ROOM_NAME, "");
        return room;
    }

    public Boolean deleteRoomName() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_ROOM_NAME);
            edit.apply();
        }
        return true;
    }

    /**
     * Removes PREF_HN_NUMBER; no method in this class reads or writes that key.
     */
    public Boolean deleteHNNumber() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_HN_NUMBER);
            edit.apply();
        }
        return true;
    }

    /**
     * Stored as an int; getRoomID returns 0 when nothing is stored.
     */
    public Boolean insertRoomID(int data_room){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt(PREF_ROOM_ID, data_room);
        edit.apply();
        return true;
    }

    public int getRoomID() {
        int room_id = mPref.getInt(PREF_ROOM_ID, 0);
        return room_id;
    }

    /**
     * Returns the argument passed in, as setPrintLogo does; getQueueType returns "" until this is
     * called.
     */
    public String setQueueType(String que_type) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_QUEUE_TYPE, que_type);
        edit.apply();
        return que_type;
    }

    public String getQueueType() {
        String que_type = mPref.getString(PREF_QUEUE_TYPE, "");
        return que_type;
    }

    /**
     * Replaces any earlier station value; read back by getHospitalStation.
     */
    public Boolean insertHospitalStation(String data_station_name){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_HOSPITAL_STATION, data_station_name);
        edit.apply();
        return true;
    }

    public String getHospitalStation() {
        String station_name = mPref.getString(PREF_HOSPITAL_STATION, "");
        return station_name;
    }

    public Boolean deleteHospitalStation() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_HOSPITAL_STATION);
            edit.apply();
        }
        return true;
    }

    /**
     * Stored as a plain string, and getHospitalLogo returns it unchanged, or "" when unset.
     */
    public Boolean insertHospitalLogo(String data_hospital_logo){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(PREF_HOSPITAL_LOGO, data_hospital_logo);
        edit.apply();
        return true;
    }

    public String getHospitalLogo() {
        String logo_url = mPref.getString(PREF_HOSPITAL_LOGO, "");
        return logo_url;
    }

    public Boolean deleteHospitalLogo() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_HOSPITAL_LOGO);
            edit.apply();
        }
        return true;
    }

    /**
     * Stores a primitive boolean, so a null cannot be stored; the method still returns a boxed
     * true.
     */
    public Boolean insertStatusPrinter(boolean data_status_printer){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(PREF_STATUS_PRINTER, data_status_printer);
        edit.apply();
        return true;
    }

    /**
     * Defaults to true, so on a fresh install, or after deleteStatusPrinter or clearAll, the
     * printer status reads as on. The primitive is boxed on return.
     */
    public Boolean getStatusPrinter() {
        boolean status_printer = mPref.getBoolean(PREF_STATUS_PRINTER, true);
        return status_printer;
    }

    public Boolean deleteStatusPrinter() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(PREF_STATUS_PRINTER);
            edit.apply();
        }
        return true;
    }

    /**
     * The language code and language name are removed by separate calls; clearing one leaves the
     * other in place.
     */
    public Boolean deleteLanguageCode() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(LANGUAGE_CODE);
            edit.apply();
        }
        return true;
    }

    public Boolean deleteLanguageName() {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.remove(LANGUAGE);
            edit.apply();
        }
        return true;
    }

    /**
     * Stores the toggle state; getToggleCheck defaults to false, the opposite of the printer
     * status default.
     */
    public void setToggleCheck(boolean settch) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(PREF_IS_CHECK, settch);
        edit.apply();
    }

    public boolean getToggleCheck() {
        boolean settch = mPref.getBoolean(PREF_IS_CHECK, false);
        return settch;
    }

    /**
     * After clear and apply, every getter here returns its default: "" for strings, 0 for ids,
     * true for printer status and false for the toggle. The preferences are cleared before the two
     * static GlobalVar calls run.
     */
    public void clearAll() {
        SharedPreferences.Editor edit = mPref.edit();
        edit.clear();
        edit.apply();
        GlobalVar.delDepartmentList();
        GlobalVar.delLastDepartment();
    }
}
