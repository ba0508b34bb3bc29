/*
 * Process-wide cache of resolved host records keyed by hostname, where each record expires by its
 * own timestamp and TTL, plus a set of hostnames marked unsupported. The map is only touched
 * inside synchronized methods, while the unsupported set is a copy-on-write set used without the
 * lock.
 */
package com.ju.lib.datacommunication.network.http.dns;

import android.os.SystemClock;

import com.ju.lib.datacommunication.network.http.core.HostInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class DnsCache {
    private Map<String, HostInfo> mCache = new HashMap<>();
    private Set<String> mUnsupported = new CopyOnWriteArraySet<>();

    public static final DnsCache getInstance() {
        return Holder.INSTANCE;
    }

    private DnsCache() {
    }

    public void addUnsupportedHostname(String hostname) {
        mUnsupported.add(hostname);
    }

    public boolean isUnsupportedHostname(String hostname) {
        return mUnsupported.contains(hostname);
    }

    public synchronized void put(HostInfo info) {

        mCache.put(info.getHostName(), info);

    }

    public synchronized HostInfo get(String hostname) {
        HostInfo result = mCache.get(hostname);
        if (result == null) {
            return null;
        }

        // Expired entries are removed on read, so only a later put refills them.
        if (isTimeout(result)) {
            mCache.remove(hostname);
            return null;
        }
        return result;
    }

    public synchronized void failed(String hostname, InetAddress address, long ttl) {
        HostInfo oldInfo = mCache.get(hostname);
        // For a single-address record, the TTL is cut to the given ttl when more life remains than
        // that, e.g. ttl 600 stamped 100 s ago leaves 500000 ms > 60000, so ttl 60 becomes the new
        // TTL stamped now.
        if (oldInfo != null && oldInfo.ipSize() == 1 && oldInfo.getTtl() > ttl) {
            if ((oldInfo.getTimeStamp() + oldInfo.getTtl() * 1000 - SystemClock.elapsedRealtime()) > ttl * 1000) {
                mCache.put(oldInfo.getHostName(), oldInfo.builder()
                        .setTtl(ttl)
                        .setClientTimeStamp(SystemClock.elapsedRealtime())
                        .build());
            }
        }
    }

    private boolean isTimeout(HostInfo info) {
        // Timestamps are elapsedRealtime milliseconds and TTL is seconds, so ttl 300 expires after
        // more than 300000 ms.
        return (SystemClock.elapsedRealtime() - info.getTimeStamp()) > info.getTtl() * 1000;
    }

    /**
     * Class initialisation of the holder creates the instance lazily and once, on the first
     * getInstance.
     */
    private static final class Holder {
        static final DnsCache INSTANCE = new DnsCache();
    }
}
