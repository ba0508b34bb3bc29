/*
 * Marker annotation without members for methods, parameters and fields; source retention means it
 * never reaches class files or reflection.
 */
package com.zalmevik.hiphone.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface IntegerRes {

}
