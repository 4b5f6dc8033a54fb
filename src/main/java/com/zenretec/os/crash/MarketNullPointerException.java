package com.zenretec.os.crash;

/**
 * A NullPointerException from the app's own code, reported under its own type with the original
 * exception as its cause.
 */
public class MarketNullPointerException extends RuntimeException {

    public MarketNullPointerException(String message, Throwable cause) {
        super(message, cause);
    }
}
