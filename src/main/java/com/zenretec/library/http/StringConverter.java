package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.lang.reflect.Type;

public class StringConverter implements Converter {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T convert(ResponseBody body, Type type) throws ConvertException {
        try {
            return (T) body.string();
        } catch (IOException e) {
            throw new ConvertException(e);
        }
    }
}
