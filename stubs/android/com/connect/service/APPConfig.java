/*
 * Stand-in for the maker's own unserved library com.connect.service: the return code the backend
 * sends for an invalid or expired auth token.
 */
package com.connect.service;

public class APPConfig {

    public static final String RETURN_TOKEN_INVALID = "9001";
}
