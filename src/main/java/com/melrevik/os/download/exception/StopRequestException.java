package com.melrevik.os.download.exception;

/**
 * Ends a download attempt with a final status code (the Downloads status values, e.g. 193
 * paused, 198 insufficient space, 492 file error, 495 http data error).
 */
public class StopRequestException extends Exception {

    private final int finalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.finalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, Throwable cause) {
        super(cause);
        this.finalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable cause) {
        super(message, cause);
        this.finalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return finalStatus;
    }
}
