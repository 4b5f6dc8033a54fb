/*
 * Converts a value to a Long: numbers go through longValue and anything else is parsed from its
 * string form.
 */
package com.app.core;

import com.jaltetor.commonlib.fastjson.OooOOOO;
import com.jaltetor.commonlib.fastjson.o;

import java.lang.reflect.Type;

public class LongDeserializer implements o {
    @Override
    public Object a(OooOOOO parser, Object fieldName, Type recordType, Class fieldType) {
        if (fieldName instanceof Number) {
            return ((Number) fieldName).longValue();
        }
        try {
            return Long.parseLong(fieldName.toString());
        } catch (Exception e) {
            // A failed parse, including a null value failing inside the try, throws whatever
            // parser.OooO00o returns.
            throw parser.OooO00o(fieldName, Long.class);
        }
    }
}
