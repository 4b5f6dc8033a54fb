/*
 * Only String values are handled. The type argument is cast to a Class, and Enum.valueOf looks up
 * the constant whose name matches exactly. Any other value raises a JsonException that includes
 * the parser location.
 */
package com.app.core;

import java.lang.reflect.Type;

/**
 * Converts a string value to the enum constant of the target type.
 */
public class EnumStringConverter implements  com.jaltetor.commonlib.fastjson.ValueConverter {
    @Override
    public Object convert(com.jaltetor.commonlib.fastjson.JsonParser parser, Object object, Type type, Class clazz) {
        if (object instanceof String) {
            final Class enumClass = (Class) type;
            final String key = (String) object;
            // Enum.valueOf throws IllegalArgumentException for an unknown name, and this method
            // does not catch it.
            return Enum.valueOf(enumClass, key.toString());
        }

        throw new com.jaltetor.commonlib.fastjson.JsonException(String.format("%s:  Don't know how to convert %s to enumerated constant of %s", parser.getLocation(), object, type));
    }
}
