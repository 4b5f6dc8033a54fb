/*
 * Annotates a field with a join property name; SOURCE retention means the compiler drops it.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface FieldJoin {
    String joinProperty() default "";
}
