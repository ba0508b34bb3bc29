/*
 * Thin wrapper that forwards execution and cancellation to one HttpStack. The selective cancel
 * methods walk the stack's running requests and cancel those whose id, tag code, URL or tag
 * matches.
 */
package com.ju.lib.datacommunication.network.http.core;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;

public class HiHttpClient {

	public static final int ERROR_UNKNOW = -1;
	public static final int ERROR_IO = 1001;
	public static final int ERROR_PARSE = 1002;
	public static final int ERROR_SIGNATURE = 1003;

	public static final String HTTP_COMMON_TAG = "HTTP1.";

	private final HttpStack mStack;

	public HiHttpClient(HttpStack stack) {
		mStack = stack;
	}

	public HttpStack getStack() {
		return mStack;
	}

	public HiResponse execute(HiRequest request) throws HttpException {
		return mStack.execute(request);
	}

	public void enqueue(HiRequest request, ICallback callback) {
		mStack.enqueue(request, callback);
	}

	public void cancel(HiRequest request) {
		mStack.cancel(request);
	}

	public void cancelAll() {
		mStack.cancelAll();
	}

	/**
	 * Ids come from HiRequest's counter, so this loop stops after the first match; the other
	 * cancel variants keep scanning and cancel every match.
	 */
	public void cancelById(int id) {
		Collection<HiRequest> requests = mStack.getRunningRequests();
		Iterator<HiRequest> iterator = requests.iterator();
		HiRequest request;
		while (iterator.hasNext()) {
			request = iterator.next();
			if (request.getId() == id) {
				mStack.cancel(request);
				break;
			}
		}
	}

	public void cancel(int tagCode) {
		Iterator<HiRequest> requests = mStack.getRunningRequests()
				.iterator();
		HiRequest request;
		while (requests.hasNext()) {
			request = requests.next();
			if (request.getTagCode() == tagCode) {
				mStack.cancel(request);

			}
		}
	}

	/**
	 * A null or empty URL cancels nothing; otherwise matching is exact string equality against the
	 * URL stored in each request.
	 */
	public void cancel(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Iterator<HiRequest> requests = mStack.getRunningRequests()
				.iterator();
		HiRequest request;
		while (requests.hasNext()) {
			request = requests.next();
			if (url.equals(request.getUrl())) {
				mStack.cancel(request);

			}
		}
	}

	/**
	 * Tags are compared by identity, not equals, so only the very object passed to
	 * HiRequest.Builder.tag matches; a null tag is rejected rather than matching requests that
	 * have no tag.
	 */
	public void cancelByTag(Object tag) {
		if (tag == null) {
			throw new NullPointerException("Tag is null! ");
		}

		Iterator<HiRequest> requests = mStack.getRunningRequests()
				.iterator();
		HiRequest request;
		while (requests.hasNext()) {
			request = requests.next();
			if (tag == request.getTag()) {
				mStack.cancel(request);
			}
		}
	}
}
