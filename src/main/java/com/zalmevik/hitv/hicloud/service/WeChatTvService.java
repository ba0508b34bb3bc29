package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.util.HashMap;

/**
 * Client of the weixintv endpoints. The implementation is WeChatTvServiceImpl; every method returns
 * the raw reply text.
 */
public abstract class WeChatTvService extends HiCloudService {

	protected WeChatTvService(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * Request to weixintv/authorize_device/qrcode.
	 */
	public abstract String authorizeDeviceQrcode(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/category.
	 */
	public abstract String cibnLiveCategory(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/channellist.
	 */
	public abstract String cibnLiveChannellist(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/epginfo.
	 */
	public abstract String cibnLiveEpginfo(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/addCollect.
	 */
	public abstract String cibnLiveAddCollect(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/delCollect.
	 */
	public abstract String cibnLiveDelCollect(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/tv/getVideoSubscribe.
	 */
	public abstract String tvGetVideoSubscribe(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/getPersonInfo.
	 */
	public abstract String getPersonInfo(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/addLiveHistory.
	 */
	public abstract String addLiveHistory(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/channelpage.
	 */
	public abstract String getChannelpage(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/epgprogramdetail.
	 */
	public abstract String getEpgprogramdetail(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/lbswitch.
	 */
	public abstract String lbswitch(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/tvhome.
	 */
	public abstract String tvhome(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/category_channel.
	 */
	public abstract String category_channel(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/tv_epginfo.
	 */
	public abstract String tv_epginfo(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/tv_epgprogramdetail.
	 */
	public abstract String tv_epgprogramdetail(HashMap<String, String> parameters);

	/**
	 * Request to weixintv/cibn/live/systemparam.
	 */
	public abstract String systemparam(HashMap<String, String> parameters);
}
