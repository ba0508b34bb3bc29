/*
 * Holds the resolved IPv4 addresses of one host name as an immutable value. Values are gathered in
 * a Builder, whose insertion-ordered sets drop repeated addresses. build() copies them into
 * read-only lists. builder() goes the other way, so a changed copy of an info can be made without
 * touching the original.
 */
package com.ju.lib.datacommunication.network.http.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolved addresses of one host name: IPv4 texts in order, the time they were obtained
 * (SystemClock.elapsedRealtime) and how long they stay valid (ttl, seconds).
 */
public class HostInfo {
    private final String mHostName;
    private final List<String> mIps;
    private final List<String> mProxyIps;
    private final long mTtl;
    private final long mTimeStamp;

    private HostInfo(Builder builder) {
        this.mHostName = builder.mHostName;
        // The sets are copied, so later calls on the same Builder don't reach this info, and the
        // list getIps returns can't be changed.
        this.mIps = Collections.unmodifiableList(new ArrayList<>(builder.mIps));
        this.mProxyIps = Collections.unmodifiableList(new ArrayList<>(builder.mProxyIps));
        this.mTtl = builder.mTtl;
        this.mTimeStamp = builder.mTimeStamp;
    }

    /**
     * A builder that starts from this info's values.
     */
    public Builder builder() {
        // Appending to the returned builder keeps the present order and skips repeats; for
        // example, ips [a, b] plus {b, c} build as [a, b, c].
        return new Builder()
                .setHostName(mHostName)
                .setTtl(mTtl)
                .setClientTimeStamp(mTimeStamp)
                .addIps(new LinkedHashSet<>(mIps))
                .addProxyIps(new LinkedHashSet<>(mProxyIps));
    }

    public String getHostName() {
        return mHostName;
    }

    public List<String> getIps() {
        return mIps;
    }

    public long getTtl() {
        return mTtl;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public int ipSize() {
        return mIps.size();
    }

    public static class Builder {
        private String mHostName;
        /**
         * Insertion-ordered, so an address added twice stays at its first position and is counted
         * once by ipSize.
         */
        private final Set<String> mIps = new LinkedHashSet<>();
        private final Set<String> mProxyIps = new LinkedHashSet<>();
        private long mTtl;
        private long mTimeStamp;

        public Builder setHostName(String hostName) {
            this.mHostName = hostName;
            return this;
        }

        public Builder setTtl(long ttl) {
            this.mTtl = ttl;
            return this;
        }

        public Builder setClientTimeStamp(long timeStamp) {
            this.mTimeStamp = timeStamp;
            return this;
        }

        public Builder addIps(Set<String> ips) {
            if (ips != null) {
                mIps.addAll(ips);
            }
            return this;
        }

        public Builder addProxyIps(Set<String> ips) {
            if (ips != null) {
                mProxyIps.addAll(ips);
            }
            return this;
        }

        public HostInfo build() {
            // The host name is the only required value; ttl and timestamp default to 0 and both
            // address lists may be empty.
            if (mHostName == null) {
                throw new IllegalStateException("hostName == null");
            }
            return new HostInfo(this);
        }
    }
}
