/*
 * Turns a response body into an object of the requested type using the supplied Gson, wrapping
 * both read failures and JSON syntax errors in ConvertException.
 */
package com.zenretec.library.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonConverter implements Converter {

    private Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T convert(ResponseBody body, Type type) throws ConvertException {
        // Declared before the try so that the syntax-error branch can attach the text that was
        // read; a failure inside body.string() leaves it null.
        String response = null;
        try {
            response = body.string();
            return gson.fromJson(response, type);
        } catch (IOException e) {
            throw new ConvertException(e);
        } catch (JsonSyntaxException e) {
            ConvertException ce = new ConvertException(e);
            ce.setResponse(response);// 在异常中保存原始数据
            throw ce;
        }
    }
}
