package com.zalmevik.hitv.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding of parameter values in the RFC 3986 form used for signed requests: like
 * URLEncoder, but a space becomes "%20" (not "+"), "*" becomes "%2A" and "~" stays as it is.
 */
public class UrlEncoderUtils {

    private UrlEncoderUtils() {
    }

    public static String excuteEncode(String value, String enc) throws UnsupportedEncodingException {
        if (value == null) {
            return "";
        }
        return URLEncoder.encode(value, enc).replace("+", "%20").replace("*", "%2A")
                .replace("%7E", "~");
    }
}
