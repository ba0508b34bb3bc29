/*
 * Runs the sync on a dedicated looper thread. It prepares the looper, installs a SyncHandler in
 * the service, posts message 0, and loops until the handler quits.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.os.Looper;

class SyncThread extends Thread {
    final CachedSystemTime service;
    final String deviceId;
    
    SyncThread(CachedSystemTime service, String deviceId) {
        super();
        this.service = service;
        this.deviceId = deviceId;
    }
    
    @Override
    public void run() {
        Looper.prepare();
        service.syncHandler = new SyncHandler(this);
        service.syncHandler.sendEmptyMessage(0);
        Looper.loop();
    }

}
