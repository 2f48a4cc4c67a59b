/*
 * Every table and column name the database code uses is a constant in UserEntry. Changing one
 * changes the names the code queries, while tables already created on a device keep the old names.
 */
package queq.hospital.counter.helper

import android.provider.BaseColumns

/**
 * Table and column names of the load test's database (DBHelper): one row per submitted queue and
 * one row per logged reply.
 */
object DBContract {

    object UserEntry : BaseColumns {
        const val TABLE_SUBMIT = "submit"
        const val COLUMN_SUBMIT_ID = "submit_id"
        const val COLUMN_USER_TOKEN = "user_token"
        const val COLUMN_CREATED_DATE = "created_date"
        const val COLUMN_DATE_START = "date_start"
        const val COLUMN_DATE_END = "date_end"
        const val COLUMN_TIME_DIFF = "time_diff"

        const val TABLE_LOGS = "logs"
        const val COLUMN_LOG_ID = "log_id"
        const val COLUMN_LOG_INFO = "log_info"
        const val COLUMN_LOG_TYPE = "log_type"
    }
}
