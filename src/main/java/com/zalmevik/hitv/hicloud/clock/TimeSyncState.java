package com.zalmevik.hitv.hicloud.clock;

/**
 * The server time of the last successful sync and the elapsedRealtime at which it was taken; both
 * 0 until a sync succeeds. Written by the sync thread, read by any thread.
 */
public class TimeSyncState {

    /** The clock this state belongs to. */
    final CachedSystemTime owner;

    private volatile long syncedTime;

    private volatile long syncElapsed;

    public TimeSyncState(CachedSystemTime owner) {
        this.owner = owner;
    }

    public long getSyncedTime() {
        return syncedTime;
    }

    public void setSyncedTime(long syncedTime) {
        this.syncedTime = syncedTime;
    }

    public long getSyncElapsed() {
        return syncElapsed;
    }

    public void setSyncElapsed(long syncElapsed) {
        this.syncElapsed = syncElapsed;
    }
}
