package com.zalbevan.protocol.core;

/**
 * 广告错误信息
 */
public class CloudError {
    private final int code;
    private final String message;
    /**
     * 内部错误码，未指定时与code相同
     */
    private final int innerCode;

    private CloudError(int code, String message, int innerCode) {
        this.code = code;
        this.message = message;
        this.innerCode = innerCode;
    }

    public static CloudError obtain(int code) {
        return new CloudError(code, "", code);
    }

    public static CloudError obtain(int code, String message) {
        return new CloudError(code, message, code);
    }

    public static CloudError obtain(int code, String message, int innerCode) {
        return new CloudError(code, message, innerCode);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getInnerCode() {
        return innerCode;
    }

    @Override
    public String toString() {
        return "CloudError{code=" + code + ", message='" + message + "', innerCode=" + innerCode + '}';
    }
}
