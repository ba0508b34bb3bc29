package com.bradalor.account.aidl;

/**
 * Result codes of token queries.
 */
public class TokenErrCode {
    /**
     * Request token successful code.
     */
    public static final String SUCCESS = "0";

    /**
     * Network error code.
     */
    public static final String ERR_NET = "1";

    /**
     * Unauthenticated hmct account code.
     */
    public static final String ERR_UNAUTH_HMCT = "2";

    /**
     * Unbound baidu account code.
     */
    public static final String ERR_BIND_BAIDU_NO = "3";
}
