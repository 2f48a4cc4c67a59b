/*
 * Stand-in for the maker's own unserved library com.connect.service: reads a backend return code.
 */
package com.connect.service;

public class CheckResult {

    private static final String RETURN_SUCCESS = "0000";

    /** True for success; throws for an invalid token; false for any other code. */
    public static boolean checkSusscess(String returnCode) throws TokenException {
        if (RETURN_SUCCESS.equals(returnCode)) {
            return true;
        }
        if (APPConfig.RETURN_TOKEN_INVALID.equals(returnCode)) {
            throw new TokenException("The auth token is invalid");
        }
        return false;
    }
}
