/*
 * Serializes a batch of beans to a JSON array, passes the bytes through a transform chain chosen
 * from the strategy, and sends them in one HTTP POST. Each link applies its own doTrans and hands
 * the result to its successor, so with both flags set the data is compressed first and encrypted
 * second. A network error or a non-200 response reaches the caller as IOException.
 */
package com.ju.lib.datareport;

import com.ju.lib.utils.log.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志Post器。
 * 
 *
 */
class ReportPoster {

	private static final String TAG = ReportPoster.class.getSimpleName();
	private static final String AES_KEY = "YOUR_AES_KEY_16B";
	private static final String AES_IV = "0000000000000005";
	private final TransChain mChain;

	public ReportPoster(Strategy strategy) {
		// Four combinations: compress then encrypt, compress only, encrypt only, or a pass-through
		// TransChain that returns the bytes unchanged.
		if (strategy.isCompress()) {
			if (strategy.isEncrypt()) {
				mChain = new ZipChain(new SecretChain());
			} else {
				mChain = new ZipChain();
			}
		} else {
			if (strategy.isEncrypt()) {
				mChain = new SecretChain();
			} else {
				mChain = new TransChain();
			}
		}
	}

	public void post(String url, Collection<ReportBean> beans)
			throws IOException {
		JSONArray array = new JSONArray();
		JSONObject obj;
		for (ReportBean bean : beans) {
			try {
				// Each bean's data must parse as a JSON object; beans that fail are left out of
				// the array, while the caller still treats the whole batch as sent.
				obj = new JSONObject(bean.getData());
				array.put(obj);
			} catch (JSONException e) {
			}
		}
		// getBytes() uses the platform default charset, which is UTF-8 on Android.
		byte[] bytes = array.toString().getBytes();
		bytes = mChain.trans(bytes);
		upload(url, bytes);
	}

	/**
	 * 上传。
	 * 
	 * @param url
	 *            地址。
	 * @param bytes
	 *            byte数组。
	 * @throws IOException
	 */
	private void upload(String url, byte[] bytes) throws IOException {
		LogUtil.d(TAG, "upload: " + url + ", length = " + bytes.length);
		DataOutputStream output = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Connecting and reading each give up after 6 seconds.
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(6000);
			connection.setRequestProperty("Content-Type",
					"application/octet-stream");
			connection.connect();
			output = new DataOutputStream(connection.getOutputStream());
			output.write(bytes);
			output.flush();
			int code = connection.getResponseCode();
			LogUtil.d(TAG, url + " RESPONSE " + code);
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("Response code: " + code);
			}
		} finally {
			// Runs even when the write or the response check throws, so the stream is closed and
			// the connection released.
			Util.close(output);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 传输链。
	 * 
	 *
	 */
	private static class TransChain {
		private TransChain mNext;

		public TransChain() {
		}

		public TransChain(TransChain next) {
			this.mNext = next;
		}

		/**
		 * Final, so subclasses change only doTrans; this link's transform always runs before
		 * mNext's.
		 */
		public final byte[] trans(byte[] src) {
			byte[] rtn = doTrans(src);
			if (mNext != null) {
				rtn = mNext.trans(rtn);
			}
			return rtn;
		}

		protected byte[] doTrans(byte[] src) {
			return src;
		}
	}

	private static class SecretChain extends TransChain {
		/**
		 * Every SecretChain builds its own AES from the class key and IV constants.
		 */
		AES mSectet = new AES(AES_KEY, AES_IV);

		public SecretChain() {
		}

		public SecretChain(TransChain next) {
			super(next);
		}

		@Override
		protected byte[] doTrans(byte[] src) {
			return mSectet.encrypt(src);
		}

	}

	/**
	 * 压缩。
	 * 
	 *
	 */
	private static class ZipChain extends TransChain {
		Zip mZip = new Zip();

		public ZipChain() {
		}

		public ZipChain(TransChain next) {
			super(next);
		}

		@Override
		protected byte[] doTrans(byte[] src) {
			return mZip.compress(src);
		}

	}

}
