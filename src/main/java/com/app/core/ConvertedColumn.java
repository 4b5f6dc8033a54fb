package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 字段注解,用于标记需要转换的字段
 * @see PropertyConverter
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface ConvertedColumn {
    /**
     * 类型转换
     */
    Class<? extends PropertyConverter> converter();

    /**
     * 数据库类型转换
     */
    Class columnType();
}
