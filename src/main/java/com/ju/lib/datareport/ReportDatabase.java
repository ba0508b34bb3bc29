/*
 * Keeps one SQLite database with two tables: report rows waiting to be uploaded, and one strategy
 * row per app key. Callers get the shared instance through getInstance, insert ReportBean rows,
 * read them back oldest first, and delete them by the ids those reads filled in. Filtering removes
 * rows whose event code a strategy no longer lists, or whose type has been switched off. The data
 * methods catch database exceptions, log them and return an empty list, null, 0 or -1, so a
 * failure looks the same to callers as an empty result.
 */
package com.ju.lib.datareport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ju.lib.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 上报缓存数据库，只有一个实例（{@link #getInstance(Context)}）。
 * 
 * 表"report"存放待上报的{@link ReportBean}，表"strategy"按App Key存放最近的{@link StrategyBean}。
 */
class ReportDatabase extends SQLiteOpenHelper {
    
    private static final String TAG = ReportDatabase.class.getSimpleName();
    
    private static final String DATABASE_NAME = "ju_datareport.db";
    /** 版本变化时清空并重建两个表。 */
    private static final int DATABASE_VERSION = 1;
    
    private static final String TABLE_REPORT = "report";
    private static final String TABLE_STRATEGY = "strategy";
    
    /** 崩溃类型，由{@link ReportService}上报，不受事件过滤。 */
    private static final int TYPE_CRASH = 3;
    
    /**
     * This order fixes the cursor indexes that queryReport reads: 0 id, 1 app key, 2 type, 3 event
     * code, 4 data, 5 time. Reordering it scrambles every ReportBean built there.
     */
    private static final String[] REPORT_COLUMNS = new String[] { ReportBean.Columns.ID, ReportBean.Columns.APP_KEY,
            ReportBean.Columns.TYPE, ReportBean.Columns.EVENT_CODE, ReportBean.Columns.DATA, ReportBean.Columns.TIME };
    
    /**
     * Volatile, so the double-checked locking in getInstance never lets another thread see a
     * half-built instance; lock guards the single construction.
     */
    private static volatile ReportDatabase mInstance;
    private static final Object lock = new Object();
    
    private ReportDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    public static ReportDatabase getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    // The application context is kept so that a passed Activity is not held for
                    // the life of the process; the caller's context is used only when it returns
                    // none.
                    Context app = context.getApplicationContext();
                    mInstance = new ReportDatabase(app != null ? app : context);
                }
            }
        }
        return mInstance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses one, so ordering by _id gives save
        // order.
        db.execSQL("CREATE TABLE " + TABLE_REPORT + " (" + ReportBean.Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ReportBean.Columns.APP_KEY + " TEXT, " + ReportBean.Columns.TYPE + " INTEGER, "
                + ReportBean.Columns.EVENT_CODE + " TEXT, " + ReportBean.Columns.DATA + " TEXT, "
                + ReportBean.Columns.TIME + " INTEGER)");
        // ON CONFLICT REPLACE on the app key makes a new row for an existing key replace the old
        // one, so each app key has at most one strategy.
        db.execSQL("CREATE TABLE " + TABLE_STRATEGY + " (" + StrategyBean.Columns.APP_KEY
                + " TEXT PRIMARY KEY ON CONFLICT REPLACE, " + StrategyBean.Columns.CONTENT + " BLOB NOT NULL, "
                + StrategyBean.Columns.POLICY + " INTEGER NOT NULL)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "onUpgrade: " + oldVersion + " " + newVersion);
        // Any version change, up or down, drops both tables, so cached reports and strategies are
        // lost.
        recreate(db);
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "onDowngrade: " + oldVersion + " " + newVersion);
        recreate(db);
    }
    
    private void recreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STRATEGY);
        onCreate(db);
    }
    
    /**
     * 保存上报数据。
     * 
     * @return 行ID，失败时为-1。
     */
    public long insert(ReportBean bean) {
        // Stays -1 if the insert fails or throws, and the bean's id is then left unchanged.
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ReportBean.Columns.APP_KEY, bean.getAppKey());
            cv.put(ReportBean.Columns.TYPE, bean.getType());
            cv.put(ReportBean.Columns.EVENT_CODE, bean.getEventCode());
            cv.put(ReportBean.Columns.DATA, bean.getData());
            cv.put(ReportBean.Columns.TIME, bean.getTime());
            id = getWritableDatabase().insert(TABLE_REPORT, null, cv);
            if (id != -1) {
                bean.setId(id);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e, "insert error! ");
        }
        return id;
    }
    
    /** 查询某类型的全部数据（不分App Key），按保存顺序。 */
    public List<ReportBean> query(int type) {
        // A null limit returns every matching row.
        return queryReport(ReportBean.Columns.TYPE + "=?", new String[] { String.valueOf(type) }, null);
    }
    
    /** 查询某App Key某类型最早保存的至多{@code limit}条数据。 */
    public List<ReportBean> query(String appKey, int type, int limit) {
        // With a limit of 50 and 120 matching rows, the 50 smallest ids, which are the oldest, are
        // returned.
        return queryReport(ReportBean.Columns.APP_KEY + "=? AND " + ReportBean.Columns.TYPE + "=?",
                new String[] { appKey, String.valueOf(type) }, String.valueOf(limit));
    }
    
    private List<ReportBean> queryReport(String selection, String[] selectionArgs, String limit) {
        List<ReportBean> list = new ArrayList<ReportBean>();
        Cursor cur = null;
        try {
            cur = getReadableDatabase().query(TABLE_REPORT, REPORT_COLUMNS, selection, selectionArgs, null, null,
                    ReportBean.Columns.ID + " ASC", limit);
            while (cur.moveToNext()) {
                // The indexes follow REPORT_COLUMNS. The id is set separately because the
                // constructor takes none, and delete needs it to find these rows again.
                ReportBean bean = new ReportBean(cur.getString(1), cur.getInt(2), cur.getString(3), cur.getString(4),
                        cur.getLong(5));
                bean.setId(cur.getLong(0));
                list.add(bean);
            }
        } catch (Exception e) {
            // If an error happens midway, the rows already read are still returned.
            LogUtil.e(TAG, e, "query error! ");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }
    
    /** 某类型的数据条数（不分App Key）。 */
    public int getCount(int type) {
        // The long count is narrowed to int.
        return (int) count(ReportBean.Columns.TYPE + "=?", new String[] { String.valueOf(type) });
    }
    
    /** 某App Key某类型的数据条数。 */
    public long getCount(String appKey, int type) {
        return count(ReportBean.Columns.APP_KEY + "=? AND " + ReportBean.Columns.TYPE + "=?",
                new String[] { appKey, String.valueOf(type) });
    }
    
    /** 全部上报数据条数。 */
    public int getCountAll() {
        return (int) count(null, null);
    }
    
    /**
     * Runs SELECT COUNT(*) with the given filter; a null selection counts the whole table. Returns
     * 0 on any error, the same as for an empty table.
     */
    private long count(String selection, String[] selectionArgs) {
        Cursor cur = null;
        try {
            cur = getReadableDatabase().query(TABLE_REPORT, new String[] { "COUNT(*)" }, selection, selectionArgs,
                    null, null, null);
            if (cur.moveToFirst()) {
                return cur.getLong(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e, "count error! ");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }
    
    /**
     * 删除已保存的上报数据。
     * 
     * @return 删除的条数。
     */
    public int delete(List<ReportBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return 0;
        }
        // Beans that were never stored keep id -1, which matches no row and adds nothing to the
        // count.
        List<Long> ids = new ArrayList<Long>(beans.size());
        for (ReportBean bean : beans) {
            ids.add(bean.getId());
        }
        return deleteIds(ids);
    }
    
    private int deleteIds(List<Long> ids) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // All deletes run in one transaction. If any of them throws, the success flag is never
            // set, endTransaction rolls back the earlier deletes, and the count is reset to 0.
            // Example: with ids 4, 7 and 9 and a failure on 9, rows 4 and 7 stay and 0 is
            // returned.
            db.beginTransaction();
            for (Long id : ids) {
                count += db.delete(TABLE_REPORT, ReportBean.Columns.ID + "=?", new String[] { String.valueOf(id) });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e, "delete error! ");
            count = 0;
        } finally {
            // The transaction is ended only if one is open, since getWritableDatabase or
            // beginTransaction may have thrown first.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return count;
    }
    
    /**
     * 清空某类数据所在的表（{@link ReportBean}或{@link StrategyBean}）。
     * 
     * @return 删除的条数。
     */
    public int deleteALL(Class<?> clazz) {
        String table;
        // Classes are matched exactly. Any other class throws IllegalArgumentException before the
        // database is opened, and that exception is not caught here.
        if (clazz == ReportBean.class) {
            table = TABLE_REPORT;
        } else if (clazz == StrategyBean.class) {
            table = TABLE_STRATEGY;
        } else {
            throw new IllegalArgumentException("unknown table: " + clazz);
        }
        try {
            // The where clause "1" matches every row and makes delete return how many rows were
            // removed.
            return getWritableDatabase().delete(table, "1", null);
        } catch (Exception e) {
            LogUtil.e(TAG, e, "deleteALL error! ");
        }
        return 0;
    }
    
    /**
     * 按策略的事件code过滤：删除事件code不在{@code tags}中的数据（崩溃数据除外）。
     * 
     * @return 删除的条数。
     */
    public int filter(Set<String> tags) {
        // A null set is treated as empty, so every non-crash row is deleted.
        if (tags == null) {
            tags = Collections.emptySet();
        }
        List<Long> ids = new ArrayList<Long>();
        Cursor cur = null;
        try {
            // The query skips crash rows (type 3), so they survive any tag set.
            cur = getReadableDatabase().query(TABLE_REPORT,
                    new String[] { ReportBean.Columns.ID, ReportBean.Columns.EVENT_CODE },
                    ReportBean.Columns.TYPE + "<>?", new String[] { String.valueOf(TYPE_CRASH) }, null, null, null);
            while (cur.moveToNext()) {
                // Example: tags {a} and non-crash rows 1 (a) and 2 (b), plus crash row 3 (b): only
                // id 2 is collected.
                if (!tags.contains(cur.getString(1))) {
                    ids.add(cur.getLong(0));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e, "filter error! ");
            // A failed read deletes nothing.
            return 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Deletion runs after the cursor is closed, in a single transaction through deleteIds.
        return ids.isEmpty() ? 0 : deleteIds(ids);
    }
    
    /**
     * 删除某App Key某类型的全部数据（该类型上报已关闭）。
     * 
     * @return 删除的条数。
     */
    public int filter(String appKey, int type) {
        try {
            // Unlike the tag filter, this deletes every row of the given type for the app key,
            // including crash rows when the type is 3.
            return getWritableDatabase().delete(TABLE_REPORT,
                    ReportBean.Columns.APP_KEY + "=? AND " + ReportBean.Columns.TYPE + "=?",
                    new String[] { appKey, String.valueOf(type) });
        } catch (Exception e) {
            LogUtil.e(TAG, e, "filter error! ");
        }
        return 0;
    }
    
    /** 本地缓存的策略，没有时为{@code null}。 */
    public StrategyBean getStrategyBean(String appKey) {
        StrategyBean bean = null;
        Cursor cur = null;
        try {
            cur = getReadableDatabase().query(TABLE_STRATEGY,
                    new String[] { StrategyBean.Columns.CONTENT, StrategyBean.Columns.POLICY },
                    StrategyBean.Columns.APP_KEY + "=?", new String[] { appKey }, null, null, null);
            if (cur.moveToFirst()) {
                // Returns null when the key has no row or the read fails.
                bean = new StrategyBean(appKey, cur.getBlob(0), cur.getLong(1));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e, "getStrategyBean error! ");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return bean;
    }
    
    /** 保存策略，同一App Key的旧策略被替换。 */
    public long putStrategyBean(StrategyBean bean) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(StrategyBean.Columns.APP_KEY, bean.getAppKey());
            cv.put(StrategyBean.Columns.CONTENT, bean.getContent());
            cv.put(StrategyBean.Columns.POLICY, bean.getPolicy());
            // replace removes any row with the same app key and inserts this one, returning the
            // new row id, or -1 on failure.
            return getWritableDatabase().replace(TABLE_STRATEGY, null, cv);
        } catch (Exception e) {
            LogUtil.e(TAG, e, "putStrategyBean error! ");
        }
        return -1;
    }
    
}
