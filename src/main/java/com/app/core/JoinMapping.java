/*
 * Field annotation listing join properties or a referenced join property. With SOURCE retention it
 * is left out of class files and cannot be read by reflection at runtime.
 */
package com.app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
public @interface JoinMapping {

    JoinPropertySpec[] joinProperties() default {};

    String referencedJoinProperty() default "";
}
