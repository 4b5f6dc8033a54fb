/*
 * Runtime-visible marker for classes, declaring whether login, membership or network are needed;
 * each flag defaults to false.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresSession {
    boolean needLogin() default false;

    boolean needMember() default false;

    boolean needNetwork() default false;
}
