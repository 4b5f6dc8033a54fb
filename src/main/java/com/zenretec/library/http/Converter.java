package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import java.lang.reflect.Type;

/**
 * 数据解析器
 */
public interface Converter {

    <T> T convert(ResponseBody body, Type type) throws ConvertException;
}
