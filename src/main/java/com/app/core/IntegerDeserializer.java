/*
 * Turns a value into an Integer. A Number is truncated by intValue, so 3.9 gives 3; anything else
 * is parsed from its string form.
 */
package com.app.core;

import com.jaltetor.commonlib.fastjson.OooOOOO;
import com.jaltetor.commonlib.fastjson.o;

import java.lang.reflect.Type;

/**
 * 将值转换为Integer，无法转换时抛出解析异常
 */
public class IntegerDeserializer implements o {

    @Override
    public Object a(OooOOOO parser, Object object, Type fieldType, Class clazz) {
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        try {
            return Integer.parseInt(object.toString());
        } catch (Exception e) {
            // A null value, through toString, and text such as "12.5" both fail and end here.
            throw parser.OooO00o(object, Integer.class);
        }
    }
}
