package com.zenretec.data.exception;

/**
 * The server answered, but not with a successful status.
 */
public class WebServiceConnectionException extends Exception {

    public WebServiceConnectionException() {
        super("web service response is not successful");
    }
}
