package com.bradalor.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;

/**
 * Class holder of hmct account's information.
 */

public class TokenInfo implements Parcelable {
    /**
     * Parcel order is token, userName, customerId, subscriberId, errcode, then myInfo. The Parcel
     * constructor and writeToParcel must keep this same order. tokenTime is not parcelled, so it
     * reads as 0 in the receiving process.
     */
    private String token;
    private String userName;
    private String customerId;
    private String subscriberId;
    private String errcode;
    private int tokenTime;
    private SignonReplyInfo myInfo;

    /**
     * Get the token time.
     * @return The token time.
     */
    public int getTokenTime() {
        return tokenTime;
    }

    /**
     * Set the token time.
     * @param tokenTime The token time.
     */
    public void setTokenTime(int tokenTime) {
        this.tokenTime = tokenTime;
    }

    /**
     * The hmct response information.
     * @param myInfo The hmct response information.
     *
     * @see com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo
     */
    public void setReplayInfo(SignonReplyInfo myInfo) {
        this.myInfo = myInfo;
    }

    /**
     * The hmct response information.<br>
     * Return value was packaged by {@link com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo}
     * @return The hmct response information.
     */
    public SignonReplyInfo getReplayInfo() {
        return myInfo;
    }

    /**
     * Get the token, trimmed.
     * @return Token used in hmct cloud service.
     */
    public String getToken() {
        // Null passes through, and other values lose surrounding whitespace, e.g. " ab12 " becomes
        // "ab12". The setter stores the raw value, so the field itself may still hold the spaces.
        return token == null ? null : token.trim();
    }

    /**
     * Set the token.
     * @param token Token used to hmct cloud service.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The userName of signed hmct account.
     * @return The userName of signed hmct account.
     */
    public String getUserName() {
        // Uses the same trimming as getToken. getErrcode below returns its value untrimmed.
        return userName == null ? null : userName.trim();
    }

    /**
     * Set the userName of signed hmct account.
     * @param userName Signed hmct account.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The customerId of signed hmct account.
     * @return The customerId of signed hmct account.
     */
    public String getCustomerId() { return customerId == null ? null : customerId.trim(); }

    /**
     * Set the customerId of signed hmct account.
     * @param customerId customerId of signed hmct account.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * The subscriberId of the signed hmct account.
     * @return The subscriberId of the signed hmct account.
     */
    public String getSubscriberId() { return subscriberId == null ? null : subscriberId.trim(); }

    /**
     * Set the subscriberId of signed account.
     * @param subscriberId The subscriberId of signed account.
     */
    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    /**
     * The error code information.
     * @return The error code information got while querying the token.
     *
     * @see com.bradalor.account.aidl.TokenErrCode
     */
    public String getErrcode() { return errcode; }

    /**
     * Set the error code.
     * @param errcode Error code.
     */
    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    /**
     * Construct the token information.
     *
     * @param errcode  @see TokenErrCode
     */
    public TokenInfo(String token, String userName, String customerId, String subscriberId,
            String errcode) {
        this.token = token;
        this.userName = userName;
        this.customerId = customerId;
        this.subscriberId = subscriberId;
        // errcode is expected to hold one of the TokenErrCode strings, such as "0" for success.
        this.errcode = errcode;
    }

    /**
     * Construct the token information together with the hmct response information.
     *
     * @see com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo
     */
    public TokenInfo(String token, String userName, String customerId, String subscriberId,
            String errcode, SignonReplyInfo myInfo) {
        this.token = token;
        this.userName = userName;
        this.customerId = customerId;
        this.subscriberId = subscriberId;
        this.errcode = errcode;
        this.myInfo = myInfo;
    }

    /**
     * Construct the tokenInfo for transferring the object between processes.
     * @param in The data stream.
     */
    public TokenInfo(Parcel in) {
        // Reads mirror writeToParcel's order. Any mismatch shifts every later field.
        this.token = in.readString();
        this.userName = in.readString();
        this.customerId = in.readString();
        this.subscriberId = in.readString();
        this.errcode = in.readString();

        if (in != null) {
            // Read through Java serialization and cast, so the stream must hold a SignonReplyInfo
            // at this point.
            this.myInfo = (SignonReplyInfo) in.readSerializable();
        }
    }

    /**
     * Method for Parcelable using.
     * @return 0
     */
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * Creator for Parcelable using.
     */
    public static final Parcelable.Creator<TokenInfo> CREATOR =
            new Parcelable.Creator<TokenInfo>() {
                // Parcel and AIDL use this to rebuild instances, and the field must be named
                // CREATOR.
                public TokenInfo createFromParcel(Parcel in) {
                    return new TokenInfo(in);
                }

                public TokenInfo[] newArray(int size) {
                    return new TokenInfo[size];
                }
            };

    /**
     * Write the tokenInfo to the stream for transfer between processes.
     * @param dest Transfer stream.
     * @param flags Write flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(userName);
        dest.writeString(customerId);
        dest.writeString(subscriberId);
        dest.writeString(errcode);

        if (dest != null) {
            // myInfo goes last, through Java serialization, after the five strings.
            dest.writeSerializable(myInfo);
        }
    }

}
