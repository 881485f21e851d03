package com.brimevia.services.newapiretrofit.models;

/**
 * A failed box server call: the HTTP code, or -1 when no reply came, and the message.
 */
public class Error {

    private int code;
    private String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
