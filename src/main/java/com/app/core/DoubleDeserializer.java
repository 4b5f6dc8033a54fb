/*
 * Converts a parsed JSON value to Double: numbers widen directly (3 becomes 3.0), and anything
 * else is parsed from its text.
 */
package com.app.core;

import com.jaltetor.commonlib.fastjson.JsonParser;
import com.jaltetor.commonlib.fastjson.ValueDeserializer;

import java.lang.reflect.Type;

public class DoubleDeserializer implements ValueDeserializer {
    @Override
    public Object deserialize(JsonParser parser, Object object, Type fieldType, Class clazz) {
        if (object instanceof Number) {
            return ((Number) object).doubleValue();
        }
        try {
            return Double.parseDouble(object.toString());
        } catch (Exception e) {
            // A null value, or text such as "abc" that does not parse, ends here as the parser's
            // cast exception.
            throw parser.castException(object, Double.class);
        }
    }
}
