package com.ju.lib.datalayer.database.enums;

/**
 * Conflict resolution of a column (SQLite ON CONFLICT).
 */
public enum Strategy {
    REPLACE
}
