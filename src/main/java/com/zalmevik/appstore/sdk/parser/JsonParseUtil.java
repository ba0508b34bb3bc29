package com.zalmevik.appstore.sdk.parser;

import com.google.gson.Gson;
import com.zalmevik.appstore.sdk.util.SDKUtil;

/**
 * Maps JSON text onto beans with Gson; beans name their JSON keys with @SerializedName where the
 * key differs from the field name.
 */
public class JsonParseUtil {

	private static final Gson GSON = new Gson();

	/**
	 * Returns null for empty text or text that does not fit the class.
	 */
	public static <T> T getObjectFromJson(String json, Class<T> clazz) {
		if (SDKUtil.isEmpty(json) || clazz == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
