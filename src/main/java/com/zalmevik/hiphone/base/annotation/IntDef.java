package com.zalmevik.hiphone.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies only to annotation types. It is kept in class files but is not visible to reflection.
 */
@Retention(RetentionPolicy.CLASS) @Target({ ElementType.ANNOTATION_TYPE }) public @interface IntDef {
    /** Defines the allowed constants for this element */
    long[] value() default {};

    /** Defines whether the constants can be used as a flag, or just as an enum (the default) */
    boolean flag() default false;
}
