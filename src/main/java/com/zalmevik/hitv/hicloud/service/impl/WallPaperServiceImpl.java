/*
 * Calls remote theme and wallpaper endpoints and turns each response into a typed reply object
 * through WallPaperParser. Each method adds system fields with this class's own
 * setSystemParameters, builds the URL with assembleUrl, fetches the text with
 * HttpRequestUtil.request and then parses it. Query-style calls put the map in the URL.
 * uploadThemeScore, uploadThemeComments, commitOrder and mobilebrowserRecommendlog instead build
 * the URL from the path alone and pass the map to request. A parse IOException is printed and the
 * method returns null, so callers must check for a null reply.
 */
package com.zalmevik.hitv.hicloud.service.impl;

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
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.parser.WallPaperParser;
import com.zalmevik.hitv.hicloud.service.WallPaperService;

import java.io.IOException;
import java.util.HashMap;

public class WallPaperServiceImpl extends WallPaperService {
	/**
	 * The single shared object; volatile for the same safe publication as the double-checked
	 * creation in getInstance.
	 */
	private static volatile WallPaperService instance = null;

	protected WallPaperServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * The lock is held only while no object exists, and an existing object gets refresh(sdkInfo).
	 * Unlike VodAppTvServiceImpl, no setHiSDKInfo call follows either branch.
	 */
	public static WallPaperService getInstance(HiSDKInfo sdkInfo) {
		if (null == instance) {
			synchronized (WallPaperServiceImpl.class) {
				if (null == instance) {
					instance = new WallPaperServiceImpl(sdkInfo);
				}
			}
		} else {
			instance.refresh(sdkInfo);
		}
		return instance;
	}

	@Override
	protected HashMap<String, String> setSystemParameters(HashMap<String, String> parameters) {
		HiSDKInfo sdkInfo = getHiSDKInfo();
		if (null == sdkInfo) {
			return parameters;
		}
		parameters.put("accessToken", sdkInfo.getToken());
		parameters.put("version", sdkInfo.getVersion());
		// The timestamp is in seconds, because integer division drops the milliseconds: 12345 ms
		// gives "12".
		parameters.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		// format and sourceType are both sent as the text 1 on every call.
		parameters.put("format", String.valueOf(1));
		parameters.put("languageId", sdkInfo.getLanguageId());
		parameters.put("sourceType", "1");
		return parameters;
	}

	@Override
	public ThemeRecommendReply getThemeRecommend(HashMap<String, String> parameters) {
		// There is no null check, so parameters must be non-null: setSystemParameters calls put on
		// it whenever HiSDKInfo is set.
		setSystemParameters(parameters);
		// This request overload receives only the URL, the charset and 1, because the fields
		// already sit in the URL.
		String resp = HttpRequestUtil.request(assembleUrl("theme/recommend", parameters),
				"UTF-8", 1);
		ThemeRecommendReply result = null;
		try {
			result = WallPaperParser.parseThemeRecommend(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeRankReply getThemeRank(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/rank", parameters),
				"UTF-8", 1);
		ThemeRankReply result = null;
		try {
			result = WallPaperParser.parseThemeRank(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeResourceReply getThemeResource(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/resource", parameters),
				"UTF-8", 1);
		ThemeResourceReply result = null;
		try {
			result = WallPaperParser.parseThemeResource(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeResourceDetailReply getThemeResourceDetail(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/resourceDetail", parameters),
				"UTF-8", 1);
		ThemeResourceDetailReply result = null;
		try {
			result = WallPaperParser.parseThemeResourceDetail(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeHotWordReply getThemeHotWord(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/hotWord", parameters),
				"UTF-8", 1);
		ThemeHotWordReply result = null;
		try {
			result = WallPaperParser.parseThemeHotWord(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeSearchReply themeSearch(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/search", parameters),
				"UTF-8", 1);
		ThemeSearchReply result = null;
		try {
			result = WallPaperParser.parseThemeSearch(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeOrderReply getThemeOrder(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/order", parameters),
				"UTF-8", 1);
		ThemeOrderReply result = null;
		try {
			result = WallPaperParser.parseThemeOrder(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeDownloadReply themeDownload(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		// Only this call uses the request overload with a trailing false. The rest of its flow
		// matches the other query calls.
		String resp = HttpRequestUtil.request(assembleUrl("theme/download", parameters),
				"UTF-8", 1, false);
		ThemeDownloadReply result = null;
		try {
			result = WallPaperParser.parseThemeDownload(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeScoreReply uploadThemeScore(HashMap<String, String> parameters) {
		// Unlike the query methods, a null map is replaced with an empty one, so a request
		// carrying only system fields can still be sent.
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		// The URL is the path only; the map goes to request instead.
		String resp = HttpRequestUtil.request(assembleUrl("theme/score"),
				"UTF-8", parameters, 1);
		ThemeScoreReply result = null;
		try {
			result = WallPaperParser.parseThemeScore(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeCommentReply themeGetComments(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/getComments", parameters),
				"UTF-8", 1);
		ThemeCommentReply result = null;
		try {
			result = WallPaperParser.parseThemeComments(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeBaseReply uploadThemeComments(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/comments"),
				"UTF-8", parameters, 1);
		// The reply is read with parseThemeScore, the same parser uploadThemeScore uses. It is
		// returned as ThemeBaseReply, a type that ThemeScoreReply is assignable to.
		ThemeScoreReply result = null;
		try {
			result = WallPaperParser.parseThemeScore(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeOrderCommitReply commitOrder(HashMap<String, String> parameters) {
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);
		String url = assembleUrl("theme/commitorder");
		String resp = HttpRequestUtil.request(url, "UTF-8", parameters, 1);
		ThemeOrderCommitReply result = null;
		try {
			result = WallPaperParser.parseCommitOrder(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public MobilebrowserLableReplay mobilebrowserLable(int requestMode, long lastUpdateTime, int requestType) {

		// Builds its own map from the three numbers, each turned into decimal text (requestMode 2
		// becomes "2"). System fields are then added alongside them.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("requestMode", String.valueOf(requestMode));
		parameters.put("lastUpdateTime", String.valueOf(lastUpdateTime));
		parameters.put("requestType", String.valueOf(requestType));
		setSystemParameters(parameters);
		String url = assembleUrl("mobilebrowser/lable", parameters);
		String resp = HttpRequestUtil.request(url, "UTF-8", 1);
		MobilebrowserLableReplay result = null;
		try {
			result = WallPaperParser.parseMobilebrowserLable(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ThemeTopicReply getThemeTopic(HashMap<String, String> parameters) {
		setSystemParameters(parameters);
		String resp = HttpRequestUtil.request(assembleUrl("theme/topic", parameters),
				"UTF-8", 1);
		ThemeTopicReply result = null;
		try {
			result = WallPaperParser.parseThemeTopic(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeBaseReply mobilebrowserRecommendlog(String logParameter) {
		// logParameter is the only caller field, and it is sent through request rather than in the
		// URL.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("logParameter", logParameter);
		setSystemParameters(parameters);
		String url = assembleUrl("mobilebrowser/recommendlog");
		String resp = HttpRequestUtil.request(url, "UTF-8", parameters, 1);
		ThemeBaseReply result = null;
		try {
			result = WallPaperParser.parseMobilebrowserRecommendlog(resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
