/*
 * Sends requests to remote TV, live-channel and account endpoints and returns each raw response
 * text unparsed. Every method runs setSystemParameters from the base class, builds a URL with
 * assembleUrl and calls HttpRequestUtil.request. Reads put the map into the URL and use the
 * overload taking true. authorizeDeviceQrcode, cibnLiveAddCollect, cibnLiveDelCollect and
 * addLiveHistory instead pass the map to request. A null map makes every method except
 * authorizeDeviceQrcode return null without sending anything.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.service.WeChatTvService;

import java.util.HashMap;

public class WeChatTvServiceImpl extends WeChatTvService {
	/**
	 * The single shared object; volatile so the unlocked null check in getInstance sees a fully
	 * built instance.
	 */
	private static volatile WeChatTvService instance = null;

	protected WeChatTvServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Creation uses double-checked locking. Unlike the sibling services, refresh on an existing
	 * object also runs under the class lock, so two refreshes never overlap each other or a
	 * creation. No setHiSDKInfo call follows.
	 */
	public static WeChatTvService getInstance(HiSDKInfo sdkInfo) {
		if (null == instance) {
			synchronized (WeChatTvServiceImpl.class) {
				if (null == instance) {
					instance = new WeChatTvServiceImpl(sdkInfo);
				}
			}
		} else {
			synchronized (WeChatTvServiceImpl.class) {
				instance.refresh(sdkInfo);
			}
		}
		return instance;
	}

	@Override
	public String authorizeDeviceQrcode(HashMap<String, String> parameters) {
		// This is the only method here that turns a null map into an empty one and still sends the
		// request.
		if (null == parameters) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/authorize_device/qrcode");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String cibnLiveCategory(HashMap<String, String> parameters) {
		// A null map ends the call here with null and no request. Every later method in this class
		// opens with the same guard.
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/cibn/live/category", parameters);
		// Read-style: the map, system fields included, is folded into the URL by assembleUrl.
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String cibnLiveChannellist(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/cibn/live/channellist", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String cibnLiveEpginfo(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/cibn/live/epginfo", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String cibnLiveAddCollect(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		// The URL is the path only; the map goes to request instead, as in cibnLiveDelCollect and
		// addLiveHistory.
		String url = assembleUrl("weixintv/cibn/live/addCollect");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String cibnLiveDelCollect(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/cibn/live/delCollect");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	@Override
	public String tvGetVideoSubscribe(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/tv/getVideoSubscribe", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	@Override
	public String getPersonInfo(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/getPersonInfo", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	/**
	 * 上报直播历史
	 */
	@Override
	public String addLiveHistory(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		// This is a write-style call like the collect methods, with the map passed to request.
		String url = assembleUrl("weixintv/cibn/live/addLiveHistory");
		return HttpRequestUtil.request(url, "UTF-8", parameters, 1);
	}

	/**
	 * 直播应用资源包
	 */
	@Override
	public String getChannelpage(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/cibn/live/channelpage", parameters);
		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}

	/**
	 * 获取节目单 详细信息
	 */
	@Override
	public String getEpgprogramdetail(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/cibn/live/epgprogramdetail", parameters);

		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}
	
	@Override
	public String lbswitch(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/lbswitch", parameters);

		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}
	
	/**
	 *服务号home资源包
	 */
	@Override
	public String tvhome(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		String url = assembleUrl("weixintv/tvhome", parameters);

		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}
	/**
	 *TV端直播外层资源包
	 */
	@Override
	public String category_channel(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		// This uses a separate category_channel path under cibn/live, and the read flow is the
		// same as cibnLiveCategory.
		String url = assembleUrl("weixintv/cibn/live/category_channel", parameters);

		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}
	/**
	 *TV端直播节目单资源包
	 */
	@Override
	public String tv_epginfo(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		// The tv_epginfo path is distinct from cibnLiveEpginfo's epginfo, while the request steps
		// are the same.
		String url = assembleUrl("weixintv/cibn/live/tv_epginfo", parameters);

		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}
	/**
	 *TV端节目详情资源包
	 */
	@Override
	public String tv_epgprogramdetail(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		// The tv_ path here is distinct from getEpgprogramdetail's epgprogramdetail.
		String url = assembleUrl("weixintv/cibn/live/tv_epgprogramdetail", parameters);

		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}
	
	/**
	 *TV请求的系统参数配置
	 */
	@Override
	public String systemparam(HashMap<String, String> parameters) {
		if (null == parameters) {
			return null;
		}
		setSystemParameters(parameters);
		// The system fields are added to the map before the URL is built, so they travel in the
		// query along with the caller's fields.
		String url = assembleUrl("weixintv/cibn/live/systemparam", parameters);

		return HttpRequestUtil.request(url, "UTF-8", true, 1);
	}
	
}
