/*
 * Keeps one pending timer on the main looper; when it fires, it runs SignonProvider.signon on a
 * new thread to sign on again before the token expires. getInstance hands out a shared instance
 * that is created on first use. startAtDelayedTime replaces any pending timer, and
 * stopRefreshToken clears it.
 */
package com.zalmevik.hitv.hicloud.account.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.provider.SignonProvider;

public class ResignonThread {
	private Handler mHandler = null;
	public static ResignonThread instance = null;
	private static final String TAG = "ResignonThread";
	
	public ResignonThread() {
		// The main looper lets this Handler be built from any thread; the sign-on itself runs on a
		// separate thread.
		mHandler = new Handler(AccountApplication.getContext().getMainLooper())
		{
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					// 主动向loginmode 请求Resignon
					new Thread(new Runnable() {

						@Override
						public void run() {
							SignonProvider.signon();
						}
					}).start();
					break;

				default:
					break;
				}
			}
			
		};
	}
	
	public static ResignonThread getInstance()
	{
		if (instance == null)
			instance = new ResignonThread();
		return instance;
	}
	
	/**
	*<li>函数名:startAtDelayedTime</li>
	*<li>功能:发送一条延时消息指定时间后去 重访问loginmode </li>
	*<li>参数:@param delayMillis -- 延时时间,以秒为单位</li>
	*<li>返回值:void</li>
	*/
	public void startAtDelayedTime(int delayMillis)
	{
		if (mHandler != null)
		{
			// Removing the old message first keeps at most one resign-on pending from this method.
			mHandler.removeMessages(1001);
			Log.d(TAG, "delayMillis="+delayMillis);
			// Fires at 90% of the lifetime, which is given in seconds, using long arithmetic: 3600
			// s gives 1000 × 3600 × 9 / 10 = 3,240,000 ms, or 54 minutes.
			mHandler.sendEmptyMessageDelayed(1001, 1000L * delayMillis * 9L / 10L);
		}
	}
	
	/**
	*<li>函数名:stopRefreshToken</li>
	*<li>功能:停止重访</li>
	*<li>返回值:void</li>
	*/
	public void stopRefreshToken()
	{
		if (mHandler != null)
			mHandler.removeMessages(1001);
	}
}
