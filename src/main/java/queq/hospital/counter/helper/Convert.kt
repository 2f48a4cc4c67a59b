/*
 * Turns date strings into display forms. The forms are day month year split by spaces, or
 * year-month-day split by dashes, with months as numbers, English short names or Thai
 * abbreviations, and years moved by 543. Each date function trims the input and tries the space
 * form first, returning at once. If that fails it tries the dash form, and otherwise returns the
 * trimmed input. After splitting into three parts, the month goes to a lookup function and the
 * year to an offset rule. Month lookups choose a map by the input's length and return null for
 * unknown keys. Year rules compare against the current year from Joda's clock.
 */
package queq.hospital.counter.helper

import java.text.DecimalFormat
import org.joda.time.DateTime

/**
 * Picks the table by an exact, case-sensitive "th", then by input length: two characters are month
 * numbers and three are English short names. For example ("02","th") gives "ก.พ." and ("Feb","en")
 * gives "Feb.". Any other length, or a key not in the table, yields null.
 */
fun formatMonth(monthIn: String, language: String): String? {
    val months = if (language == "th") {
        when (monthIn.length) {
            2 -> hashMapOf(
                "01" to "ม.ค.",
                "02" to "ก.พ.",
                "03" to "มี.ค.",
                "04" to "เม.ย.",
                "05" to "พ.ค.",
                "06" to "มิ.ย.",
                "07" to "ก.ค.",
                "08" to "ส.ค.",
                "09" to "ก.ย.",
                "10" to "ต.ค.",
                "11" to "พ.ย.",
                "12" to "ธ.ค."
            )
            3 -> hashMapOf(
                "Jan" to "ม.ค.",
                "Feb" to "ก.พ.",
                "Mar" to "มี.ค.",
                "Apr" to "เม.ย.",
                "May" to "พ.ค.",
                "Jun" to "มิ.ย.",
                "Jul" to "ก.ค.",
                "Aug" to "ส.ค.",
                "Sep" to "ก.ย.",
                "Oct" to "ต.ค.",
                "Nov" to "พ.ย.",
                "Dec" to "ธ.ค."
            )
            else -> null
        }
    } else {
        when (monthIn.length) {
            2 -> hashMapOf(
                "01" to "Jan.",
                "02" to "Feb.",
                "03" to "Mar.",
                "04" to "Apr.",
                "05" to "May.",
                "06" to "Jun.",
                "07" to "Jul.",
                "08" to "Aug.",
                "09" to "Sep.",
                "10" to "Oct.",
                "11" to "Nov.",
                "12" to "Dec."
            )
            3 -> hashMapOf(
                "Jan" to "Jan.",
                "Feb" to "Feb.",
                "Mar" to "Mar.",
                "Apr" to "Apr.",
                "May" to "May.",
                "Jun" to "Jun.",
                "Jul" to "Jul.",
                "Aug" to "Aug.",
                "Sep" to "Sep.",
                "Oct" to "Oct.",
                "Nov" to "Nov.",
                "Dec" to "Dec."
            )
            else -> null
        }
    }
    // When no table fits the length, months is null and ?. returns null instead of throwing.
    return months?.get(monthIn)
}

/**
 * Converts to a day, month and year form. For example "5 Jan 2000" becomes "5 ม.ค. 2543", because
 * a three-letter month goes through convertMonth to Thai and the year gets 543 added.
 */
fun convertShowDate (date: String): String {
    //trim surrounding whitespace and control characters
    val str: String = date
    // The predicate strips whitespace and control characters (codes up to space) from both ends,
    // so the separator checks below never match at a leading position.
    val newStr = str.trim { it <= ' ' }
    var convertDate : String = newStr
    val yearNow = DateTime.now().year.toString()
    //use ' ' as spilt
    if(newStr.indexOf(' ') > 0) {
        // Destructuring needs at least three parts: fewer throws an index exception, and extra
        // parts are ignored. The year must parse as an Int or toInt throws.
        val (day, month, year)
                = newStr.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return day + " " + convertMonth(month.toString())+ " " + (year.toInt() + 543).toString()
    }
    //use - as spilt
    if(newStr.indexOf('-') > 0) {
        val (year, month, day)
                = newStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Here the month number goes through convertMonth to an English name, "03" to "Mar", and
        // the year goes through convertYear. So "2000-03-05" becomes "05 Mar 1457" unless 2000 is
        // the current year. An unmatched month is concatenated as the text null.
        convertDate = day + " " + convertMonth(month.toString())+ " " + convertYear(year.toString())
    }
    // With neither separator past index 0, the trimmed input comes back unchanged.
    return convertDate
}

/**
 * A two-digit number maps to an English short name, and an English short name maps to a Thai
 * abbreviation. Calling it twice chains "01" to "Jan" to "ม.ค.". Other lengths or keys give null.
 */
fun convertMonth(monthIn: String): String? {
    val months = when (monthIn.length) {
        2 -> hashMapOf(
            "01" to "Jan",
            "02" to "Feb",
            "03" to "Mar",
            "04" to "Apr",
            "05" to "May",
            "06" to "Jun",
            "07" to "Jul",
            "08" to "Aug",
            "09" to "Sep",
            "10" to "Oct",
            "11" to "Nov",
            "12" to "Dec"
        )
        3 ->  hashMapOf(
            "Jan" to "ม.ค.",
            "Feb" to "ก.พ.",
            "Mar" to "มี.ค.",
            "Apr" to "เม.ย.",
            "May" to "พ.ค.",
            "Jun" to "มิ.ย.",
            "Jul" to "ก.ค.",
            "Aug" to "ส.ค.",
            "Sep" to "ก.ย.",
            "Oct" to "ต.ค.",
            "Nov" to "พ.ย.",
            "Dec" to "ธ.ค."
        )
        else -> null
    }
    return months?.get(monthIn)
}

/**
 * A year equal to the current year's string is returned as is. Any other year loses 543, so 2543
 * becomes 2000. Non-numeric input other than the current year throws NumberFormatException.
 */
fun convertYear(years: String): String {
    val currentYr = DateTime.now()
    val year: String=
        if (years != currentYr.year.toString()){
            val check =  years.toInt() - 543
            check.toString()
        }else {years}
    return year
}

/**
 * Produces a numeric day/MM/year string via printMonth. For example "5 Jan 2543" gives
 * "5/01/2000", while a year equal to the current year keeps its value.
 */
fun printDate(date: String, language:String): String {
    val str: String = date
    var newStr = str.trim { it <= ' ' }
    var convertDate : String = newStr
    val yearNow = DateTime.now().year.toString()
    val resvDate = language.lowercase()
    // Both arms of this when run the same steps, so the language value does not change the output.
    when(resvDate){
        "th" ->{
            //use ' ' as spilt
            if(newStr.indexOf(' ') > 0) {
                val (day, month, year) = newStr.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val checkDate = if (year == yearNow) { year } else { (year.toInt() - 543).toString() }
                // printMonth returns null for an unknown month, which prints as the text null.
                return day + "/" + printMonth(month) + "/" + checkDate
            }
            //use - as spilt
            if(newStr.indexOf('-') > 0) {
                val (year, month, day) = newStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val checkDate =if (year == yearNow) { year } else { (year.toInt() - 543).toString() }
                convertDate = day + "/" + printMonth(month) + "/" + checkDate }
        }
        else -> {
            //use ' ' as spilt
            if(newStr.indexOf(' ') > 0) {
                val (day, month, year) = newStr.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val checkDate = if (year == yearNow) { year } else { (year.toInt() - 543).toString() }
                return day + "/" + printMonth(month) + "/" + checkDate
            }
            //use - as spilt
            if(newStr.indexOf('-') > 0) {
                val (year, month, day) = newStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val checkDate = if (year == yearNow) {  year } else { (year.toInt() - 543).toString() }
                convertDate = day + "/" + printMonth(month) + "/" + checkDate
            }
        }
    }
    return convertDate
}

/**
 * Follows the same separator order as convertShowDate, but month and year both depend on language.
 * For example ("2000-03-05","th") gives "05 มี.ค. 2543".
 */
fun showDate (date: String, language: String): String {
    val str: String = date
    var newStr = str.trim { it <= ' ' }
    var convertDate : String = newStr
    val yearNow = DateTime.now().year.toString()
    //use ' ' as spilt
    if(newStr.indexOf(' ') > 0) {
        val (day, month, year) = newStr.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The year conversion depends on language, as in the dash form, see formatYear.
        return day + " " + showMonth(month, language)+ " " + formatYear(year, language)
    }
    //use - as spilt
    if(newStr.indexOf('-') > 0) {
        val (year, month, day) = newStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        convertDate = day + " " + showMonth(month, language)+ " " + formatYear(year, language) }
    return convertDate
}

/**
 * The language must equal "th" or "TH" exactly; any other value, "Th" included, uses the English
 * tables with a trailing period. Only the Thai side also maps Thai abbreviations back to two-digit
 * numbers, so a four- or five-character month under English gives null.
 */
fun showMonth(monthIn: String, language: String): String? {
    val months = when(language){
        "th", "TH"-> when (monthIn.length) {
            2 -> hashMapOf(
                "01" to "ม.ค.",
                "02" to "ก.พ.",
                "03" to "มี.ค.",
                "04" to "เม.ย.",
                "05" to "พ.ค.",
                "06" to "มิ.ย.",
                "07" to "ก.ค.",
                "08" to "ส.ค.",
                "09" to "ก.ย.",
                "10" to "ต.ค.",
                "11" to "พ.ย.",
                "12" to "ธ.ค."
            )
            3 -> hashMapOf(
                "Jan" to "ม.ค.",
                "Feb" to "ก.พ.",
                "Mar" to "มี.ค.",
                "Apr" to "เม.ย.",
                "May" to "พ.ค.",
                "Jun" to "มิ.ย.",
                "Jul" to "ก.ค.",
                "Aug" to "ส.ค.",
                "Sep" to "ก.ย.",
                "Oct" to "ต.ค.",
                "Nov" to "พ.ย.",
                "Dec" to "ธ.ค."
            )
            // Thai abbreviations map back to month numbers: "ม.ค." has four characters, "มี.ค."
            // five.
            4, 5 -> hashMapOf(
                "ม.ค." to "01",
                "ก.พ." to "02",
                "มี.ค." to "03",
                "เม.ย." to "04",
                "พ.ค." to "05",
                "มิ.ย." to "06",
                "ก.ค." to "07",
                "ส.ค." to "08",
                "ก.ย." to "09",
                "ต.ค." to "10",
                "พ.ย." to "11",
                "ธ.ค." to "12"
            )
            else -> null

        }
        //"EN" ,"en"
        else -> when (monthIn.length) {
            2 -> hashMapOf(
                "01" to "Jan.",
                "02" to "Feb.",
                "03" to "Mar.",
                "04" to "Apr.",
                "05" to "May.",
                "06" to "Jun.",
                "07" to "Jul.",
                "08" to "Aug.",
                "09" to "Sep.",
                "10" to "Oct.",
                "11" to "Nov.",
                "12" to "Dec."
            )
            3 -> hashMapOf(
                "Jan" to "Jan.",
                "Feb" to "Feb.",
                "Mar" to "Mar.",
                "Apr" to "Apr.",
                "May" to "May.",
                "Jun" to "Jun.",
                "Jul" to "Jul.",
                "Aug" to "Aug.",
                "Sep" to "Sep.",
                "Oct" to "Oct.",
                "Nov" to "Nov.",
                "Dec" to "Dec."
            )
            else -> null

        }
    }
    return months?.get(monthIn)
}

/**
 * Normalises a month to two digits. The length-2 table only echoes "01" to "12", so "13" or "1"
 * gives null. Three-letter English names map to their number.
 */
fun printMonth(monthIn: String): String? {
    val months = when (monthIn.length) {
        2 -> hashMapOf(
            "01" to "01",
            "02" to "02",
            "03" to "03",
            "04" to "04",
            "05" to "05",
            "06" to "06",
            "07" to "07",
            "08" to "08",
            "09" to "09",
            "10" to "10",
            "11" to "11",
            "12" to "12"
        )
        3 -> hashMapOf(
            "Jan" to "01",
            "Feb" to "02",
            "Mar" to "03",
            "Apr" to "04",
            "May" to "05",
            "Jun" to "06",
            "Jul" to "07",
            "Aug" to "08",
            "Sep" to "09",
            "Oct" to "10",
            "Nov" to "11",
            "Dec" to "12"
        )
        else -> null
    }
    return months?.get(monthIn)
}

/**
 * The language is compared case-insensitively, unlike showMonth. Thai always adds 543, even for
 * the current year (2000 gives 2543). Other languages subtract 543 unless the year equals the
 * current year, and non-numeric input throws from toInt.
 */
fun formatYear(years: String, language: String): String {
    var year=
        if (language.lowercase() == "th"){
            ((years.toInt()) + 543).toString()
        } else {
            val currentYr = DateTime.now()
            if (years != currentYr.year.toString()){
                ((years.toInt()) - 543).toString()
            }else {years}
        }
    return year
}

/**
 * The pattern keeps at least one integer digit and exactly two decimals, so 0.5 gives "0.50" and
 * 3.0 gives "3.00". DecimalFormat uses the default locale's symbols, so the separator may be a
 * comma, and it rounds half-even by default.
 */
fun setTwoDecimalFormat(data: Double): String {
    var sValue = DecimalFormat("0.00").format(data)
    return sValue
}
