/*
 * Turns XML reply strings into reply beans with an XmlPullParser. Each public method walks the
 * start tags up to the end of the document, matches tag names case-insensitively, and copies
 * trimmed or number-parsed element text into a bean; the bean is created at the "response" tag,
 * and parseReplyInfo also creates it on demand. A non-zero resultcode attaches an ErrorInfo, which
 * later errorcode and errordesc tags fill. The methods differ in how they handle empty input, tags
 * seen before "response", and parse failures. Sign-on replaces a failed result with a new failed
 * bean, customer info drops it, and the two reply parsers pass the partial bean to markFailed.
 */
package com.bradalor.cloud.sdk.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.account.CustomerInfo;
import com.bradalor.cloud.sdk.bean.account.DevSerialReply;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ErrorInfo;
import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static parsers, and each call builds its own factory and parser, so calls share no
 * state.
 */
public class XmlReplyParser2 {
    public XmlReplyParser2() {
    }

    /**
     * Returns a non-null bean in every case except one: a document that parses without error but
     * has no "response" tag returns null.
     */
    public static SignonReplyInfo parseSignonReply(String xmlString) throws IOException {
        SignonReplyInfo signonReplyInfo;
        // TextUtils.isEmpty covers both null and "", and either one yields a failed bean without
        // starting the parser.
        if (TextUtils.isEmpty(xmlString)) {
            signonReplyInfo = new SignonReplyInfo();
            ErrorInfo mErrorInfo = new ErrorInfo();
            // This is the same code used for parse failures, so only the error name tells empty
            // input apart from malformed input.
            mErrorInfo.setErrorCode("000001");
            mErrorInfo.setErrorName("xmlString is null");
            signonReplyInfo.setReply(1);
            signonReplyInfo.setError(mErrorInfo);
        } else {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness, getName returns the local name, so a prefixed tag such
                // as "ns:token" still matches.
                factory.setNamespaceAware(true);
                XmlPullParser mParser = factory.newPullParser();
                mParser.setInput(new StringReader(xmlString));
                // This stays null until a "response" tag. A non-empty resultcode or a field tag
                // seen before it calls a setter on null, which throws and is handled by the catch
                // block.
                signonReplyInfo = null;
                ErrorInfo mErrorInfo1 = null;
                // The event codes are XmlPullParser constants: 0 is start document, 1 end
                // document, 2 start tag, 3 end tag. Text events fall to default and are skipped,
                // because element text is read through nextText instead.
                for (int event = mParser.getEventType(); event != 1; event = mParser.next()) {
                    switch (event) {
                        case 0:
                        default:
                            break;
                        case 2:
                            String name = mParser.getName();
                            // A second "response" tag would start a fresh bean and discard the
                            // fields read so far.
                            if (name.equalsIgnoreCase("response")) {
                                signonReplyInfo = new SignonReplyInfo();
                            } else if (name.equalsIgnoreCase("resultcode")) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag. An element with child elements makes it throw, which
                                // ends in the catch block.
                                String str = mParser.nextText();
                                if (TextUtils.isEmpty(str)) {
                                    // This break leaves only the switch, not the loop, so an empty
                                    // resultcode leaves reply unset and parsing goes on with the
                                    // next event.
                                    break;
                                }

                                // For example, "0" gives reply 0 and no ErrorInfo, while "abc"
                                // gives -2147483648, which is non-zero and so gets an ErrorInfo.
                                signonReplyInfo.setReply(ParseUtils.parseInt(str));
                                if (signonReplyInfo.getReply() != 0) {
                                    // A later non-zero resultcode would attach a fresh ErrorInfo
                                    // in place of this one, and the following errorcode and
                                    // errordesc tags would fill the new one.
                                    mErrorInfo1 = new ErrorInfo();
                                    signonReplyInfo.setError(mErrorInfo1);
                                }
                            } else if (name.equalsIgnoreCase("errorcode")) {
                                // errorcode and errordesc are only accepted after a non-zero
                                // resultcode; otherwise they are ignored.
                                if (mErrorInfo1 != null) {
                                    mErrorInfo1.setErrorCode(ParseUtils.trim(mParser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (mErrorInfo1 != null) {
                                    mErrorInfo1.setErrorName(ParseUtils.trim(mParser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("loginName")) {
                                signonReplyInfo.setLoginName(ParseUtils.trim(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("subscriberid")) {
                                // The numeric fields here are not checked for empty text, so an
                                // empty "subscriberid" element stores -2147483648.
                                signonReplyInfo.setSubscriberId(ParseUtils.parseInt(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("customerId")) {
                                signonReplyInfo.setCustomerId(ParseUtils.parseInt(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("token")) {
                                signonReplyInfo.setToken(ParseUtils.trim(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("tokencreatetime")) {
                                // The creation time is read as a long, while the two expiry values
                                // below are read as ints.
                                signonReplyInfo.setTokenCreateTime(ParseUtils.parseLong(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("tokenexpiredtime")) {
                                signonReplyInfo.setTokenExpireTime(ParseUtils.parseInt(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("refreshToken")) {
                                signonReplyInfo.setRefreshToken(ParseUtils.trim(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("refreshTokenExpiredTime")) {
                                signonReplyInfo.setRefreshTokenExpiredTime(ParseUtils.parseInt(mParser.nextText()));
                            }
                            break;
                        case 3:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure replaces what was parsed so far with a new bean: reply 1, error code
                // "000001", and the raw input as the error name.
                signonReplyInfo = new SignonReplyInfo();
                ErrorInfo mErrorInfo = new ErrorInfo();
                mErrorInfo.setErrorCode("000001");
                mErrorInfo.setErrorName(xmlString);
                signonReplyInfo.setReply(1);
                signonReplyInfo.setError(mErrorInfo);
            }
        }

        return signonReplyInfo;
    }

    /**
     * Returns null for empty input, for a document without a "response" tag, and when parsing
     * fails before that tag. After a later failure, the bean built so far is returned with reply 1
     * and error code "000001".
     */
    public static DevSerialReply parseDevSerialReply(String xmlString) throws IOException {
        DevSerialReply replyInfo = null;
        if (!TextUtils.isEmpty(xmlString)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // The parser setup matches the sign-on parser, so the tag matching and event codes
                // follow the same rules.
                factory.setNamespaceAware(true);
                XmlPullParser mParser = factory.newPullParser();
                mParser.setInput(new StringReader(xmlString));
                ErrorInfo mErrorInfo = null;
                for (int event = mParser.getEventType(); event != 1; event = mParser.next()) {
                    switch (event) {
                        case 0:
                        default:
                            break;
                        case 2:
                            String name = mParser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                replyInfo = new DevSerialReply();
                            } else if (name.equalsIgnoreCase("resultcode")) {
                                String str = mParser.nextText();
                                if (TextUtils.isEmpty(str)) {
                                    break;
                                }

                                // As in the sign-on parser, non-numeric resultcode text becomes
                                // -2147483648 and counts as an error.
                                replyInfo.setReply(ParseUtils.parseInt(str));
                                if (replyInfo.getReply() != 0) {
                                    mErrorInfo = new ErrorInfo();
                                    replyInfo.setError(mErrorInfo);
                                }
                            } else if (name.equalsIgnoreCase("errorcode")) {
                                // Only read after a non-zero resultcode, as in the sign-on reply.
                                if (mErrorInfo != null) {
                                    mErrorInfo.setErrorCode(ParseUtils.trim(mParser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (mErrorInfo != null) {
                                    mErrorInfo.setErrorName(ParseUtils.trim(mParser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("devSerial")) {
                                // The text is trimmed and stored even when empty, so an empty
                                // devSerial element stores "".
                                replyInfo.setDevSerial(ParseUtils.trim(mParser.nextText()));
                            }
                            break;
                        case 3:
                            break;
                    }
                }
            } catch (Exception e) {
                // Before "response" the caller sees null. After it, the partly filled reply is
                // marked as failed with an ErrorInfo.
                e.printStackTrace();
                if (replyInfo != null) {
                    // Fields already set before the failure, such as devSerial, stay on the
                    // returned bean; only reply and error are overwritten.
                    markFailed(replyInfo, xmlString);
                }
            }
        }

        return replyInfo;
    }

    /**
     * Unlike the other parsers, this one builds the bean on demand for resultcode, errorcode or
     * errordesc, so a reply is returned even without a "response" tag. All other tags, devSerial
     * included, are ignored.
     */
    public static ReplyInfo parseReplyInfo(String xmlString) throws IOException {
        ReplyInfo replyInfo = null;
        if (!TextUtils.isEmpty(xmlString)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser mParser = factory.newPullParser();
                mParser.setInput(new StringReader(xmlString));
                ErrorInfo mErrorInfo = null;
                for (int event = mParser.getEventType(); event != 1; event = mParser.next()) {
                    switch (event) {
                        case 0:
                        default:
                            break;
                        case 2:
                            String name = mParser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // A DevSerialReply is built here as well, but this method never
                                // sets its devSerial field.
                                replyInfo = new DevSerialReply();
                            } else if (name.equalsIgnoreCase("resultcode")) {
                                String str = mParser.nextText();
                                if (TextUtils.isEmpty(str)) {
                                    break;
                                }
                                // The bean is created here only when no "response" tag came first,
                                // so a document holding just a resultcode still yields a reply.
                                if (replyInfo == null) {
                                    replyInfo = new DevSerialReply();
                                }

                                // A non-numeric value becomes -2147483648, which is non-zero and
                                // creates the ErrorInfo below.
                                replyInfo.setReply(ParseUtils.parseInt(str));
                                if (replyInfo.getReply() != 0) {
                                    mErrorInfo = new ErrorInfo();
                                    replyInfo.setError(mErrorInfo);
                                }
                            } else if (name.equalsIgnoreCase("errorcode")) {
                                // errorcode and errordesc are accepted even when resultcode is 0
                                // or missing. Whichever comes first creates and attaches the
                                // ErrorInfo, and the other reuses it. For example, a lone
                                // errorcode of "E1" returns a reply whose reply value was never
                                // set and whose error code is "E1".
                                if (mErrorInfo == null) {
                                    mErrorInfo = new ErrorInfo();
                                    if (replyInfo == null) {
                                        replyInfo = new DevSerialReply();
                                    }

                                    replyInfo.setError(mErrorInfo);
                                }

                                mErrorInfo.setErrorCode(ParseUtils.trim(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                // This mirrors the errorcode branch, so the two tags may come in
                                // either order.
                                if (mErrorInfo == null) {
                                    mErrorInfo = new ErrorInfo();
                                    if (replyInfo == null) {
                                        replyInfo = new DevSerialReply();
                                    }

                                    replyInfo.setError(mErrorInfo);
                                }

                                mErrorInfo.setErrorName(ParseUtils.trim(mParser.nextText()));
                            }
                            break;
                        case 3:
                            break;
                    }
                }
            } catch (Exception e) {
                // Returns null for empty input or an early failure. Otherwise the partly filled
                // reply is marked as failed with an ErrorInfo.
                e.printStackTrace();
                if (replyInfo != null) {
                    markFailed(replyInfo, xmlString);
                }
            }
        }

        // Null when the input was empty or when none of response, resultcode, errorcode or
        // errordesc appeared.
        return replyInfo;
    }

    /**
     * Returns null for empty input, for a document without "response", and after any exception;
     * otherwise it returns the bean with the fields read.
     */
    public static CustomerInfo parseCustomerInfo(String xmlString) throws IOException {
        CustomerInfo customerInfo = null;
        if (!TextUtils.isEmpty(xmlString)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser mParser = factory.newPullParser();
                mParser.setInput(new StringReader(xmlString));
                ErrorInfo mErrorInfo = null;
                for (int event = mParser.getEventType(); event != 1; event = mParser.next()) {
                    switch (event) {
                        case 0:
                        default:
                            break;
                        case 2:
                            String name = mParser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // A field tag seen before this one calls a setter on null and
                                // throws, which makes the whole result null.
                                customerInfo = new CustomerInfo();
                            } else if (name.equalsIgnoreCase("resultcode")) {
                                String str = mParser.nextText();
                                if (TextUtils.isEmpty(str)) {
                                    break;
                                }

                                // As in the other parsers, a non-numeric resultcode becomes
                                // -2147483648 and so creates an ErrorInfo.
                                customerInfo.setReply(ParseUtils.parseInt(str));
                                if (customerInfo.getReply() != 0) {
                                    mErrorInfo = new ErrorInfo();
                                    customerInfo.setError(mErrorInfo);
                                }
                            } else if (name.equalsIgnoreCase("errorcode")) {
                                // These two branches require an earlier non-zero resultcode.
                                // Without it, mErrorInfo is null, the call throws, and the method
                                // returns null.
                                mErrorInfo.setErrorCode(ParseUtils.trim(mParser.nextText()));
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                mErrorInfo.setErrorName(ParseUtils.trim(mParser.nextText()));
                            } else {
                                // str1 is shared by the numeric branches. Each of them skips its
                                // setter when the text is empty, leaving the bean's own value, but
                                // non-numeric text still stores the type's minimum. For example,
                                // an empty "sex" element sets nothing, while "m" sets -2147483648.
                                String str1;
                                if (name.equalsIgnoreCase("subscriberId")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setSubscriberId(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("serviceNumber")) {
                                    // String fields are trimmed and stored even when empty, unlike
                                    // the numeric fields.
                                    customerInfo.setServiceNumber(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("mac")) {
                                    customerInfo.setMac(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("deviceCode")) {
                                    customerInfo.setDeviceCode(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("status")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setStatus(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("createdTime")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    // createdTime, activatedTime, birthday and createdDate are
                                    // read as longs; all other numeric fields here are read as
                                    // ints.
                                    customerInfo.setCreatedTime(ParseUtils.parseLong(str1));
                                } else if (name.equalsIgnoreCase("activatedTime")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setActivatedTime(ParseUtils.parseLong(str1));
                                } else if (name.equalsIgnoreCase("customerId")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setCustomerId(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("loginname")) {
                                    customerInfo.setLoginName(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("devicename")) {
                                    customerInfo.setDeviceName(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("name")) {
                                    customerInfo.setName(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("sex")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setSex(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("email")) {
                                    customerInfo.setEmail(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("address")) {
                                    customerInfo.setAddress(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("zipcode")) {
                                    customerInfo.setZipCode(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("idtype")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setIdType(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("idNumber")) {
                                    customerInfo.setIdNumber(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("phone")) {
                                    customerInfo.setPhone(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("mobilephone")) {
                                    customerInfo.setMobilePhone(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("birthday")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setBirthday(ParseUtils.parseLong(str1));
                                } else if (name.equalsIgnoreCase("nickname")) {
                                    customerInfo.setNickName(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("customerpicurl")) {
                                    customerInfo.setCustomerPicUrl(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("customerpicid")) {
                                    customerInfo.setCustomerPicId(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("isUseSubPin")) {
                                    // isUseSubPin follows the numeric rule: empty text keeps the
                                    // bean's value, and non-numeric text stores -2147483648.
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setIsUseSubPin(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("clientIp")) {
                                    customerInfo.setClientIp(ParseUtils.trim(mParser.nextText()));
                                } else if (name.equalsIgnoreCase("createdDate")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setCreatedDate(ParseUtils.parseLong(str1));
                                } else if (name.equalsIgnoreCase("customerType")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setCustomerType(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("customerStatus")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setCustomerStatus(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("score")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setScore(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("emailChecked")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setEmailChecked(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("mobilePhoneChecked")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setMobilePhoneChecked(ParseUtils.parseInt(str1));
                                } else if (name.equalsIgnoreCase("registType")) {
                                    str1 = mParser.nextText();
                                    if (TextUtils.isEmpty(str1)) {
                                        break;
                                    }

                                    customerInfo.setRegistType(ParseUtils.parseInt(str1));
                                }
                            }
                            // Tags that match no branch are passed over, and the loop's next()
                            // then steps through their text and any children as ordinary events.
                            break;
                        case 3:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception ends up here, including one from a setter on a null bean or from
                // nextText on nested elements.
                e.printStackTrace();
                // a partly parsed customer is not returned
                customerInfo = null;
            }
        }

        return customerInfo;
    }

    /** Marks a partly filled reply as failed: reply 1, error code "000001", the raw reply text as the name. */
    private static void markFailed(ReplyInfo replyInfo, String xmlString) {
        // The new ErrorInfo is passed to setError, so any errorcode or errordesc values read
        // before the failure are not carried into it.
        ErrorInfo mErrorInfo = new ErrorInfo();
        mErrorInfo.setErrorCode("000001");
        mErrorInfo.setErrorName(xmlString);
        // Reply 1 is non-zero, which matches the parsers' rule that a non-zero reply comes with an
        // ErrorInfo.
        replyInfo.setReply(1);
        replyInfo.setError(mErrorInfo);
    }
}
