/*
 * Marks a field with an autoincrement flag, default false, that is discarded at compilation.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface AutoIncrement {
    boolean autoincrement() default false;
}
