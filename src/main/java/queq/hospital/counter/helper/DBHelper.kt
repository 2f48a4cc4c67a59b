/*
 * Keeps a local SQLite database with two tables: one records submit timings, the other records log
 * entries. SQLiteOpenHelper calls onCreate to build both tables from one script. It calls
 * onUpgrade or onDowngrade to drop and rebuild them, so any version change discards stored rows.
 * Both scripts go through execSQLMulti because each holds several statements. The insert methods
 * open the writable database on demand and stamp each row with the current time.
 */
package queq.hospital.counter.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Environment
import queq.hospital.counter.helper.DBContract.UserEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DBHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        execSQLMulti(db, SQL_CREATE_ENTRIES)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drops come before recreation, so existing rows are lost. IF EXISTS keeps this from
        // failing when a table is absent.
        execSQLMulti(db, SQL_DELETE_ENTRIES)
        onCreate(db)
    }

    // SQLiteDatabase.execSQL runs a single statement, so split the script on ';'
    fun execSQLMulti(db: SQLiteDatabase, sql: String) {
        // The create script ends with ';', so the split yields a trailing empty piece, which the
        // isNotEmpty check skips.
        val sqlArr = sql.split(';')
        for (stmt in sqlArr) {
            if (stmt.isNotEmpty()) {
                db.execSQL(stmt)
            }
        }
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // By default the base class throws on a downgrade. Routing it here rebuilds the tables
        // instead.
        onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        // If you change the database schema, you must increment the database version.
        const val DATABASE_VERSION = 2

        /**
         * This is an absolute path, so the database file sits in a folder on shared external
         * storage rather than in the app's own database directory.
         */
        var DATABASE_NAME = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter/" + "NurseCounterLoadTest.db"

        /**
         * Both tables reuse the same created-date column name. Timestamps are stored as text, and
         * the time difference and log type as integers.
         */
        private val SQL_CREATE_ENTRIES =
            "CREATE TABLE " + UserEntry.TABLE_SUBMIT + " (" +
                    UserEntry.COLUMN_SUBMIT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    UserEntry.COLUMN_USER_TOKEN + " TEXT," +
                    UserEntry.COLUMN_CREATED_DATE + " TEXT," +
                    UserEntry.COLUMN_DATE_START + " TEXT," +
                    UserEntry.COLUMN_DATE_END + " TEXT," +
                    UserEntry.COLUMN_TIME_DIFF + " INTEGER);" +

                    "CREATE TABLE " + UserEntry.TABLE_LOGS + " (" +
                    UserEntry.COLUMN_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    UserEntry.COLUMN_CREATED_DATE + " TEXT," +
                    UserEntry.COLUMN_LOG_INFO + " TEXT," +
                    UserEntry.COLUMN_LOG_TYPE + " INTEGER);"


        private val SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + UserEntry.TABLE_SUBMIT + ";" +
            "DROP TABLE IF EXISTS " + UserEntry.TABLE_LOGS


    }

    private fun currentDateTime(): String {
        // A fixed pattern with millisecond precision in the US locale gives timestamps that sort
        // as text in time order and never use localized digits.
        val simpDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        return simpDate.format(Date())
    }

    @Throws(SQLiteConstraintException::class)
    public fun insertSubmit(userToken: String, startTime: String, endTime: String, diffTime: Long): Boolean {
        // writableDatabase opens the database on first use, running onCreate or onUpgrade when
        // needed.
        val db = this.writableDatabase
        val contentValues = ContentValues()

        contentValues.put(UserEntry.COLUMN_USER_TOKEN, userToken)
        contentValues.put(UserEntry.COLUMN_CREATED_DATE, currentDateTime())
        contentValues.put(UserEntry.COLUMN_DATE_START, startTime)
        contentValues.put(UserEntry.COLUMN_TIME_DIFF, diffTime)
        contentValues.put(UserEntry.COLUMN_DATE_END, endTime)
        db.insert(UserEntry.TABLE_SUBMIT, null, contentValues)
        return true
    }

    @Throws(SQLiteConstraintException::class)
    public fun insertLog(message: String, type: Int): Boolean {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(UserEntry.COLUMN_CREATED_DATE, currentDateTime())
        contentValues.put(UserEntry.COLUMN_LOG_INFO, message)
        contentValues.put(UserEntry.COLUMN_LOG_TYPE, type)
        db.insert(UserEntry.TABLE_LOGS, null, contentValues)
        return true
    }
}
