/*
 * Source-only annotation for fields, constructors and methods that carries an integer hash
 * defaulting to -1; it is not kept in class files.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface Fingerprint {

    int hash() default -1;
}
