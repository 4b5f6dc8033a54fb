/*
 * Field annotation with value, name and unique flag; SOURCE retention means it never reaches
 * runtime reflection.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface DbField {
    String value() default "";

    boolean unique() default false;

    String name() default "";
}
