package com.zalmevik.hitv.hicloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's message service, an Android Service that CrashHandler stops when the app crashes.
 * It offers no binding.
 */
public class MessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
