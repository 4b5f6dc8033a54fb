package com.zenretec.library.util.exception;

/**
 * so 加载失败
 */
public class SoLoadError extends Error {

    public SoLoadError(Throwable cause) {
        super(cause);
    }
}
