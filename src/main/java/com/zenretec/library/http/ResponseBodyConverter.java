package com.zenretec.library.http;

import java.lang.reflect.Type;

/**
 * Hands the body over unread; the receiver must close it.
 */
public class ResponseBodyConverter implements Converter {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T convert(ResponseBody body, Type type) {
        return (T) body;
    }
}
