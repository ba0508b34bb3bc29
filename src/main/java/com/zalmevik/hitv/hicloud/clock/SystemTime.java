/*
 * Abstract clock; getInstance always returns the single CachedSystemTime from createInstance, and
 * the constructor ignores its arguments.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.app.Application;

public abstract class SystemTime {

	protected SystemTime(Application context, String areaId) {
	}

	/**
	 * Return the SystemTime singleton instance
	 */
	public static SystemTime getInstance(Application context, String areaId) {
		return CachedSystemTime.createInstance(context, areaId);
	}

	public abstract long currentTimeMillis();
}
