/*
 * Field-only marker annotation; SOURCE retention means it never reaches class files or runtime
 * reflection.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface SourceFieldMarker {
}
