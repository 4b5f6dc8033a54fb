/*
 * Annotation for attaching descriptive strings to methods; it is kept only in source, so it is
 * absent at runtime.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法说明注解
 *
 */
@Retention(RetentionPolicy.SOURCE)//仅保留在源码中
@Target(ElementType.METHOD)//作用于方法
public @interface MethodTag {
    String[] value() default {""};
}
