/*
 * Formats date strings for display, converting them to Thai when the language is "th". getMonthTH
 * maps an English three-letter month or a two-digit month number to its Thai abbreviation.
 * DateByLanguage reorders the parts and uses getMonthTH for the month.
 */
package queq.hospital.counter.helper;

import java.util.HashMap;

public class Convert {

    public static String getMonthTH(String month) {

        String result = null;
        // Keys are three-letter English abbreviations such as "Mar"; any other length, or a key
        // not in the map, returns null.
        if (month.length() == 3) {
            HashMap<String, String> mths = new HashMap<>();
            mths.put("Jan", "ม.ค.");
            mths.put("Feb", "ก.พ.");
            mths.put("Mar", "มี.ค.");
            mths.put("Apr", "เม.ย.");
            mths.put("May", "พ.ค.");
            mths.put("Jun", "มิ.ย.");
            mths.put("Jul", "ก.ค.");
            mths.put("Aug", "ส.ค.");
            mths.put("Sep", "ก.ย.");
            mths.put("Oct", "ต.ค.");
            mths.put("Nov", "พ.ย.");
            mths.put("Dec", "ธ.ค.");
            result = mths.get(month);
        } else if (month.length() == 2) {
            HashMap<String, String> mths = new HashMap<>();
            mths.put("01", "ม.ค.");
            mths.put("02", "ก.พ.");
            mths.put("03", "มี.ค.");
            mths.put("04", "เม.ย.");
            mths.put("05", "พ.ค.");
            mths.put("06", "มิ.ย.");
            mths.put("07", "ก.ค.");
            mths.put("08", "ส.ค.");
            mths.put("09", "ก.ย.");
            mths.put("10", "ต.ค.");
            mths.put("11", "พ.ย.");
            mths.put("12", "ธ.ค.");
            result = mths.get(month);
        }

        return result;
    }

    public static String DateByLanguage(String date, String language) {
        // Any language other than "th", in any letter case, gets the input back unchanged and
        // untrimmed.
        if (language.toLowerCase().equals("th")) {
            String data = date.trim();
            // Thai dates use the Buddhist era (Gregorian year + 543)
            if (data.indexOf(' ') > 0) {
                String arr[] = data.split(" ");
                data = arr[0] + " " + getMonthTH(arr[1]) + " " + String.valueOf(543 + Integer.parseInt(arr[2]));
            } else if (data.indexOf('-') > 0) {
                String arr[] = data.split("\\-");
                data = arr[2] + " " + getMonthTH(arr[1]) + " " + String.valueOf(543 + Integer.parseInt(arr[0]));
            }

            // A trimmed string with neither separator is returned as it is.
            return data;
        } else {
            return date;
        }
    }
}
