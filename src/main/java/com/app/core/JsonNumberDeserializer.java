/*
 * Casts the incoming object to m and returns its longValue() when e() is true, else its
 * doubleValue(); a non-m object throws ClassCastException.
 */
package com.app.core;

import java.lang.reflect.Type;

public class JsonNumberDeserializer implements com.jaltetor.commonlib.fastjson.o
{
  @Override
  public Object a(com.jaltetor.commonlib.fastjson.OooOOOO parser, Object object, Type type, Class isNumeric)
  {
    com.jaltetor.commonlib.fastjson.m number = (com.jaltetor.commonlib.fastjson.m)object;
    if (number.e())
      return number.longValue();
    return number.doubleValue();
  }
}
