/*
 * Deserializer callback that returns the incoming object unchanged, ignoring every other argument.
 */
package com.app.core;

import java.lang.reflect.Type;

public class PassThroughDeserializer implements com.jaltetor.commonlib.fastjson.o {
    @Override
     public Object a(com.jaltetor.commonlib.fastjson.OooOOOO parser, Object object, Type fieldName, Class fieldType) {
         return object;
     }
}
