/*
 * Holds one cached report row: app key, type, event code, data payload and save time, plus the row
 * id that ReportDatabase fills in after a save or a read.
 */
package com.ju.lib.datareport;

/**
 * 上报数据，缓存在{@link ReportDatabase}的report表中。
 */
class ReportBean {
    
    /**
     * These names are used by ReportDatabase's table definition, inserts and queries; renaming one
     * without raising the database version leaves existing tables with the old names.
     */
    public static class Columns {
        public static final String ID = "_id";
        public static final String APP_KEY = "app_key";
        public static final String TYPE = "type";
        public static final String EVENT_CODE = "event_code";
        public static final String DATA = "data";
        public static final String TIME = "time";
    }
    
    /** 数据库行ID，未存储时为-1。 */
    private long id = -1;
    private String app_key;
    private int type;
    private String event_code;
    private String data;
    private long time;
    
    public ReportBean(String appKey, int type, String eventCode, String data, long time) {
        this.app_key = appKey;
        this.type = type;
        this.event_code = eventCode;
        this.data = data;
        this.time = time;
    }
    
    public long getId() {
        return id;
    }
    
    /**
     * Package-private so that only ReportDatabase sets it, after an insert or when reading a row;
     * ReportDatabase.delete finds rows by this id.
     */
    void setId(long id) {
        this.id = id;
    }
    
    public String getAppKey() {
        return app_key;
    }
    
    public int getType() {
        return type;
    }
    
    public String getEventCode() {
        return event_code;
    }
    
    public String getData() {
        return data;
    }
    
    public long getTime() {
        return time;
    }
    
    @Override
    public String toString() {
        // The data payload is left out.
        return "ReportBean: " + id + ", " + app_key + ", " + type + ", " + event_code + ", " + time;
    }
    
}
