/*
 * Checked exception for conversion failures that can also carry the raw response text, which is
 * null until setResponse is called.
 */
package com.zenretec.library.http.exception;

/**
 * Desc: 转换异常
 */

public class ConvertException extends Exception {

    private String mResponse;

    public ConvertException(Throwable cause) {
        super(cause);
    }

    public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        mResponse = response;
    }

    public ConvertException(String message) {
        super(message);
    }
}
