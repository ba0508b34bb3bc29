/*
 * Creates and migrates the SQLite store holding download tasks, DownloadingThread rows and notify
 * tasks. SQLiteOpenHelper calls onCreate for a new file and onUpgrade or onDowngrade when the
 * stored version differs from DB_VERSION. An upgrade from version 9 or lower rebuilds only
 * DownloadTask: upgradeProcessTables moves the old rows into a temp table and creates the current
 * schema, then the chosen branch copies them back, filling columns the old version lacked with
 * literals. A SQL failure during upgrade, and every downgrade, drops the tables and recreates them
 * empty.
 */
package com.zalmevik.hitv.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevik.hitv.logging.HiLog;

/**
 * Database OpenHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "appstoredownload.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; a new version
     * needs its own copy branch there.
     */
    public static final int DB_VERSION = 10;
    private Context mContext = null;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Holds the pre-upgrade rows during the copy; it stays in place afterwards and is dropped at
     * the start of the next rebuild.
     */
    final String tempTableName = "DownloadTask_temp";

    private final String APPSTORE_TV = "com.zalmevik.store.tv";
    private final String APPSTORE_PHONE = "com.zalmevik.hiphone.appstore";
    private final String GAMECENTER_PHONE = "com.zalmevik.hiphone.gamecenter";
    
    public void onCreate(SQLiteDatabase db) {
        try {
            // The DownloadTask schema and index come from DownloadDBSql, the same text the upgrade
            // uses, so new and upgraded databases match.
            db.execSQL(DownloadDBSql.TABLE_DOWNLOADTASK_CREATSTR);
            db.execSQL(DownloadDBSql.DOWNLOADTASK_UNIQUEINDEX);
            // No foreign key ties TASKID to DownloadTask, so the database does not remove these
            // rows along with their task.
            String createDownLoadingThread = "Create TABLE DownloadingThread" +
                    "("+
                    "[THREADID] integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "[TASKID] integer NOT NULL," +
                    "[STARTPOS] integer NOT NULL," +
                    "[LENGTH] integer NOT NULL," +
                    "[DOWNLOADSIZE] integer NOT NULL"
                    +")";
            db.execSQL(createDownLoadingThread);
            
            // ON CONFLICT ROLLBACK makes an insert with a duplicate TASKID roll back the whole
            // transaction, whereas DownloadTask replaces the old row.
            String createNotifyTask = "Create TABLE NotifyTask" +
            "("+
            "[TASKID] integer NOT NULL," +
            "[APPID] integer NOT NULL DEFAULT 0," +
            "[APPNAME] varchar(100)," +
            "[APPSIZE] integer," +
            "[APPVERSION] varchar(50) NOT NULL," +
            "[APKVERSION] varchar(50)," +
            "[APPPACKNAME] varchar(128)," +
            "[APPICONURL] varchar(128)," +
            "[DEVELOPER] varchar(100)," +
            "[ACTIONTYPE] integer ," +
            "[LOGINNAME] varchar(64)," +
            "[SUBSCRIBERID] integer," +
            "[CREATEDATE] integer," +
            "Primary Key(TASKID) ON CONFLICT Rollback)";
            db.execSQL(createNotifyTask);

        } catch (SQLException e) {
            // A failing statement is only printed, so tables created before it remain and later
            // ones are missing.
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (mContext != null)
                mContext.getPackageName();
            
            // Branches are tested in order: 6 or less, exactly 7, then 8 and 9, each copying into
            // the 41-column table.
            if (oldVersion <= 6) {
                db.beginTransaction();

                upgradeProcessTables(db);

                // INSERT … SELECT names no target columns, so values match by position: 27 copied
                // columns plus 14 literals fill the 41 columns of TABLE_DOWNLOADTASK_CREATSTR in
                // its order.
                String insert_columnName = "TASKID,APPID,APPNAME,APPSIZE,APPVERSION,APKVERSION,APPPACKNAME,APPICONURL,ICONCACHEPATH,APPDOWNLOADURL,DEVELOPER,SAVEPATH,FILENAME,DOWNLOADSTATUS,INSTALLSTATUS,THREADSIZE,LOGINNAME,SUBSCRIBERID,DOWNLOADSIZE,CREATEDATE,ENDDATE,DOWNLOADTYPE,STORETYPE,ERRORCODE,GENREINFO,SESSIONID,NETWORKFLAG,"
                    + "0,'','','',0,'','',0,0,0,0,'','',''" ;
                  
                String s = "INSERT INTO DownloadTask SELECT " + insert_columnName + " FROM "
                        + tempTableName;
                db.execSQL(s);

                // Marks this nested transaction successful before ending it; if a statement above
                // throws, these lines are skipped and the catch block ends it instead.
                db.setTransactionSuccessful();
                db.endTransaction();
            } else if (oldVersion == 7) {
                db.beginTransaction();

                upgradeProcessTables(db);

                // A version 7 table already has the 8 patch columns, so 35 are copied and six
                // literals fill the appointment columns.
                String insert_columnName5 = "TASKID,APPID,APPNAME,APPSIZE,APPVERSION,APKVERSION,APPPACKNAME,APPICONURL,ICONCACHEPATH,APPDOWNLOADURL,DEVELOPER,SAVEPATH,FILENAME,DOWNLOADSTATUS,INSTALLSTATUS,THREADSIZE,LOGINNAME,SUBSCRIBERID,DOWNLOADSIZE,CREATEDATE,ENDDATE,DOWNLOADTYPE,STORETYPE,ERRORCODE,GENREINFO,SESSIONID,NETWORKFLAG,"
                      + "ISPATCHTASK,PATCHURL,PATCHSAVEPATH,PATCHFILENAME,PATCHFILESIZE,PATCHMD5,SIGNMD5,TARGETAPKPATCHVERSION,"
                      + "0,0,0,'','',''" ;
	              
                String s5 = "INSERT INTO DownloadTask SELECT " + insert_columnName5 + " FROM "
                    + tempTableName;
                    db.execSQL(s5);
                    
                db.setTransactionSuccessful();
                db.endTransaction();
            } else if (oldVersion <= 9) {
                db.beginTransaction(); 

                upgradeProcessTables(db);

                // Versions 8 and 9 already have all 41 columns, so every column is copied one to
                // one.
                String insert_columnName8 = "TASKID,APPID,APPNAME,APPSIZE,APPVERSION,APKVERSION,APPPACKNAME,APPICONURL,ICONCACHEPATH,APPDOWNLOADURL,DEVELOPER,SAVEPATH,FILENAME,DOWNLOADSTATUS,INSTALLSTATUS,THREADSIZE,LOGINNAME,SUBSCRIBERID,DOWNLOADSIZE,CREATEDATE,ENDDATE,DOWNLOADTYPE,STORETYPE,ERRORCODE,GENREINFO,SESSIONID,NETWORKFLAG,"
                      + "ISPATCHTASK,PATCHURL,PATCHSAVEPATH,PATCHFILENAME,PATCHFILESIZE,PATCHMD5,SIGNMD5,TARGETAPKPATCHVERSION,"
                      + "ISAPPOINTMENTTASK,APPOINTMENTNUMS,APPOINTMENTBEGINTIME,DESCRIPTION,APPOINTMENTURL,EXTRAINFO" ;
	              
                String s8 = "INSERT INTO DownloadTask SELECT " + insert_columnName8 + " FROM "
                            + tempTableName;
                    db.execSQL(s8);
                    
                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                // Any other old version is not copied: the tables are dropped and recreated empty.
                initDatabase(db);
                onCreate(db);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            if (oldVersion <= 9) {
                // The failing branch left its own transaction open; close it so the rebuild
                // below runs in, and is kept by, the helper's transaction.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            // After any SQL failure the rebuilt DownloadTask starts empty, so the stored tasks are
            // lost.
            initDatabase(db);
            onCreate(db);
        }
    }
 
    private void upgradeProcessTables(SQLiteDatabase db){
        // Both index names are dropped first because a rename keeps the table's indexes and their
        // names, so creating downloadTaskUniqueNew again would otherwise fail; the old name covers
        // databases still carrying that index.
        db.execSQL("DROP INDEX IF EXISTS " + DownloadDBSql.INDEX_DOWNLOADTASK_OLD);
        db.execSQL("DROP INDEX IF EXISTS " + DownloadDBSql.INDEX_DOWNLOADTASK);
        
        // rename old table
        db.execSQL("DROP TABLE IF EXISTS " + tempTableName);

        // The temp table was dropped just before, so this rename cannot clash with one left by an
        // earlier upgrade.
        String s1 = "ALTER TABLE " + DownloadDBSql.TASK_TABLE_NAME + " RENAME TO " + tempTableName;
        db.execSQL(s1);

        // create new table
        db.execSQL(DownloadDBSql.TABLE_DOWNLOADTASK_CREATSTR);
        
        // add unique index downloadTaskUniqueNew
        db.execSQL(DownloadDBSql.DOWNLOADTASK_UNIQUEINDEX);  
    }    
    
    /**
     * Errors are only printed, so the onCreate that follows still runs.
     */
    private void initDatabase(SQLiteDatabase db){
      try
      {
          String s = "DROP TABLE IF EXISTS " + DownloadDBSql.TASK_TABLE_NAME;
          db.execSQL(s);
         
          s = "DROP TABLE IF EXISTS DownloadingThread";
          db.execSQL(s);
          
          s = "DROP TABLE IF EXISTS NotifyTask";
          db.execSQL(s);
          s = "DROP INDEX IF EXISTS " + DownloadDBSql.INDEX_DOWNLOADTASK;
          db.execSQL(s);
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
    
    /**
     * Replaces SQLiteOpenHelper's default, which throws on a downgrade; here every downgrade loses
     * all stored rows.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HiLog.d("onDowngrade", "DataBaseAccess onDowngrade:" + oldVersion
                + " " + newVersion);
        try {
            String s = "DROP TABLE IF EXISTS " + DownloadDBSql.TASK_TABLE_NAME;
            db.execSQL(s);

            s = "DROP TABLE IF EXISTS DownloadingThread";
            db.execSQL(s);

            s = "DROP TABLE IF EXISTS NotifyTask";
            db.execSQL(s);

            s = "DROP INDEX IF EXISTS " + DownloadDBSql.INDEX_DOWNLOADTASK;
            db.execSQL(s);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(db);
    }
}
