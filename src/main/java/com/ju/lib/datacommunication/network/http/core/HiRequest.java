/*
 * Describes one HTTP request as an immutable value built by Builder: URL, method, headers,
 * optional body, retry count, tag code, tag, signature and an optional host-to-IP replacement.
 * Builder enforces which methods may carry a body and that a URL is set. The static createBody
 * factories supply Body implementations for strings, byte ranges and files. The only mutable field
 * is the cancelable handle, which is set and read from within the package.
 */
package com.ju.lib.datacommunication.network.http.core;

import android.net.Uri;
import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HiRequest {
	private final int mId;
	private final Method mMethod;
	private final String mUrl;
	private final HiHttpHeaders mHeaders;
	private final int mRetry;
	private final Body mBody;
	private final int mTagCode;
	private final Object mTag;
	private final ISignature mSignature;
	private final ReplaceHost replaceHost;

	private HttpStack.Cancelable mCancelable;

	/**
	 * Shared by all requests: getAndIncrement gives each new request a distinct id until the int
	 * wraps past Integer.MAX_VALUE into negative values.
	 */
	private static final AtomicInteger ID = new AtomicInteger(0);

	private HiRequest(Builder builder) {
		this.mId = ID.getAndIncrement();
		this.mUrl = builder.mUrl;
		this.mMethod = builder.mMethod;
		// Headers are frozen here, so changing the builder afterwards does not change this
		// request.
		this.mHeaders = builder.mHeaders.build();
		this.mBody = builder.mBody;
		this.mTagCode = builder.mTagCode;
		this.mTag = builder.mTag;
		this.mRetry = builder.mRetry;
		this.replaceHost = builder.replaceHost;
		this.mSignature = builder.mSignature;
	}

	public ReplaceHost getReplaceHost() {
		return replaceHost;
	}

	public String getUrl() {
		return mUrl;

	}

	public Method getMethod() {
		return mMethod;
	}

	public HiHttpHeaders getHeaders() {
		return mHeaders;
	}

	public String getHeader(String name) {
		return mHeaders.get(name);
	}

	public Body getBody() {
		return mBody;
	}

	public int getId() {
		return mId;
	}

	public int getRetry() {
		return mRetry;
	}

	public ISignature getSignature() {
		return mSignature;
	}

	public int getTagCode() {
		return mTagCode;
	}

	public Object getTag() {
		return mTag;
	}

	void setCancelable(HttpStack.Cancelable cancelable) {
		mCancelable = cancelable;
	}

	HttpStack.Cancelable getCancelable() {
		return mCancelable;
	}

	public enum Method {
		GET, HEAD, PUT, DELETE, POST, PATCH,
	}

	public static class Builder {

		private String mUrl;
		private Method mMethod = Method.GET;
		private HiHttpHeaders.Builder mHeaders = new HiHttpHeaders.Builder();
		private Body mBody;
		private Object mTag;
		private int mTagCode;
		private int mRetry;
		private ISignature mSignature;
		private ReplaceHost replaceHost;

		/**
		 * A null URL is ignored and leaves any earlier URL in place; otherwise the string is
		 * parsed and re-serialized through Uri.
		 */
		public Builder url(String url) {
			return url != null ? url(Uri.parse(url)) : this;
		}

		public Builder url(String url, Map<String, String> params) {
			if (url != null) {
				Uri.Builder builder = Uri.parse(url).buildUpon();
				if (params == null) {
					return url(builder.build());
				} else {
					Iterator<Map.Entry<String, String>> iterator = params.entrySet()
							.iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						builder.appendQueryParameter(entry.getKey(),
								entry.getValue() == null ? "" : entry.getValue());

					}
				}
				return url(builder.build());
			}
			return this;
		}

		public Builder url(Uri url) {
			if (url != null) {
				mUrl = url.toString();
			}
			return this;
		}

		/**
		 * Replaces every existing value of the name, ignoring case, whereas addHeader keeps them.
		 * A null value becomes an empty string because HiHttpHeaders rejects null.
		 */
		public Builder header(String name, String value) {
			mHeaders.set(name, value == null ? "" : value);
			return this;
		}

		public Builder addHeader(String name, String value) {
			mHeaders.add(name, value == null ? "" : value);
			return this;
		}

		public Builder removeHeader(String name) {
			mHeaders.removeAll(name);
			return this;
		}

		public Builder get() {
			return method(Method.GET, null);
		}

		public Builder head() {
			return method(Method.HEAD, null);
		}

		public Builder post(Body body) {
			return method(Method.POST, body);
		}

		public Builder delete(Body body) {
			return method(Method.DELETE, body);
		}

		/**
		 * Uses a zero-length body with no content type, since DELETE permits a body but does not
		 * require one.
		 */
		public Builder delete() {
			return delete(createBody(null, new byte[0]));
		}

		public Builder put(Body body) {
			return method(Method.PUT, body);
		}

		public Builder patch(Body body) {
			return method(Method.PATCH, body);
		}

		/**
		 * POST, PUT and PATCH need a body, DELETE may have one, and GET and HEAD must not. A call
		 * that breaks this throws and leaves the current method and body unchanged.
		 */
		public Builder method(Method method, Body body) {
			if (method == null) {
				throw new NullPointerException("method == null");
			}
			if (body != null && !permitsRequestBody(method)) {
				throw new IllegalArgumentException("method " + method
						+ " must not have a request body.");

			}
			if (body == null && requiresRequestBody(method)) {
				throw new IllegalArgumentException("method " + method
						+ " must have a request body.");

			}
			this.mMethod = method;
			this.mBody = body;
			return this;
		}

		private boolean requiresRequestBody(Method method) {
			return method.equals(Method.POST) || method.equals(Method.PUT)
					|| method.equals(Method.PATCH);
		}

		private boolean permitsRequestBody(Method method) {
			return requiresRequestBody(method) || method.equals(Method.DELETE);

		}

		public Builder retry(int retry) {
			this.mRetry = retry;
			return this;
		}

		public Builder signature(ISignature signature) {
			this.mSignature = signature;
			return this;
		}

		public Builder tagCode(int tagCode) {
			this.mTagCode = tagCode;
			return this;
		}

		public Builder tag(Object tag) {
			this.mTag = tag;
			return this;
		}

		public Builder replaceHost(String host, String ip) {
			replaceHost = new ReplaceHost(host, ip);
			return this;
		}

		/**
		 * Only the URL is required; the method defaults to GET with no body, and retry and tag
		 * code default to 0.
		 */
		public HiRequest build() {
			if (mUrl == null) {
				throw new IllegalStateException("url == null");
			}
			return new HiRequest(this);
		}

	}

	public abstract static class Body {

		public abstract String contentType();

		/**
		 * -1 means the length is not known in advance.
		 */
		public long contentLength() throws IOException {
			return -1;
		}

		public abstract void writeTo(OutputStream outputStream)
				throws IOException;
	}

	/**
	 * Encodes the string with the charset named in contentType, so 'text/plain; charset=GBK' uses
	 * GBK. Without one it uses UTF-8 and appends '; charset=utf-8' so the header matches the
	 * bytes. A null or empty contentType is left as it is. An unknown charset name makes
	 * Charset.forName throw.
	 */
	public static Body createBody(String contentType, String content) {

		Charset charset = null;
		if ((!TextUtils.isEmpty(contentType))
				&& (!TextUtils.isEmpty(getCharset(contentType)))) {
			charset = Charset.forName(getCharset(contentType));
		}

		if (charset == null) {

			charset = Charset.forName("UTF-8");

			if (!TextUtils.isEmpty(contentType)) {
				contentType += "; charset=utf-8";
			}
		}

		return createBody(contentType, content.getBytes(charset));
	}

	/**
	 * Takes the text after the first '=' that follows 'charset', up to the next ';' or the end,
	 * and trims it. For example, 'text/html; charset = utf-8; q=1' yields 'utf-8'. Returns null
	 * when either 'charset' or the '=' is missing.
	 */
	private static String getCharset(String contentType) {
		String charset = null;
		int index = contentType.indexOf("charset");
		if (index >= 0) {
			index = index + "charset".length();
			index = contentType.indexOf("=", index);
			if (index >= 0) {
				int endIndex = contentType.indexOf(";", index);
				if (endIndex < 0) {
					endIndex = contentType.length();
				}
				charset = contentType.substring(index + "=".length(),
						endIndex).trim();
			}
		}
		return charset;
	}

	public static Body createBody(final String contentType,
			final byte[] content) {
		return createBody(contentType, content, 0, content.length);
	}

	/**
	 * The body holds the caller's array itself and writes exactly byteCount bytes from offset,
	 * which contentLength also reports, so changes made to the array before writeTo runs are sent.
	 */
	public static Body createBody(final String contentType,
			final byte[] content, final int offset, final int byteCount) {
		if (content == null) {
			throw new NullPointerException("content == null");
		}
		checkOffsetAndCount(content.length, offset, byteCount);
		return new Body() {

			@Override
			public String contentType() {
				return contentType;
			}

			@Override
			public long contentLength() {
				return byteCount;
			}

			@Override
			public void writeTo(OutputStream outputStream) throws IOException {
				outputStream.write(content, offset, byteCount);
			}
		};
	}

	/**
	 * Checks in long arithmetic and compares arrayLength - offset with count instead of adding
	 * offset and count, so large values cannot overflow. For example, length 10, offset 4 and
	 * count 7 fail because only 6 bytes remain.
	 */
	private static void checkOffsetAndCount(long arrayLength, long offset,
			long count) {

		if (offset < 0 || count < 0 || offset > arrayLength
				|| arrayLength - offset < count) {
			throw new ArrayIndexOutOfBoundsException();

		}
	}

	/**
	 * The file is only opened when writeTo runs, so each call rereads it. contentLength reports
	 * File.length(), which is 0 for a missing file, while writeTo then throws.
	 */
	public static Body createBody(final String contentType, final File file) {
		return new Body() {
			@Override
			public String contentType() {
				return contentType;
			}

			@Override
			public long contentLength() {
				return file.length();
			}

			@Override
			public void writeTo(OutputStream outputStream) throws IOException {
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(file);

					byte[] buffer = new byte[4096];
					int read;
					while ((read = fileInputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}
				} finally {
					// Closing in finally releases the stream even when a write fails; a close
					// error is swallowed so it cannot replace the write's exception.
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException ignored) {}
					}
				}
			}
		};
	}

	public static class ReplaceHost {
		public final String host;
		public final String ip;

		/**
		 * Both the host and the IP must be non-empty, otherwise construction throws
		 * IllegalArgumentException.
		 */
		public ReplaceHost (String host1, String ip1) {
			if (TextUtils.isEmpty(host1) || TextUtils.isEmpty(ip1)) {
				throw new IllegalArgumentException("host = " + host1 + ", ip = " + ip1);
			}

			host = host1;
			ip = ip1;
		}
	}
}
