/*
 * Null-or-empty checks for strings, lists, arrays and maps, zero and negative checks for numbers,
 * and a lenient integer parser that returns 0 when parsing fails.
 */
package service.library.util;

import java.util.ArrayList;
import java.util.HashMap;

public class ValidateUtils {

    public static boolean isEmpty(String str) {
        // Only null or "" count as empty; a string of spaces does not.
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(ArrayList arrLst) {
        if (arrLst == null || arrLst.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String[] arrry) {
        if (arrry == null || arrry.length <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(HashMap obj) {
        if (obj == null || obj.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(int[] arrry) {
        if (arrry == null || arrry.length <= 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Trims the input, removes every dot and space, then parses what remains. For example, "1.234"
     * gives 1234, "12.50" gives 1250 and " 4 2 " gives 42. Null, non-numeric text or values beyond
     * int range such as "99999999999" are caught and yield 0, which cannot be told apart from a
     * real "0".
     */
    public static int parseInteger(String str) {
        int int_Return;

        try {
            int_Return = Integer.valueOf(str.trim().replace(".", "").replaceAll(" ", "").trim()).intValue();
        } catch (Exception e) {
            int_Return = 0;
        }

        return int_Return;
    }

    /**
     * Treats 0 as empty, which matches the value parseInteger returns on failure.
     */
    public static boolean isEmpty(int value) {
        if (value == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both -0.0 and NaN return false, because neither compares as less than 0.
     */
    public static boolean isNegative(double value) {
        if (value < 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNegative(int value) {
        if (value < 0) {
            return true;
        } else {
            return false;
        }
    }

}
