/*
 * Turns XML replies from the server into reply beans by walking `XmlPullParser` events. Each
 * public parser keeps local builder state (an `ErrorInfo`, lists, a map) that it fills from leaf
 * tags and attaches to the reply object when the enclosing end tag arrives. Tag names are compared
 * without regard to case. Both parsers return null for null or empty input and for any exception
 * during parsing, so a partial result never reaches the caller. `parseResultCode` and
 * `trimToEmpty` are the shared text helpers.
 */
package com.bradalor.cloud.sdk.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.basp.CallCenterReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.Callcenter;
import com.bradalor.cloud.sdk.bean.basp.DomainListReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ErrorInfo;
import com.bradalor.cloud.sdk.utils.AddressUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @description XML-based server response parsing
 */
public class XmlReplyParser {

    /**
     * @description Parsing call center response
     * @param replyXml Server response XML message
     * @return CallCenterReplyInfo parsed data object or null if parsing error occurred
     * @throws IOException Input/Output error
     */
    public static CallCenterReplyInfo parseCallCenterReply(String replyXml) throws IOException {
        // Stays null unless some recognized tag fills it, so input with no known tags also yields
        // null.
        CallCenterReplyInfo callCenterReplyInfo = null;
        InputStream is = null;
        // `TextUtils.isEmpty` is true for null and "", and both skip parsing.
        if (!TextUtils.isEmpty(replyXml)) {

            try {
                is = new ByteArrayInputStream(replyXml.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces on, `getName` returns local names, so prefixed tags still match
                // the plain names below.
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                // The encoding is given explicitly because the input is a byte stream built from
                // UTF-8 bytes.
                parser.setInput(is, "UTF-8");

                int type;
                // `errorInfo` collects `errorCode` and `errorName`; `callCenter` is the entry
                // being filled; `listContacts` holds the contacts of the current `altcontactlist`.
                ErrorInfo errorInfo = null;

                List<Callcenter> listCallCenter = null;
                Callcenter callCenter = null;
                List<String> listContacts = null;
                // Elements read with `nextText` leave the parser on their own end tag, which
                // `next` then skips, so the END_TAG branch only ever sees container elements such
                // as `callcenter` or `response`.
                while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                    String name = null;
                    switch (type) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();

                            if ("errorCode".equalsIgnoreCase(name)) {
                                // Text is trimmed and null becomes "". `ErrorInfo` is created by
                                // whichever of `errorCode` or `errorName` comes first.
                                String tempStr = parser.nextText();

                                String errorCode = "";
                                if (tempStr != null) {
                                    errorCode = tempStr.trim();
                                }

                                if (errorInfo == null) {
                                    errorInfo = new ErrorInfo();
                                }
                                errorInfo.setErrorCode(errorCode);
                            } else if ("errorName".equalsIgnoreCase(name)) {
                                String tempStr = parser.nextText();

                                String errorName = "";
                                if (tempStr != null) {
                                    errorName = tempStr.trim();
                                }

                                if (errorInfo == null) {
                                    errorInfo = new ErrorInfo();
                                }
                                errorInfo.setErrorName(errorName);
                            } else if ("resultCode".equalsIgnoreCase(name)) {
                                // Converted through `parseResultCode`; for example `"0"` gives 0
                                // and `"abc"` gives -1. Blank text leaves the reply code unset.
                                String tmpResInfo = parser.nextText();
                                tmpResInfo = tmpResInfo.trim();
                                if (tmpResInfo != null && !tmpResInfo.equals("")) {
                                    if (callCenterReplyInfo == null) {
                                        callCenterReplyInfo = new CallCenterReplyInfo();
                                    }
                                    callCenterReplyInfo.setReply(parseResultCode(tmpResInfo));
                                }
                            } else if ("callcenterlist".equalsIgnoreCase(parser.getName())) {
                                // Each opening `callcenterlist` starts a new list, so a later list
                                // replaces an earlier one in the result.
                                listCallCenter = new ArrayList<Callcenter>();
                            } else if ("callcenter".equalsIgnoreCase(parser.getName())) {
                                // Starts a fresh entry for each `callcenter`; the previous entry
                                // was already added to the list at its own end tag.
                                callCenter = new Callcenter();
                            } else if ("market".equalsIgnoreCase(parser.getName())) {
                                // Blank values are skipped and leave the field unset; a field seen
                                // before any `callcenter` tag creates an entry lazily.
                                String tmpMarket = parser.nextText();
                                tmpMarket = tmpMarket.trim();
                                if (tmpMarket != null && !tmpMarket.equals("")) {
                                    if (callCenter == null) {
                                        callCenter = new Callcenter();
                                    }
                                    callCenter.setMarket(tmpMarket);
                                }
                            } else if ("country".equalsIgnoreCase(parser.getName())) {
                                String tmpCountry = parser.nextText();
                                tmpCountry = tmpCountry.trim();
                                if (tmpCountry != null && !tmpCountry.equals("")) {
                                    if (callCenter == null) {
                                        callCenter = new Callcenter();
                                    }
                                    callCenter.setCountry(tmpCountry);
                                }
                            } else if ("hotline".equalsIgnoreCase(parser.getName())) {
                                String tmpHotLine = parser.nextText();
                                tmpHotLine = tmpHotLine.trim();
                                if (tmpHotLine != null && !tmpHotLine.equals("")) {
                                    if (callCenter == null) {
                                        callCenter = new Callcenter();
                                    }
                                    callCenter.setHotline(tmpHotLine);
                                }
                            } else if ("faxnum".equalsIgnoreCase(parser.getName())) {
                                String tmpFaxNum = parser.nextText();
                                tmpFaxNum = tmpFaxNum.trim();
                                if (tmpFaxNum != null && !tmpFaxNum.equals("")) {
                                    if (callCenter == null) {
                                        callCenter = new Callcenter();
                                    }
                                    callCenter.setFaxnum(tmpFaxNum);
                                }
                            } else if ("email".equalsIgnoreCase(parser.getName())) {
                                String tmpEmail = parser.nextText();
                                tmpEmail = tmpEmail.trim();
                                if (tmpEmail != null && !tmpEmail.equals("")) {
                                    if (callCenter == null) {
                                        callCenter = new Callcenter();
                                    }
                                    callCenter.setEmail(tmpEmail);
                                }
                            } else if ("altcontactlist".equalsIgnoreCase(parser.getName())) {
                                // Each `altcontactlist` starts an empty list; a `contact` outside
                                // one creates a list lazily.
                                listContacts = new ArrayList<String>();
                            } else if ("contact".equalsIgnoreCase(parser.getName())) {
                                String tmpContractInfo = parser.nextText();
                                tmpContractInfo = tmpContractInfo.trim();
                                if (tmpContractInfo != null && !tmpContractInfo.equals("")) {
                                    if (listContacts == null) {
                                        listContacts = new ArrayList<String>();
                                    }
                                    // Contacts are kept in document order, and duplicates are
                                    // kept.
                                    listContacts.add(tmpContractInfo);
                                }
                            }

                            break;
                        case XmlPullParser.END_TAG:
                            // The collected contacts go to the current entry when `altcontactlist`
                            // closes, so contacts must come before the closing `callcenter` tag to
                            // reach that entry.
                            if ("altcontactlist".equalsIgnoreCase(parser.getName())) {
                                if (listContacts != null) {
                                    if (callCenter == null) {
                                        callCenter = new Callcenter();
                                    }
                                    callCenter.setAltcontactlist(listContacts);
                                }
                            } else if ("callcenter".equalsIgnoreCase(parser.getName())) {
                                // An entry reaches the list only when its `callcenter` tag closes.
                                if (callCenter != null) {
                                    if (listCallCenter == null) {
                                        listCallCenter = new ArrayList<Callcenter>();
                                    }
                                    listCallCenter.add(callCenter);
                                }
                            } else if ("callcenterlist".equalsIgnoreCase(parser.getName())) {
                                if (listCallCenter != null) {
                                    if (callCenterReplyInfo == null) {
                                        callCenterReplyInfo = new CallCenterReplyInfo();
                                    }
                                    callCenterReplyInfo.setCallcenterlist(listCallCenter);
                                }
                            } else if ("response".equalsIgnoreCase(parser.getName())) {
                                // Error details reach the result only when a closing `response`
                                // tag is seen; `errorCode` tags with no such tag are dropped.
                                if (errorInfo != null) {
                                    if (callCenterReplyInfo == null) {
                                        callCenterReplyInfo = new CallCenterReplyInfo();
                                    }
                                    callCenterReplyInfo.setError(errorInfo);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // Advances to the next event; the loop re-reads the type with `getEventType`
                    // at the top.
                    type = parser.next();
                }
            } catch (Exception e) {
                // Any failure, including a malformed document, ends the whole parse.
                e.printStackTrace();
                // A parsing error discards any partial result
                callCenterReplyInfo = null;
            } finally {
                // Runs on both success and failure so the byte stream is always closed once it was
                // created.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return callCenterReplyInfo;
    }

    /**
     * @description Parsing domain list response.
     * @param replyXml Server response XML message
     * @return DomainListReplyInfo parsed data object or null if parsing error occurred
     * @throws IOException Input/Output error
     */
    public static DomainListReplyInfo parseDomainListReply(String replyXml) throws IOException {
        // Null is returned for empty input, for any exception, or when neither `response` nor
        // `appServiceList` was seen.
        DomainListReplyInfo domainListReplyInfo = null;
        if (!TextUtils.isEmpty(replyXml)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                // A `StringReader` feeds characters directly, so no encoding needs to be named
                // here.
                parser.setInput(new StringReader(replyXml));
                int type = parser.getEventType();

                // `errorInfo` exists only after a non-zero `resultCode`; `addressType` is the most
                // recent type read; `listAddress` holds the current `addressInfo`'s addresses;
                // `map` maps each type to its addresses.
                ErrorInfo errorInfo = null;
                String addressType = "";
                List<String> listAddress = null;
                HashMap<String, List<String>> map = null;

                while (type != XmlPullParser.END_DOCUMENT) {
                    String name;
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            // Each opening `response` tag creates a new reply object, and
                            // `resultCode` writes into it, so `resultCode` must come after an
                            // opening `response` tag.
                            if (name.equalsIgnoreCase("response")) {
                                domainListReplyInfo = new DomainListReplyInfo();
                            }

                            if (name.equalsIgnoreCase("resultCode")) {
                                // Non-numeric text makes `parseInt` throw; the catch below then
                                // turns the whole result into null.
                                String str = parser.nextText();
                                if (!TextUtils.isEmpty(str)) {
                                    domainListReplyInfo.setReply(Integer.parseInt(str));
                                }

                                // A non-zero code such as 5 attaches a new `ErrorInfo` at once;
                                // with 0 none is created, and later `errorCode` and `errorDesc`
                                // tags are ignored.
                                if (domainListReplyInfo.getReply() != 0) {
                                    errorInfo = new ErrorInfo();
                                    domainListReplyInfo.setError(errorInfo);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                // Recorded only when a non-zero `resultCode` came first, because
                                // `errorInfo` is otherwise null.
                                if (errorInfo != null) {
                                    errorInfo.setErrorCode(trimToEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errorDesc")) {
                                // The description text is stored as the error name.
                                if (errorInfo != null) {
                                    errorInfo.setErrorName(trimToEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("appServiceList")) {
                                map = new HashMap<String, List<String>>();
                            } else if (name.equalsIgnoreCase("addressType")) {
                                // Kept until the next `addressType`, and used as the map key when
                                // the enclosing `addressInfo` closes.
                                addressType = trimToEmpty(parser.nextText());
                            } else if (name.equalsIgnoreCase("addressList")) {
                                listAddress = new ArrayList<String>();
                            } else if (name.equalsIgnoreCase("address")) {
                                // Addresses are trimmed, blank ones are skipped, and each kept one
                                // is passed through `AddressUtils.convert` before it is stored.
                                String address = trimToEmpty(parser.nextText());
                                if (address != null && !address.equals("")) {
                                    if (listAddress == null) {
                                        listAddress = new ArrayList<String>();
                                    }
                                    listAddress.add(AddressUtils.convert(address));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name = parser.getName();
                            // Stores the addresses under the last `addressType`, then clears the
                            // list so the next `addressInfo` starts empty. Two `addressInfo`
                            // blocks with the same type keep only the second list, because
                            // `HashMap.put` replaces.
                            if (name.equalsIgnoreCase("addressInfo")) {
                                if (listAddress != null) {
                                    if (map == null) {
                                        map = new HashMap<String, List<String>>();
                                    }
                                    map.put(addressType, listAddress);
                                    listAddress = null;
                                }
                            } else if (name.equalsIgnoreCase("appServiceList")) {
                                // The map is attached only when `appServiceList` closes; addresses
                                // after that tag are not attached.
                                if (map != null) {
                                    if (domainListReplyInfo == null) {
                                        domainListReplyInfo = new DomainListReplyInfo();
                                    }
                                    domainListReplyInfo.setDomainMap(map);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    type = parser.next();
                }
            } catch (Exception e) {
                // Any exception, such as a non-numeric result code or a `resultCode` before
                // `response`, discards the partial result.
                e.printStackTrace();
                domainListReplyInfo = null;
            }
        }
        return domainListReplyInfo;
    }

    /**
     * @description Parsing result code, convert String to Integer
     * @param tmpResInfo Result code text
     * @return int, or -1 if the text is not a number
     */
    public static int parseResultCode(String tmpResInfo) {
        // -1 is returned whenever the text cannot be parsed.
        int resultCode = -1;
        try {
            // `Integer.parseInt` does not trim and rejects values beyond the int range. For
            // example, `"12"` gives 12, while `" 12"`, `"12a"` and `"9999999999"` each give -1.
            resultCode = Integer.parseInt(tmpResInfo);
        } catch (NumberFormatException e) {
        }
        return resultCode;
    }

    /**
     * Returns "" for null and otherwise the trimmed text, so callers can store the result without
     * a null check.
     */
    private static String trimToEmpty(String source) {
        if (source == null) {
            source = "";
        }
        return source.trim();
    }

}
