/*
 * Deserializer for map-typed fields. It reads the key and value types from a parameterized field
 * type and passes them, with a fresh HashMap, to the parser's OooOOO0 method.
 */
package com.app.core;

import com.jaltetor.commonlib.fastjson.OooOOOO;
import com.jaltetor.commonlib.fastjson.o;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MapDeserializer implements o {

    /**
     * Subclasses can override this to supply another HashMap subtype.
     */
    protected HashMap<Object, Object> createMap() {
        return new HashMap<Object, Object>();
    }

    @Override
    public Object a(OooOOOO parser, Object template, java.lang.reflect.Type fieldType,
                      Class fieldClass) {
        // A raw Map or a null field type carries no type arguments, so both types are passed as
        // null.
        if (fieldType != null && fieldType instanceof ParameterizedType) {
            ParameterizedType paramType = (ParameterizedType) fieldType;

            java.lang.reflect.Type keyType = paramType.getActualTypeArguments()[0];
            java.lang.reflect.Type valueType = paramType.getActualTypeArguments()[1];

            // An Object argument is passed as null. For example, Map<String,Object> passes String
            // and null.
            return parser.OooOOO0((Map) template, createMap(),
                    keyType == Object.class ? null : keyType,
                    valueType == Object.class ? null : valueType);
        } else {
            return parser.OooOOO0((Map) template, createMap(), null, null);
        }
    }

}
