/*
 * Wraps a set of remote video-on-demand, comment and watch-history endpoints behind one shared
 * service object, and each method returns the raw response text. Every method follows one path. A
 * null map is replaced with an empty one where the method takes a map. setSystemParameters from
 * the base class runs, assembleUrl builds the URL, and HttpRequestUtil.request is called with
 * UTF-8 and a trailing 1. Read-style calls fold the map into the URL and use the overload taking
 * true. Write-style calls build the URL from the path alone and hand the map to request. Callers
 * outside the package obtain the object through getInstance, because the constructor is protected.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.service.VodAppTvService;

import java.util.HashMap;

public class VodAppTvServiceImpl extends VodAppTvService {
	/**
	 * One object shared by the whole process. It is volatile so that a thread seeing it non-null
	 * at the unlocked check also sees it fully constructed.
	 */
	private static volatile VodAppTvService instance = null;

	protected VodAppTvServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * The lock is taken only while no object exists, and the second null test stops two racing
	 * threads from each building one. An existing object is refreshed with the new info instead.
	 * setHiSDKInfo then runs on every path, including the call that just created the object, so
	 * the latest sdkInfo is always stored.
	 */
	public static VodAppTvService getInstance(HiSDKInfo sdkInfo) {
		if (null == instance) {
			synchronized (VodAppTvServiceImpl.class) {
				if (null == instance) {
					instance = new VodAppTvServiceImpl(sdkInfo);
				}
			}
		}

		else {
			instance.refresh(sdkInfo);
		}
		instance.setHiSDKInfo(sdkInfo);
		return instance;
	}

	@Override
	public String search(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		// Its return value is ignored, so the same map object is what assembleUrl receives next.
		// This call must therefore come before the URL is built.
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/search", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String getCategory(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/category", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String getCategoryVideoList(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/category/videolist", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String getCategoryFilters(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/category/filters", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String getDetails(String id, HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		// The id becomes a path segment through plain string concatenation, so id 42 gives
		// vodapptv/vod/details/42 and a null id gives the text null. The map still goes through
		// assembleUrl.
		String url = assembleUrl("vodapptv/vod/details/" + id, parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String addCollect(String id, HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		// Unlike getDetails, the id appears only in the path. The map, system fields included, is
		// passed to request rather than into the URL.
		String url = assembleUrl("vodapptv/vod/collect/add/" + id);
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String getCollectionsBrief(String id, HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/collections/brief/" + id, parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String addWatchhistory(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);
		// Write-style call: the URL is the bare path, and the caller's fields travel with the
		// request call.
		String url = assembleUrl("vodapptv/vod/watchhistory/add");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String getWatchhistoryBrief(String id, HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/watchhistory/brief/" + id, parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String delWatchhistory(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/watchhistory/del");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String delallWatchhistory(String accountId) {
		// This method takes no map from the caller, so the fresh map carries only what
		// setSystemParameters adds. accountId is carried in the path.
		HashMap<String, String> parameters = new HashMap<String, String>();
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/watchhistory/delall/" + accountId);
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String searchKeyWords(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/searchKeyWords", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String subscribeVideo(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/subscribeVideo");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String getWeixinPagedata(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/pagedata", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String getHotwords(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/hotwords", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String unsubscribeVideo(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/unsubscribeVideo");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String appdetails(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/appdetails", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String getcommentlist(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		// Comment endpoints use the wechattvcomment/api prefix instead of vodapptv, but the URL
		// assembly and request steps are unchanged.
		String url = assembleUrl("wechattvcomment/api/getcommentlist", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String usercomment(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("wechattvcomment/api/usercomment");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String appcollectAdd(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/appcollect/add");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String appcollectDel(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/appcollect/del");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String watchhistoryAdd(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		// This uses the vod/new/watchhistory/add path, which is separate from addWatchhistory's
		// vod/watchhistory/add. Both send the map through request.
		String url = assembleUrl("vodapptv/vod/new/watchhistory/add");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String contentBrowser(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		// The map is handed to request rather than placed in the URL.
		String url = assembleUrl("vodapptv/vod/contentBrowser");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}
}
