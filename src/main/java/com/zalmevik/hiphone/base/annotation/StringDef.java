/*
 * Meta-annotation, allowed only on annotation types, holding a string array that defaults to
 * empty; class retention keeps it in class files, not at runtime.
 */
package com.zalmevik.hiphone.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS) @Target({ElementType.ANNOTATION_TYPE}) public @interface StringDef {
    String[] value() default {};
}
