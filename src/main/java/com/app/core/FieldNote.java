/*
 * Attaches a text note to fields; SOURCE retention drops it at compile time, so reflection cannot
 * read it.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
public @interface FieldNote {

    String value() default "";
}
