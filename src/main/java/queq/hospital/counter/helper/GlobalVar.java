/*
 * Holds a single process-wide instance bound to a Context and uses it to read and write
 * printer-connection, print-completion and department values in the "PREF_CHECK" shared
 * preferences. getInstance must run before any static accessor, since each one dereferences
 * instance. Every write goes through commit, which blocks until the value is stored.
 */
package queq.hospital.counter.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

import queq.hospital.counter.packagemodel.M_Department;

public class GlobalVar {

    /**
     * Set once by the first getInstance call; later calls return it unchanged and ignore their
     * context argument.
     */
    public static GlobalVar instance;
    private Context context;

    public static String PREF_CHECK = "PREF_CHECK";
    public static String PREF_PRINT_COMPLETE = "PREF_PRINT_COMPLETE";
    public static String PREF_ISCONNECTPRINT = "PREF_ISCONNECTPRINT";
    public static String PREF_DEPARTMENT_LIST = "PREF_DEPARTMENT_LIST";
    public static String PREF_LAST_DEPARTMENT = "PREF_LAST_DEPARTMENT";


    public GlobalVar(Context context) {
        this.context = context;
    }

    public static GlobalVar getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalVar(context);
        }
        return instance;
    }

    private SharedPreferences getSharedPreferences() {
        // MODE_MULTI_PROCESS asks the platform to reload the file when other processes change it.
        return this.context.getSharedPreferences(PREF_CHECK, Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public static void setConnectPrinter(boolean connect) {
        instance.getEditor().putBoolean(PREF_ISCONNECTPRINT, connect).commit();
    }

    public static boolean isConnectPrinter() {
        return instance.getSharedPreferences().getBoolean(PREF_ISCONNECTPRINT, false);
    }

    /**
     * Returns commit's result, true when the removal was written.
     */
    public static boolean delConnectPrinter() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_ISCONNECTPRINT);
        return editor.commit();
    }

    public static void setPrintComplete(boolean complete) {
        instance.getEditor().putBoolean(GlobalVar.PREF_PRINT_COMPLETE, complete).commit();
    }

    public static boolean getPrintComplete() {
        return instance.getSharedPreferences().getBoolean(GlobalVar.PREF_PRINT_COMPLETE, false);
    }

    public static void setLastDepartmentList(String json) {
        instance.getEditor().putString(PREF_DEPARTMENT_LIST, json).commit();
    }

    /**
     * The stored JSON is parsed into M_Department. When nothing has been stored, the empty default
     * makes Gson return null rather than the fallback; only a parse failure reaches the empty-list
     * M_Department below.
     */
    public static M_Department getDepartmentList() {
        SharedPreferences sharedPreferences = instance.getSharedPreferences();
        try{
            Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString(PREF_DEPARTMENT_LIST, ""), M_Department.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        return new M_Department(new ArrayList<>());
    }

    public static boolean delDepartmentList() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_DEPARTMENT_LIST);
        return editor.commit();
    }


    public static void setLastDepartment(String department) {
        instance.getEditor().putString(PREF_LAST_DEPARTMENT, department).commit();
    }

    public static String getLastDepartment() {
        // Empty string when no department has been saved.
        return instance.getSharedPreferences().getString(PREF_LAST_DEPARTMENT, "");
    }

    public static boolean delLastDepartment() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_LAST_DEPARTMENT);
        return editor.commit();
    }


}
