/*
 * Converts a JSON list into a typed Java array. The element class comes from the target class's
 * component type or, failing that, from the binder's class lookup at the current path. Each list
 * element is then bound through the binder and stored at the same index.
 */
package com.app.core;

import com.jaltetor.commonlib.fastjson.JsonBinder;
import com.jaltetor.commonlib.fastjson.JsonException;
import com.jaltetor.commonlib.fastjson.ObjectDeserializer;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Builds an array from a list of JSON values, using the component type of the target class
 * or the class found at the current path.
 */
public class ArrayDeserializer implements ObjectDeserializer {
    @Override
    public Object deserialize(JsonBinder parser, Object jsonValue, Type type, Class componentClass) {
        List listVal = (List) jsonValue;

        // Pushes the "values" segment so nested binds and the path lookup see it. The finally
        // block pops it on every exit, including exceptions, which keeps the binder's path
        // balanced.
        parser.getCurrentPath().push("values");

        try {
            Class theActualClass;

            // For a target like String[] the component type is String. For a non-array class
            // getComponentType() is null, and the class registered at the current path decides
            // instead.
            if (componentClass.getComponentType() != null) {
                theActualClass = componentClass.getComponentType();
            } else {
                Class<?> maybeConverted = parser.findClassAtPath(parser.getCurrentPath());
                theActualClass = maybeConverted;
            }

            if (theActualClass == null)
                throw new JsonException("Missing concrete class for array.  You might require a use() method.");

            Object theNewArray = Array.newInstance(theActualClass, listVal.size());

            // Each element goes through parser.bind, so nested objects or arrays are converted
            // recursively with the same path stack.
            for (int i = 0; i < listVal.size(); i++) {
                Object sourceJsonValue = listVal.get(i);
                Object o = parser.bind(sourceJsonValue, theActualClass);
                Array.set(theNewArray, i, o);
            }

            return theNewArray;
        } catch (ClassNotFoundException e) {
            throw new JsonException(String.format("%s: Could not find class %s", parser.getCurrentPath(), e.getMessage()), e);
        } finally {
            parser.getCurrentPath().pop();
        }
    }
}
