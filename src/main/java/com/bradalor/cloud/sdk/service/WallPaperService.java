/*
 * Declares the request operations for wallpaper and theme content, such as recommendations,
 * rankings, search, comments, scores, orders and downloads, without implementing any of them.
 * Every operation takes the same three inputs: a service domain, an autoSwitch flag and a map of
 * string parameters. Each returns a reply object specific to that operation. Callers obtain a
 * concrete object through getService, which hands the given IHttpApi to WallPaperServiceImpl.
 * Subclasses reach the network through the protected httpApi field, which is set once in the
 * constructor.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.wallpaper.MobilebrowserLableReplay;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeBaseReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeCommentReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeDownloadReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeHotWordReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeOrderCommitReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeOrderReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeRankReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeRecommendReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeResourceDetailReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeResourceReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeScoreReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeSearchReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeTopicReply;
import com.bradalor.cloud.sdk.service.impl.WallPaperServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

/**
 * Abstract, so the declared operations can only be used through a subclass; getService is the only
 * way this class offers to obtain one.
 */
public abstract class WallPaperService extends HiCloudService {

	/**
	 * HTTP client used by subclasses to send requests; it is assigned only in the constructor
	 * here, so it stays fixed for each instance unless a subclass reassigns it.
	 */
	protected IHttpApi httpApi;

	/**
	 * Protected, so only subclasses and classes in this package can build an instance; the given
	 * client is stored as is, and a null argument is not rejected here.
	 */
	protected WallPaperService(IHttpApi httpApi) {
		super();

		this.httpApi = httpApi;
	}

	public static WallPaperService getService(IHttpApi httpApi) {
		// Delegates to WallPaperServiceImpl.getInstance, so callers depend only on this abstract
		// type while the concrete class decides which instance to return and how it uses the given
		// client.
		return WallPaperServiceImpl.getInstance(httpApi);
	}

	/**************************** 壁纸推荐 ****************************/

	/**
	 * 壁纸推荐
	 */
	public abstract ThemeRecommendReply getThemeRecommend(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 壁纸专区 ****************************/

	/**
	 * 壁纸专区
	 */
	public abstract ThemeResourceReply getThemeResource(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 壁纸专题 ****************************/

	/**
	 * 壁纸专题
	 */
	public abstract ThemeTopicReply getThemeTopic(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 壁纸排行 ****************************/

	/**
	 * 壁纸排行
	 */
	public abstract ThemeRankReply getThemeRank(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 热门关键字 ****************************/

	/**
	 * 热门关键字
	 */
	public abstract ThemeHotWordReply getThemeHotWord(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 主题最新订阅 ****************************/

	/**
	 * 主题最新订阅(最新下载)
	 */
	public abstract ThemeOrderReply getThemeOrder(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 提交订单 ****************************/

	/**
	 * 提交订单
	 */
	public abstract ThemeOrderCommitReply commitOrder(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 壁纸下载详情 ****************************/

	/**
	 * 壁纸下载详情
	 */
	public abstract ThemeDownloadReply themeDownload(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 壁纸换一换 ****************************/

	/**
	 * 壁纸换一换
	 */
	public abstract MobilebrowserLableReplay mobilebrowserLable(
			String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params);

	/**************************** 壁纸喜欢 ****************************/

	/**
	 * 壁纸喜欢
	 */
	public abstract ThemeBaseReply mobilebrowserRecommendlog(
			String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params);

	/**************************** 主题搜索 ****************************/

	/**
	 * 主题搜索
	 */
	public abstract ThemeSearchReply themeSearch(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 主题评论 ****************************/

	/**
	 * 主题评论
	 */
	public abstract ThemeCommentReply themeGetComments(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 主题上传评论 ****************************/

	/**
	 * 主题上传评论
	 */
	public abstract ThemeBaseReply uploadThemeComments(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 主题上传评分 ****************************/

	/**
	 * 主题上传评分
	 */
	public abstract ThemeScoreReply uploadThemeScore(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**************************** 壁纸资源详情 ****************************/
	public abstract ThemeResourceDetailReply getThemeResourceDetail(String serviceDomain,
						  boolean autoSwitch, HashMap<String, String> params);

}
