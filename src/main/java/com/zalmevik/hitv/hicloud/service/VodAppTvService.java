package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.util.HashMap;

/**
 * Client of the video-on-demand endpoints (vodapptv and wechattvcomment). The implementation is
 * VodAppTvServiceImpl; every method returns the raw reply text.
 */
public abstract class VodAppTvService extends HiCloudService {

	protected VodAppTvService(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * Request to vodapptv/vod/search.
	 */
	public abstract String search(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/category.
	 */
	public abstract String getCategory(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/category/videolist.
	 */
	public abstract String getCategoryVideoList(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/category/filters.
	 */
	public abstract String getCategoryFilters(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/details/.
	 */
	public abstract String getDetails(String id, HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/collect/add/.
	 */
	public abstract String addCollect(String id, HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/collections/brief/.
	 */
	public abstract String getCollectionsBrief(String id, HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/watchhistory/add.
	 */
	public abstract String addWatchhistory(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/watchhistory/brief/.
	 */
	public abstract String getWatchhistoryBrief(String id, HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/watchhistory/del.
	 */
	public abstract String delWatchhistory(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/watchhistory/delall/.
	 */
	public abstract String delallWatchhistory(String accountId);

	/**
	 * Request to vodapptv/vod/searchKeyWords.
	 */
	public abstract String searchKeyWords(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/subscribeVideo.
	 */
	public abstract String subscribeVideo(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/pagedata.
	 */
	public abstract String getWeixinPagedata(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/hotwords.
	 */
	public abstract String getHotwords(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/unsubscribeVideo.
	 */
	public abstract String unsubscribeVideo(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/appdetails.
	 */
	public abstract String appdetails(HashMap<String, String> parameters);

	/**
	 * Request to wechattvcomment/api/getcommentlist.
	 */
	public abstract String getcommentlist(HashMap<String, String> parameters);

	/**
	 * Request to wechattvcomment/api/usercomment.
	 */
	public abstract String usercomment(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/appcollect/add.
	 */
	public abstract String appcollectAdd(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/appcollect/del.
	 */
	public abstract String appcollectDel(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/new/watchhistory/add.
	 */
	public abstract String watchhistoryAdd(HashMap<String, String> parameters);

	/**
	 * Request to vodapptv/vod/contentBrowser.
	 */
	public abstract String contentBrowser(HashMap<String, String> parameters);
}
