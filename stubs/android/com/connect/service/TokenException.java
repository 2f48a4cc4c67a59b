/*
 * Stand-in for the maker's own unserved library com.connect.service: raised when the backend
 * says the auth token is invalid.
 */
package com.connect.service;

public class TokenException extends Exception {

    private static final long serialVersionUID = 1L;

    public TokenException(String message) {
        super(message);
    }
}
