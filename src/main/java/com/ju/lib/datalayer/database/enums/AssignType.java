package com.ju.lib.datalayer.database.enums;

/**
 * Who assigns a primary key.
 */
public enum AssignType {
    /** The object carries its own key. */
    BY_MYSELF
}
