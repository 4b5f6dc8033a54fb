/*
 * Annotation for method parameters that stays visible to reflection at runtime and carries one
 * optional string value.
 */
package com.zenretec.library.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value = {ElementType.PARAMETER})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Param2 {

    String value() default "";
}
