/*
 * Stores cache entries in a local SQLite database through a single shared helper. Payloads kept
 * directly go as blobs into one table, while entries held in external files get a row in a second
 * table that records the file path. Writers look a key up first and then insert or update, so keys
 * written through these methods keep one row per table. Readers rebuild CacheItem objects and
 * stamp them with freshness flags from dataIsInvalid and dataCanBeCleared, using the stored
 * last-update time in milliseconds and durations in seconds. Size sums and clear-by-size lists let
 * callers enforce a space budget, and the delete-can-be-cleared methods purge expired rows and
 * hand back their keys and paths. Every public method catches its own exceptions and reports
 * failure through false, null, zero or an empty or partial result instead of throwing.
 */
package com.zalmevik.cde.store.datacache;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *  There is only one instance of this class, obtained through getInstance.
 *
 *  The database has two tables, table "db_cache_table" is used to store
 *  data directly in the database, table "file_cache_table" is used for data
 *  kept in external files, each row of "file_cache_table" contains the path
 *  of its corresponding external file.
 *
 * */
class DataBaseAccess extends SQLiteOpenHelper{

    // database
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * The database file name, also used by getInstance to check whether the file still exists on
     * disk.
     */
    private static final String  DATABASE_NAME    = "tc_data_cache_database";
    /**
     * Any change to this number makes the helper call onUpgrade or onDowngrade on the next open,
     * and both of these drop and recreate the two tables, so every cached row is discarded.
     */
    private static final int     DATABASE_VERSION = 5;

    // singleton, only one instance of this class exists
    private static volatile DataBaseAccess mInstance;
    /**
     * Monitor for the double-checked creation in getInstance; together with the volatile field it
     * makes concurrent first calls construct just one instance.
     */
    private static Object lock = new Object();

    // table of directly data cache into database
    private final String TABLE_NAME_DB_CACHE          = "db_cache_table";
    /**
     * The key column carries no unique constraint in the schema; one row per key is kept only by
     * the query-then-insert-or-update logic in the insertOrUpdate methods.
     */
    private final String FIELD_DB_CACHE_KEY           = "key";
    private final String FIELD_DB_CACHE_VALUE         = "value";
    /**
     * Valid and clear durations are stored in seconds, while last_update holds a millisecond
     * timestamp compared against System.currentTimeMillis.
     */
    private final String FIELD_DB_CACHE_VALID_DURATION  = "valid_dur";
    private final String FIELD_DB_CACHE_CLEAR_DURATION  = "clear_dur";
    private final String FIELD_DB_CACHE_LAST_UPDATE   = "last_update";
    private final String FIELD_DB_CACHE_SIZE          = "size";

    // table of external files cache
    private final String TABLE_NAME_FILE_CACHE          = "file_cache_table";
    private final String FIELD_FILE_CACHE_KEY           = "key";
    /**
     * Path of the external file this row describes; the table holds only metadata, and the file
     * itself lives outside the database.
     */
    private final String FIELD_FILE_CACHE_PATH          = "path";
    private final String FIELD_FILE_CACHE_VALID_DURATION  = "valid_dur";
    private final String FIELD_FILE_CACHE_CLEAR_DURATION  = "clear_dur";
    private final String FIELD_FILE_CACHE_LAST_UPDATE   = "last_update";
    private final String FIELD_FILE_CACHE_SIZE          = "size";

    /**
     * Opening the writable database here creates the file and runs onCreate on first use. If
     * opening fails, the exception is only printed and mSQLiteDatabase stays null, so later calls
     * fail inside their own catch blocks until getInstance reopens the connection.
     */
    private DataBaseAccess(Application context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        try {
            mSQLiteDatabase = this.getWritableDatabase();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the instance under the lock; later calls reuse it but reopen the
     * connection when the database file has vanished from disk or the held connection is null or
     * closed. The Application passed on later calls is used only to locate the file path, and the
     * helper keeps the one from the first call.
     */
    public static DataBaseAccess getInstance(Application context) {
        if(mInstance == null){
            synchronized(lock){
                if(mInstance == null){
                    mInstance = new DataBaseAccess(context);
                }
            }
        } else {

            File db_file = context.getDatabasePath(DATABASE_NAME);
            try {
                // The old connection is closed before asking the helper again so that it opens a
                // new one; with the file missing, this recreates the database and runs onCreate to
                // rebuild both tables.
                if(!db_file.exists()) {
                    Log.d("CEXX", "database file is deleted, now recreate it...");
                    if(mInstance.mSQLiteDatabase != null) mInstance.mSQLiteDatabase.close();
                    mInstance.mSQLiteDatabase = mInstance.getWritableDatabase();
                } else if(mInstance.mSQLiteDatabase == null || !(mInstance.mSQLiteDatabase.isOpen())) {
                    // Covers a failed first open in the constructor and a connection closed
                    // through close().
                    if(mInstance.mSQLiteDatabase != null) mInstance.mSQLiteDatabase.close();
                    mInstance.mSQLiteDatabase = mInstance.getWritableDatabase();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;

        // Both tables share the same metadata columns and differ only in the second column: a BLOB
        // with the payload here, and a TEXT path in the file table.
        sql = "CREATE TABLE " + TABLE_NAME_DB_CACHE +
                " (" + FIELD_DB_CACHE_KEY + " TEXT, " +
                FIELD_DB_CACHE_VALUE + " BLOB, " +
                FIELD_DB_CACHE_VALID_DURATION + " INTEGER, " +
                FIELD_DB_CACHE_CLEAR_DURATION + " INTEGER, " +
                FIELD_DB_CACHE_LAST_UPDATE + " INTEGER, " +
                FIELD_DB_CACHE_SIZE + " INTEGER)";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_NAME_FILE_CACHE +
                " (" + FIELD_FILE_CACHE_KEY + " TEXT, " +
                FIELD_FILE_CACHE_PATH + " TEXT, " +
                FIELD_FILE_CACHE_VALID_DURATION + " INTEGER, " +
                FIELD_FILE_CACHE_CLEAR_DURATION + " INTEGER, " +
                FIELD_FILE_CACHE_LAST_UPDATE + " INTEGER, " +
                FIELD_FILE_CACHE_SIZE + " INTEGER)";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

        HiLog.d("onUpgrade", "DataBaseAccess onUpgrade:" + oldVersion + " " + newVersion );
        try {
            String sql;

            // Version changes are not migrated: both tables are dropped and rebuilt empty, and
            // nothing in this code removes the external files named by the dropped file-cache
            // rows.
            sql = "DROP TABLE IF EXISTS " + TABLE_NAME_DB_CACHE;
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS " + TABLE_NAME_FILE_CACHE;
            db.execSQL(sql);

            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){

        HiLog.d("onDowngrade", "DataBaseAccess onDowngrade:" + oldVersion + " " + newVersion );
        try {
            String sql;

            // Same drop-and-recreate as onUpgrade, so moving to a lower version also empties the
            // cache.
            sql = "DROP TABLE IF EXISTS " + TABLE_NAME_DB_CACHE;
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS " + TABLE_NAME_FILE_CACHE;
            db.execSQL(sql);

            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void close() {

        // Closes only the held connection; because isOpen then reports false, the next getInstance
        // call reopens it.
        if(mSQLiteDatabase != null) {
            if(mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();
        }
    }

    // invoke this function to insert one single cache row or update it
    public boolean insertOrUpdateDBCacheTable(CacheItem item, byte[] bytes) {

        // Returns true after a successful insert or an update, and false when insert reports -1 or
        // anything throws; the update count is not checked, so an update that touches no rows
        // still returns true.
        Cursor cur = null;
        try {

        ContentValues cv = new ContentValues();

        cv.put(FIELD_DB_CACHE_KEY, item.getKey());
        cv.put(FIELD_DB_CACHE_VALUE, bytes);
        cv.put(FIELD_DB_CACHE_VALID_DURATION, item.getValidDuration());
        cv.put(FIELD_DB_CACHE_CLEAR_DURATION, item.getClearDuration());
        cv.put(FIELD_DB_CACHE_LAST_UPDATE, item.getLastUpdate());
        cv.put(FIELD_DB_CACHE_SIZE, item.getSize());

        // Looks the key up first so that an existing row is updated in place rather than a second
        // row with the same key being added; the same ContentValues serve both paths.
        cur = mSQLiteDatabase.query(TABLE_NAME_DB_CACHE, null, FIELD_DB_CACHE_KEY
                + "=?", new String[] {item.getKey()}, null, null, null);

            if(cur == null || cur.getCount() == 0) {

                // Closed here because the insert path runs no further reads.
                if(cur != null) cur.close();
                if(mSQLiteDatabase.insert(TABLE_NAME_DB_CACHE, null, cv) == -1) {

                    return false;
                }
            } else {

                // The update rewrites every row with this key, including the payload blob and
                // last_update, so freshness restarts from the new item's timestamp.
                mSQLiteDatabase.update(TABLE_NAME_DB_CACHE, cv, FIELD_DB_CACHE_KEY + "=?", new
                String[] {item.getKey()});
            }

            if(cur != null) {
                cur.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
            return false;
        }

        return true;
    }

    // invoke this function to insert one single cache row or update it
    public boolean insertOrUpdateFileCacheTable(CacheItem item, String path) {

        Cursor cur = null;
        try {

        ContentValues cv = new ContentValues();

        cv.put(FIELD_FILE_CACHE_KEY, item.getKey());
        cv.put(FIELD_FILE_CACHE_PATH, path);
        cv.put(FIELD_FILE_CACHE_VALID_DURATION, item.getValidDuration());
        cv.put(FIELD_FILE_CACHE_CLEAR_DURATION, item.getClearDuration());
        cv.put(FIELD_FILE_CACHE_LAST_UPDATE, item.getLastUpdate());
        cv.put(FIELD_FILE_CACHE_SIZE, item.getSize());

        // Mirrors insertOrUpdateDBCacheTable, storing the external file path in place of the
        // payload; this method records only the path and metadata and does not touch the file.
        cur = mSQLiteDatabase.query(TABLE_NAME_FILE_CACHE, null, FIELD_FILE_CACHE_KEY
                + "=?",new String[] {item.getKey()}, null, null,null);

            if(cur == null || cur.getCount() == 0) {

                if(cur != null) cur.close();
                if(mSQLiteDatabase.insert(TABLE_NAME_FILE_CACHE, null, cv) == -1) {

                    return false;
                }
            } else { // key already exists, do an update

                mSQLiteDatabase.update(TABLE_NAME_FILE_CACHE, cv, FIELD_FILE_CACHE_KEY + "=?", new
                String[] {item.getKey()});
            }

            if(cur != null) {
                cur.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
            return false;
        }

        return true;
    }

    // invoke this function to query certain single cache row by corresponding key
    public CacheItem queryDBCacheTable(String itemKey) {

        // Returns null when the key has no row or any step throws; otherwise returns a fresh
        // CacheItem whose invalid and can-be-cleared flags are computed at read time from the
        // stored durations and timestamp.
        CacheItem item = new CacheItem();
        Cursor cur = null;
        try {

        cur = mSQLiteDatabase.query(TABLE_NAME_DB_CACHE, new String[]{FIELD_DB_CACHE_VALUE,
                                            FIELD_DB_CACHE_VALID_DURATION,
                                            FIELD_DB_CACHE_CLEAR_DURATION,
                                            FIELD_DB_CACHE_LAST_UPDATE,
                                            FIELD_DB_CACHE_SIZE}, FIELD_DB_CACHE_KEY + "=?",
                                            new String[] {itemKey}, null, null, null);
            if(cur == null || cur.getCount() == 0) {

                if(cur != null) cur.close();

                item = null;
                return item;
            }

            // Only the first matching row is read, relying on the insert-or-update methods keeping
            // one row per key; the column indexes below follow the projection order: 0 value, 1
            // valid, 2 clear, 3 last update, 4 size.
            cur.moveToFirst();

            item.setKey(itemKey);
            item.setBytes(cur.getBlob(0));
            item.setValidDuration(cur.getInt(1));
            item.setClearDuration(cur.getInt(2));
            item.setLastUpdate(cur.getLong(3));
            item.setSize(cur.getInt(4));
            // Example: a valid duration of 60 and a last update 90,000 ms ago give 90 > 60, so the
            // item is marked invalid; a clear duration of -1 makes can-be-cleared false.
            item.setInvalid(dataIsInvalid(item.getValidDuration(), item.getLastUpdate()));
            item.setCanBeCleared(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
            item = null;
        }

        return item;
    }

    // query every row with its size and clear state, for clearing the cache by size
    public List<CacheItem> queryDBCacheForClearBySize() {

        // Returns null only when the query yields no cursor, an empty list when the table has no
        // rows, and on an exception whatever rows were collected before it.
        List<CacheItem> items = new ArrayList<>();
        Cursor cur = null;
        try {

        cur = mSQLiteDatabase.query(TABLE_NAME_DB_CACHE, new String[]{FIELD_DB_CACHE_KEY,
                                            FIELD_DB_CACHE_SIZE,
                                            FIELD_DB_CACHE_CLEAR_DURATION,
                                            FIELD_DB_CACHE_LAST_UPDATE,
                                            FIELD_DB_CACHE_VALID_DURATION}, null, null, null,
                                            null, null);

            if(cur == null) {

                items = null;
                return items;
            } else if(cur.getCount() <= 0) {

                cur.close();
                return items;
            }

            // Calling moveToFirst and then looping on isLast reads each row once; the empty case
            // returned above because moveToFirst cannot position on zero rows.
            cur.moveToFirst();

            CacheItem item = new CacheItem();

            // The indexes follow this query's projection: 0 key, 1 size, 2 clear duration, 3 last
            // update, 4 valid duration.
            item.setKey(cur.getString(0));
            item.setSize(cur.getLong(1));
            item.setClearDuration(cur.getInt(2));
            item.setLastUpdate(cur.getLong(3));
            item.setValidDuration(cur.getInt(4));
            item.setCacheData(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));
            item.setInvalid(dataIsInvalid(item.getValidDuration(), item.getLastUpdate()));
            item.setCanBeCleared(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));

            items.add(item);

            // Each pass advances one row and builds a fresh item, filled the same way as the
            // first.
            while(!cur.isLast()) {

                cur.moveToNext();
                item = new CacheItem();

                item.setKey(cur.getString(0));
                item.setSize(cur.getLong(1));
                item.setClearDuration(cur.getInt(2));
                item.setLastUpdate(cur.getLong(3));
                item.setValidDuration(cur.getInt(4));
                item.setCacheData(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));
                item.setInvalid(dataIsInvalid(item.getValidDuration(), item.getLastUpdate()));
                item.setCanBeCleared(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));

                items.add(item);
            }

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
        }

        return items;
    }

    /*
        query the total size of the rows in the database cache table, the
        parameter is a key to be excluded from the query.
    */
    public long queryDBCacheSizeUsed(String itemKey) {

        // Returns the sum of the size column over rows whose key differs from itemKey, so a caller
        // can check the budget as if the item being written replaced its old row; returns 0 on
        // error.
        long sizeUsed = 0;
        Cursor cur = null;
        try {

            String line = "SELECT SUM(" + FIELD_DB_CACHE_SIZE + ") FROM " +
                        TABLE_NAME_DB_CACHE + " WHERE " + FIELD_DB_CACHE_KEY + "<>?";

            // SUM always yields exactly one row; when no row matches, its value is NULL.
            cur = mSQLiteDatabase.rawQuery(line, new String[] {itemKey});

            if(cur != null && cur.getCount() != 0) {

                cur.moveToFirst();
                sizeUsed = cur.getLong(0);
            }

            if(cur != null) {
                cur.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
        }

        return sizeUsed;
    }

    // invoke this function to query certain single cache row by corresponding key
    public CacheItem queryFileCacheTable(String itemKey) {

        // Like queryDBCacheTable, but returns the stored path instead of the bytes; the external
        // file is not opened or checked for existence here.
        CacheItem item = new CacheItem();
        Cursor cur = null;
        try {

        cur = mSQLiteDatabase.query(TABLE_NAME_FILE_CACHE, new String[]{FIELD_FILE_CACHE_PATH,
                                            FIELD_FILE_CACHE_VALID_DURATION,
                                            FIELD_FILE_CACHE_CLEAR_DURATION,
                                            FIELD_FILE_CACHE_LAST_UPDATE,
                                            FIELD_FILE_CACHE_SIZE}, FIELD_FILE_CACHE_KEY + "=?",
                                            new String[] {itemKey}, null, null, null);
            if(cur == null || cur.getCount() == 0) {

                if(cur != null) cur.close();

                item = null;
                return item;
            }

            cur.moveToFirst();

            item.setKey(itemKey);
            item.setPath(cur.getString(0));
            item.setValidDuration(cur.getInt(1));
            item.setClearDuration(cur.getInt(2));
            item.setLastUpdate(cur.getLong(3));
            item.setSize(cur.getInt(4));
            item.setInvalid(dataIsInvalid(item.getValidDuration(), item.getLastUpdate()));
            item.setCanBeCleared(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
            item = null;
        }

        return item;
    }

    // query every row with its size, path and clear state, for clearing the cache by size
    public List<CacheItem> queryFileCacheForClearBySize() {

        List<CacheItem> items = new ArrayList<>();
        Cursor cur = null;
        try {

        cur = mSQLiteDatabase.query(TABLE_NAME_FILE_CACHE, new String[]{FIELD_FILE_CACHE_KEY,
                                            FIELD_FILE_CACHE_SIZE,
                                            FIELD_FILE_CACHE_CLEAR_DURATION,
                                            FIELD_FILE_CACHE_LAST_UPDATE,
                                            FIELD_FILE_CACHE_PATH,
                                            FIELD_FILE_CACHE_VALID_DURATION}, null, null, null,
                                            null, null);

            // Same null, empty and partial-result contract as queryDBCacheForClearBySize.
            if(cur == null) {

                items = null;
                return items;
            } else if(cur.getCount() <= 0) {

                cur.close();
                return items;
            }

            cur.moveToFirst();

            CacheItem item = new CacheItem();

            item.setKey(cur.getString(0));
            item.setSize(cur.getLong(1));
            item.setClearDuration(cur.getInt(2));
            item.setLastUpdate(cur.getLong(3));
            item.setPath(cur.getString(4));
            item.setValidDuration(cur.getInt(5));
            item.setCacheData(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));
            item.setInvalid(dataIsInvalid(item.getValidDuration(), item.getLastUpdate()));
            item.setCanBeCleared(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));

            items.add(item);

            // Same walk as queryDBCacheForClearBySize; index 4 is the path and index 5 the valid
            // duration.
            while(!cur.isLast()) {

                cur.moveToNext();
                item = new CacheItem();

                item.setKey(cur.getString(0));
                item.setSize(cur.getLong(1));
                item.setClearDuration(cur.getInt(2));
                item.setLastUpdate(cur.getLong(3));
                item.setPath(cur.getString(4));
                item.setValidDuration(cur.getInt(5));
                item.setCacheData(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));
                item.setInvalid(dataIsInvalid(item.getValidDuration(), item.getLastUpdate()));
                item.setCanBeCleared(dataCanBeCleared(item.getClearDuration(), item.getLastUpdate()));

                items.add(item);
            }

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
        }

        return items;
    }

    // query key and path of every row in the file cache table
    public List<CacheItem> queryFileCacheForCheckUp() {

        // Reads only key and path for every row and leaves the other CacheItem fields unset; it
        // does not look at the files, so comparing the paths with the disk is up to the caller.
        List<CacheItem> items = new ArrayList<>();
        Cursor cur = null;
        try {

            cur = mSQLiteDatabase.query(TABLE_NAME_FILE_CACHE, new String[]{FIELD_FILE_CACHE_KEY,
                    FIELD_FILE_CACHE_PATH}, null, null, null,
                    null, null);

            if(cur == null) {

                items = null;
                return items;
            } else if(cur.getCount() <= 0) {

                cur.close();
                return items;
            }

            cur.moveToFirst();

            CacheItem item = new CacheItem();

            item.setKey(cur.getString(0));
            item.setPath(cur.getString(1));

            items.add(item);

            while(!cur.isLast()) {

                cur.moveToNext();
                item = new CacheItem();

                item.setKey(cur.getString(0));
                item.setPath(cur.getString(1));

                items.add(item);
            }

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
        }

        return items;
    }

    /*
        query the total size of the rows in the file cache table, the
        parameter is a key to be excluded from the query.
    */
    public long queryFileCacheSizeUsed(String itemKey) {

        long sizeUsed = 0;
        Cursor cur = null;
        try {

            // Same exclusion rule as queryDBCacheSizeUsed, applied to the file-cache table; when
            // itemKey matches no row the result is the total of all rows, so sizes 100 and 250
            // give 350.
            String line = "SELECT SUM(" + FIELD_FILE_CACHE_SIZE + ") FROM " +
                    TABLE_NAME_FILE_CACHE + " WHERE " + FIELD_FILE_CACHE_KEY + "<>?";

            cur = mSQLiteDatabase.rawQuery(line, new String[]{itemKey});

            if(cur != null && cur.getCount() != 0) {

                cur.moveToFirst();
                sizeUsed = cur.getLong(0);
            }

            if(cur != null)
            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
        }

        return sizeUsed;
    }

    public void deleteAllFromDBCacheTable() {
        try {

            // Empties the table in one statement; failures are only printed.
            mSQLiteDatabase.delete(TABLE_NAME_DB_CACHE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // invoke this function to delete one or several cache rows
    // by corresponding key, the passed-in parameter is an array of
    // keys to be deleted
    public void deleteFromDBCacheTable(String[] itemKeys) {

        // Null or empty input returns at once without touching the database.
        if(itemKeys == null || itemKeys.length == 0)
            return ;

        try {

            // Deletes one key per statement without a transaction, so an exception part-way
            // through leaves the earlier keys deleted and the rest in place.
            for(String key : itemKeys) {

                mSQLiteDatabase.delete(TABLE_NAME_DB_CACHE, FIELD_DB_CACHE_KEY + "=?", new String[] {key});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // deletes the rows whose clear duration has passed and returns their keys
    public List<String> deleteCanBeClearedFromDBCacheTable() {

        // Returns null when the table is empty, and otherwise the keys removed; on an exception it
        // returns the keys gathered so far, some of which may not have been deleted.
        List<String> itemKeys = new ArrayList<>();
        Cursor cur = null;
        try {

            cur = mSQLiteDatabase.query(TABLE_NAME_DB_CACHE, new String[]{FIELD_DB_CACHE_KEY,
                                                FIELD_DB_CACHE_CLEAR_DURATION,
                                                FIELD_DB_CACHE_LAST_UPDATE},
                                                null, null, null, null, null);

            if(cur == null || cur.getCount() == 0) {
                if(cur != null) cur.close();
                itemKeys = null;
                return itemKeys;
            }

            cur.moveToFirst();

            int clearDur = cur.getInt(1);
            long lastUpdate = cur.getLong(2);

            // Compares in milliseconds, with the multiplication done in long so that large
            // durations cannot overflow int. A clear duration of 60 with 60,500 ms elapsed gives
            // 60,500 > 60,000 and the row is removed, whereas dataCanBeCleared truncates to whole
            // seconds and reports 60 > 60 as false. A clear duration of -1 keeps the row.
            if(clearDur != -1 && (System.currentTimeMillis() - lastUpdate) > clearDur * 1000L)
                itemKeys.add(cur.getString(0));

            while(!cur.isLast()) {

                cur.moveToNext();
                clearDur = cur.getInt(1);
                lastUpdate = cur.getLong(2);

                if(clearDur != -1 && (System.currentTimeMillis() - lastUpdate) > clearDur * 1000L)
                    itemKeys.add(cur.getString(0));
            }

            // Deletion starts only after the cursor walk ends, so rows are not removed from under
            // the open cursor.
            for(String key : itemKeys) {

                mSQLiteDatabase.delete(TABLE_NAME_DB_CACHE, FIELD_DB_CACHE_KEY + "=?", new String[] {key});
            }

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
            if(cur != null) cur.close();
        }

        return itemKeys;
    }

    public void deleteAllFromFileCacheTable() {
        try {

            // Removes every row, but leaves on disk any external files those rows name.
            mSQLiteDatabase.delete(TABLE_NAME_FILE_CACHE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // invoke this function to delete one or several cache rows
    // by corresponding key, the passed-in parameter is an array of
    // keys to be deleted.
    // This function does not delete the external files whose paths
    // are saved in the rows being deleted, the caller must delete them
    public void deleteFromFileCacheTable(String[] itemKeys) {

        if(itemKeys == null || itemKeys.length == 0)
            return ;

        try {

            // Same per-key deletion as deleteFromDBCacheTable, without a transaction.
            for(String key : itemKeys) {

                mSQLiteDatabase.delete(TABLE_NAME_FILE_CACHE, FIELD_FILE_CACHE_KEY + "=?", new String[] {key});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // deletes the rows whose clear duration has passed,
    // the return value includes two lists, the first one is corresponding keys and
    // second one is corresponding external file paths(key is accessed through
    // "list_key", path is accessed through "list_path")
    public Map<String, List<String>> deleteCanBeClearedFromFileCacheTable() {

        // Returns null when the table is empty; otherwise returns a map whose two lists are
        // index-aligned, with the path at position i belonging to the key at position i. If an
        // exception occurs before the lists are stored, the map comes back empty, without either
        // entry.
        Map<String, List<String>> results = new HashMap<>();
        try {

            Cursor cur = mSQLiteDatabase.query(TABLE_NAME_FILE_CACHE, new String[]{FIELD_FILE_CACHE_KEY,
                                                FIELD_FILE_CACHE_CLEAR_DURATION,
                                                FIELD_FILE_CACHE_LAST_UPDATE,
                                                FIELD_FILE_CACHE_PATH},
                                                null, null, null, null, null);

            if(cur == null || cur.getCount() == 0) {

                if(cur != null) cur.close();
                results = null;
                return results;
            }

            List<String> itemKeys = new ArrayList<>();
            List<String> itemPaths = new ArrayList<>();

            cur.moveToFirst();

            int clearDur = cur.getInt(1);
            long lastUpdate = cur.getLong(2);

            // Same expiry rule as deleteCanBeClearedFromDBCacheTable; the path is collected with
            // the key so the caller can delete the external file once its row is gone.
            if(clearDur != -1 && (System.currentTimeMillis() - lastUpdate) > clearDur * 1000L) {

                itemKeys.add(cur.getString(0));
                itemPaths.add(cur.getString(3));
            }

            while(!cur.isLast()) {

                cur.moveToNext();
                clearDur = cur.getInt(1);
                lastUpdate = cur.getLong(2);

                if(clearDur != -1 && (System.currentTimeMillis() - lastUpdate) > clearDur * 1000L) {

                    itemKeys.add(cur.getString(0));
                    itemPaths.add(cur.getString(3));
                }
            }

            // Rows are removed only after all matches are collected; the files at the returned
            // paths are not deleted here.
            for(String key : itemKeys) {

                mSQLiteDatabase.delete(TABLE_NAME_FILE_CACHE, FIELD_FILE_CACHE_KEY + "=?", new String[] {key});
            }

            cur.close();

            results.put("list_key", itemKeys);
            results.put("list_path", itemPaths);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    // function to judge whether a data cache is no longer valid
    boolean dataIsInvalid(int valid, long lastUpdate) {
        // If the device calendar reports a year at or before the one compared against, every item
        // counts as invalid regardless of its timestamp.
        Calendar calendar = Calendar.getInstance();
        if(calendar.get(Calendar.YEAR) <= 2016)
            return true;

        // Elapsed milliseconds are truncated to whole seconds before comparing: 60,999 ms elapsed
        // against a valid duration of 60 gives 60 > 60 and stays valid, while 61,000 ms makes it
        // invalid. There is no -1 case here, so a valid duration of -1 marks the item invalid for
        // any non-negative elapsed time.
        return ((System.currentTimeMillis() - lastUpdate) / 1000 > valid) ? true : false;
    }

    // function to judge whether a data cache can be clear
    boolean dataCanBeCleared(int clearDur, long lastUpdate) {
        // A clear duration of -1 means never clearable; otherwise the same whole-second truncation
        // applies, so a clear duration of 30 needs at least 31,000 ms elapsed.
        return (clearDur != -1 && (System.currentTimeMillis() - lastUpdate) / 1000 > clearDur) ? true : false;
    }
}
