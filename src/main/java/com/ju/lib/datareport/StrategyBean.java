/*
 * Row type for the cached strategy. It keeps one record per app key, holding the decoded strategy
 * XML and the policy sequence that XML carried. StrategyHelper writes and reads it through
 * ReportDatabase.
 */
package com.ju.lib.datareport;

import com.ju.lib.datalayer.database.annotation.Column;
import com.ju.lib.datalayer.database.annotation.Conflict;
import com.ju.lib.datalayer.database.annotation.NotNull;
import com.ju.lib.datalayer.database.annotation.PrimaryKey;
import com.ju.lib.datalayer.database.annotation.Table;
import com.ju.lib.datalayer.database.enums.AssignType;

@Table("strategy")
class StrategyBean {
    
    public static class Columns {
        public static final String APP_KEY = "app_key";
        public static final String CONTENT = "content";
        public static final String POLICY = "policy";
    }
    
    /**
     * Annotated as the caller-assigned primary key with REPLACE on conflict, so storing a strategy
     * for an existing app key overwrites that key's row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(Columns.APP_KEY)
    @Conflict(com.ju.lib.datalayer.database.enums.Strategy.REPLACE)
    private String app_key;
    
    /**
     * Decompressed strategy XML bytes, parsed again by StrategyHelper.parseContent when the server
     * yields no strategy.
     */
    @NotNull
    @Column(Columns.CONTENT)
    private byte[] content;
    
    /**
     * Sent back to the server as the policySeq query parameter; "0" is sent instead when no row
     * exists.
     */
    @NotNull
    @Column(Columns.POLICY)
    private long policy;
    
    public StrategyBean() {}
    
    public StrategyBean(String key, byte[] content, long policy) {
        super();
        this.app_key = key;
        this.content = content;
        this.policy = policy;
    }
    
    public String getAppKey() {
        return app_key;
    }
    
    public void setAppKey(String app_key) {
        this.app_key = app_key;
    }
    
    public byte[] getContent() {
        return content;
    }
    
    public void setContent(byte[] content) {
        this.content = content;
    }
    
    public long getPolicy() {
        return policy;
    }
    
    public void setPolicy(int policy) {
        this.policy = policy;
    }
    
    @Override
    public String toString() {
        return "StrategyBean: " + app_key + ", " + policy;
    }
    
}
