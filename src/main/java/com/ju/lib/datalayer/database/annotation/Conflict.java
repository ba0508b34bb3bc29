package com.ju.lib.datalayer.database.annotation;

import com.ju.lib.datalayer.database.enums.Strategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * What an insert does when this column's value already exists.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Conflict {
    Strategy value();
}
