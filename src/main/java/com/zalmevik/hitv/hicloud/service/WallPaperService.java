package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.wallpaper.MobilebrowserLableReplay;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeBaseReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeCommentReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeDownloadReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeHotWordReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderCommitReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRankReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRecommendReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceDetailReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeScoreReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeSearchReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeTopicReply;

import java.util.HashMap;

/**
 * Client of the theme (wallpaper) and mobile-browser endpoints. The implementation is
 * WallPaperServiceImpl; each reply is parsed by WallPaperParser, and a failed request or parse
 * gives null.
 */
public abstract class WallPaperService extends HiCloudService {

	protected WallPaperService(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * Request to theme/recommend.
	 */
	public abstract ThemeRecommendReply getThemeRecommend(HashMap<String, String> parameters);

	/**
	 * Request to theme/rank.
	 */
	public abstract ThemeRankReply getThemeRank(HashMap<String, String> parameters);

	/**
	 * Request to theme/resource.
	 */
	public abstract ThemeResourceReply getThemeResource(HashMap<String, String> parameters);

	/**
	 * Request to theme/resourceDetail.
	 */
	public abstract ThemeResourceDetailReply getThemeResourceDetail(HashMap<String, String> parameters);

	/**
	 * Request to theme/hotWord.
	 */
	public abstract ThemeHotWordReply getThemeHotWord(HashMap<String, String> parameters);

	/**
	 * Request to theme/search.
	 */
	public abstract ThemeSearchReply themeSearch(HashMap<String, String> parameters);

	/**
	 * Request to theme/order.
	 */
	public abstract ThemeOrderReply getThemeOrder(HashMap<String, String> parameters);

	/**
	 * Request to theme/download.
	 */
	public abstract ThemeDownloadReply themeDownload(HashMap<String, String> parameters);

	/**
	 * Request to theme/score.
	 */
	public abstract ThemeScoreReply uploadThemeScore(HashMap<String, String> parameters);

	/**
	 * Request to theme/getComments.
	 */
	public abstract ThemeCommentReply themeGetComments(HashMap<String, String> parameters);

	/**
	 * Request to theme/comments.
	 */
	public abstract ThemeBaseReply uploadThemeComments(HashMap<String, String> parameters);

	/**
	 * Request to theme/commitorder.
	 */
	public abstract ThemeOrderCommitReply commitOrder(HashMap<String, String> parameters);

	/**
	 * Request to mobilebrowser/lable.
	 */
	public abstract MobilebrowserLableReplay mobilebrowserLable(int requestMode, long lastUpdateTime, int requestType);

	/**
	 * Request to theme/topic.
	 */
	public abstract ThemeTopicReply getThemeTopic(HashMap<String, String> parameters);

	/**
	 * Request to mobilebrowser/recommendlog.
	 */
	public abstract ThemeBaseReply mobilebrowserRecommendlog(String logParameter);
}
