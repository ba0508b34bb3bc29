/*
 * Turns upgrade-server XML replies into reply beans, with one static method per reply type and
 * trimOrEmpty as the shared helper for trimmed text. Each method keeps its parse state in local
 * variables, so calls share nothing. A method creates its bean at the response tag and writes leaf
 * fields as their tags arrive. Nested entries and lists are attached to their parents only at
 * closing tags. Three methods hand back their bean only after the whole document is read, while
 * the others return whatever was filled before a failure. Eight methods open an ErrorInfo only on
 * a non-zero resultCode, while the two app-package parsers open one on any error tag and force
 * reply 1.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.upgrade.AppPackageInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeInfo;
import com.bradalor.cloud.sdk.bean.upgrade.FileInfo;
import com.bradalor.cloud.sdk.bean.upgrade.UpgradePolicyInfo;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppDiffUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppPackageList;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckAppUpgradeListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckSilentSppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static parsers that turn an upgrade-server XML reply string into reply beans. Each one walks the
 * document once with a pull parser and fills fields by tag name. Tag names are compared
 * case-insensitively, so "ResultCode" and "resultcode" reach the same branch. A null or empty
 * input returns null without creating a parser. Every exception is caught inside, so the declared
 * IOException never reaches the caller, and failure shows up only in the returned value.
 */
public class UpgradeReplyParser {
    /**
     * 解析设备升级的返回包
     * 
     * @param xmlContent xml reply
     * @return DevUpgradeReply
     * @throws IOException IOException
     */
    public static DevUpgradeReply parseDevUpgradeReply(String xmlContent) throws IOException {
        // result is what the caller receives and info is the bean being filled. result is assigned
        // only once the loop ends, so a failure at any point, even after many fields were read,
        // gives null.
        DevUpgradeReply result = null;
        DevUpgradeReply info = null;
        // error is the same object handed to info.setError, so later errorCode and errordesc
        // writes show up on the returned reply without another setter call.
        ErrorInfo error = null;
        // fileList is the list opened by the latest fileList tag. It stays null until one is seen,
        // so a fileInfo closing outside any fileList throws NullPointerException on add and the
        // parse returns null.
        List<FileInfo> fileList = null;
        // fileData is the entry opened by the latest fileInfo tag. It is not cleared after being
        // added, so a file field that follows a closed fileInfo still writes into the entry
        // already in the list.
        FileInfo fileData = null;
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                // A new factory and parser are made on each call, and nothing is cached between
                // calls.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace processing on, getName() gives the local name, so a prefixed tag
                // such as "ns:resultCode" still matches the plain names below.
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                // The reply is already a Java string, so it is read through a StringReader and no
                // character encoding is passed to the parser.
                parser.setInput(new StringReader(xmlContent));
                // The first event is START_DOCUMENT, which the switch ignores, so real work starts
                // at the first tag.
                int eventType = parser.getEventType();
                // num comes from fileNum and is used only as the initial capacity of the file
                // list. It neither limits nor checks the number of fileInfo entries: fileNum 2
                // followed by three fileInfo elements still gives a list of three.
                int num = 0;
                // Malformed XML, such as an unclosed tag, makes next() throw
                // XmlPullParserException. That lands in the catch below instead of ending this
                // loop normally.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // Tag names run through one if-else chain. A tag that matches no
                            // branch is ignored, and its text then arrives as a TEXT event that
                            // the default case drops.
                            String name = parser.getName();
                            // response has to be the first element, because every other branch
                            // writes into info. A tag before it throws, and the method returns
                            // null. A second response replaces info and drops everything parsed
                            // before it.
                            if (name.equalsIgnoreCase("response")) {
                                info = new DevUpgradeReply();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                // nextText() reads the element's text and leaves the parser on
                                // that element's END_TAG, so the next() call below steps past it.
                                // The END_TAG case therefore only sees container elements such as
                                // fileInfo and fileList.
                                String temp = parser.nextText();
                                // Empty text leaves the code at the bean's default. Non-numeric or
                                // out-of-range text throws NumberFormatException, and the whole
                                // parse returns null.
                                if (!TextUtils.isEmpty(temp)) {
                                    info.setReply(Integer.parseInt(temp));
                                }
                                // An ErrorInfo exists only after a non-zero resultCode, and
                                // errorCode and errordesc are ignored unless they follow one.
                                if (info.getReply() != 0) {
                                    // Each non-zero resultCode creates a fresh ErrorInfo, which
                                    // replaces one created by an earlier resultCode along with its
                                    // error fields. A later zero resultCode does not remove an
                                    // error already set on info.
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                // When no error object exists, nextText() is not called. The
                                // parser stays on the start tag, and the element's text then
                                // passes through the loop as an ignored TEXT event.
                                if (error != null) {
                                    // Surrounding whitespace is dropped, so " E1 " is stored as
                                    // "E1", and an empty element gives "".
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    // errordesc fills the error's name field. Because the match
                                    // ignores case, errorDesc reaches this branch too.
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("latestVersion")) {
                                // latestVersion is kept as trimmed text here, while the app
                                // parsers turn the same tag into an int version code.
                                info.setLatestVersion(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("updateFlag")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // Only empty text is skipped. Whitespace is not trimmed before
                                    // parsing, so " 1" or a whitespace-only value throws
                                    // NumberFormatException and the whole parse returns null.
                                    info.setUpdateFlag(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("updateType")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // updateType is stored on the reply itself here. In
                                    // parsePhoneDevUpgradeReply the same tag goes to the open
                                    // policy instead.
                                    info.setUpdateType(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("versionDesc")) {
                                // trim removes only outer whitespace, so a multi-line description
                                // keeps its inner line breaks.
                                info.setVersionDesc(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("areaId")) {
                                // areaId, areaName, releaseTime and the eula fields keep their
                                // text as sent. The fields passed through trimOrEmpty lose
                                // surrounding whitespace.
                                info.setAreaId(parser.nextText());
                            } else if (name.equalsIgnoreCase("areaName")) {
                                info.setAreaName(parser.nextText());
                            } else if (name.equalsIgnoreCase("releaseTime")) {
                                info.setReleaseTime(parser.nextText());
                            } else if (name.equalsIgnoreCase("eulaUrl")) {
                                info.setEulaUrl(parser.nextText());
                            } else if (name.equalsIgnoreCase("eulaChkSum")) {
                                info.setEulaChkSum(parser.nextText());
                            } else if (name.equalsIgnoreCase("eulaSHA256Sum")) {
                                info.setEulaSHA256Sum(parser.nextText());
                            } else if (name.equalsIgnoreCase("packageType")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // packageType follows the same rule as updateFlag: empty text
                                    // leaves the default, and anything non-numeric ends the parse
                                    // with null.
                                    info.setPackageType(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("fileNum")) {
                                // An empty fileNum leaves num at 0. new ArrayList(0) is still a
                                // valid list that grows as files are added.
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // fileNum must come before fileList to size the list. A
                                    // negative value makes the ArrayList constructor throw
                                    // IllegalArgumentException, and the parse returns null.
                                    num = Integer.parseInt(temp);
                                }
                            } else if (name.equalsIgnoreCase("fileList")) {
                                // Each fileList tag starts a new list. A repeated fileList
                                // therefore replaces, at its own end tag, the list set on info by
                                // the earlier one.
                                fileList = new ArrayList<FileInfo>(num);
                            } else if (name.equalsIgnoreCase("fileInfo")) {
                                // fileName and the other file fields write into the open fileData,
                                // so they have to sit inside a fileInfo element.
                                fileData = new FileInfo();
                            } else if (name.equalsIgnoreCase("fileName")) {
                                // Before the first fileInfo, fileData is null, so this call throws
                                // NullPointerException and the whole parse returns null.
                                fileData.setFileName(parser.nextText());
                            } else if (name.equalsIgnoreCase("fileVersion")) {
                                // fileVersion is trimmed, but fileName above is not, so a name
                                // with surrounding spaces keeps them.
                                fileData.setFileVersion(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("fileType")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // A fileType of "2" is stored as 2. "" leaves the default, and
                                    // "2.0" throws, so the result becomes null.
                                    fileData.setFileType(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("downloadUrl")) {
                                // In this reply downloadUrl and checkSum belong to each file
                                // entry, whereas the app parsers store the same tags on the reply
                                // bean itself.
                                fileData.setDownloadUrl(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("checkSum")) {
                                fileData.setCheckSum(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("fileSize")) {
                                // fileSize is parsed as long, so a value such as 3000000000, above
                                // Integer.MAX_VALUE (2147483647), is accepted. The same text in an
                                // int field throws and ends the parse.
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    fileData.setFileSize(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("sha256Sum")) {
                                // sha256Sum is trimmed like checkSum. Both are stored as given,
                                // with no check of length or characters.
                                fileData.setSha256Sum(trimOrEmpty(parser.nextText()));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // name was declared in the START_TAG case. A switch body is one scope,
                            // so the variable is visible here and only needs assigning.
                            name = parser.getName();
                            // A file is added to the list when its fileInfo closes. The list
                            // reaches info only when fileList closes.
                            if (name.equalsIgnoreCase("fileInfo")) {
                                // The add happens at the closing tag, so the entry is complete
                                // before it joins the list. With no open fileList, fileList is
                                // null, add throws, and the result becomes null.
                                fileList.add(fileData);
                            } else if (name.equalsIgnoreCase("fileList")) {
                                // Without a preceding response tag, info is null here and this
                                // throws, so a fileList outside response also yields null.
                                info.setFileList(fileList);
                            }
                            break;
                        default:
                            break;
                    }
                    // next() runs on every pass, even after a branch that consumed text with
                    // nextText(), so each pass moves at least one event forward.
                    eventType = parser.next();
                }
                // only a fully parsed reply is returned
                result = info;
            } catch (Exception e) {
                // The stack trace is the only report of the failure, and result keeps its initial
                // null.
                e.printStackTrace();
            }
        }
        // Null comes back for empty input, for any exception, and for a document without a
        // response tag, since info then stays null.
        return result;
    }

    /**
     * 解析app包的下载的返回包
     * 
     * @param xmlContent xml reply
     * @return AppUpgradeReply
     * @throws IOException IOException
     */
    public static AppUpgradeReply parseAppUpgradeReply(String xmlContent) throws IOException {
        // This method uses the same split as parseDevUpgradeReply. result stays null until the
        // loop finishes, so the caller gets either a fully read reply or null.
        AppUpgradeReply result = null;
        AppUpgradeReply info = null;
        // Unlike parseDevUpgradeReply, the error object here is created by the error tags
        // themselves, never by a non-zero resultCode.
        ErrorInfo error = null;
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // As in parseDevUpgradeReply, every other branch writes into info.
                                // Any field tag before response therefore throws
                                // NullPointerException, and the parse returns null.
                                info = new AppUpgradeReply();
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                // Any errorCode or errordesc tag marks the reply as failed by
                                // setting 1, whatever an earlier resultCode said. A resultCode
                                // that comes later overwrites this.
                                info.setReply(1);
                                // errorCode and errordesc share one ErrorInfo, created by
                                // whichever of the two comes first.
                                if (error == null) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                                // errorCode is trimmed. Since error is shared, an errordesc that
                                // came earlier in the reply and this code end up on the same
                                // ErrorInfo.
                                error.setErrorCode(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                // resultCode alone never creates an ErrorInfo in this parser.
                                // Traced: resultCode 5 with no error tags gives reply 5 and no
                                // error, while errorCode E followed by resultCode 0 gives reply 0
                                // with the error still attached.
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    info.setReply(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                info.setReply(1);
                                if (error == null) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                                // errordesc fills the name field of the shared error, and a second
                                // errordesc overwrites the first.
                                error.setErrorName(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("appId")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // appId is parsed as long, so ids above 2147483647 are
                                    // accepted. The text is not trimmed first.
                                    info.setAppId(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("latestVersionName")) {
                                // latestVersionName, not versionName, feeds setVersionName. A
                                // plain versionName tag matches no branch and is ignored.
                                info.setVersionName(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("latestVersion")) {
                                // latestVersion is the version code of the offered package.
                                String temp = trimOrEmpty(parser.nextText());
                                if (!TextUtils.isEmpty(temp)) {
                                    // Unlike the other numeric fields, this text is trimmed before
                                    // parsing, so " 12 " becomes 12. A whitespace-only value trims
                                    // to "" and is skipped.
                                    info.setVersionCode(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("updateFlag")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // updateFlag is not trimmed, so "1" parses but " 1" throws and
                                    // the result becomes null.
                                    info.setUpdateFlag(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("versionDesc")) {
                                // versionDesc is trimmed and stored through setDesc.
                                info.setDesc(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("areaId")) {
                                // Here areaId and areaName are trimmed, unlike in
                                // parseDevUpgradeReply.
                                info.setAreaId(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("areaName")) {
                                info.setAreaName(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("downloadUrl")) {
                                // downloadUrl and checkSum describe the single offered package and
                                // sit on the reply itself, because this reply has no file list.
                                info.setDownloadUrl(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("checkSum")) {
                                info.setCheckSum(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("fileSize")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // fileSize is stored through setSize as a long. An empty
                                    // element leaves the default.
                                    info.setSize(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("logLevel")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // logLevel is an int, so a value such as 3000000000 throws and
                                    // the result becomes null.
                                    info.setLogLevel(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("ruleId")) {
                                // ruleId and switches are parsed as long. Empty text leaves the
                                // bean default.
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    info.setRuleId(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("switches")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    info.setSwitches(Long.parseLong(temp));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // No end tag needs handling, because this reply has no nested lists.
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                // only a fully parsed reply is returned
                result = info;
            } catch (Exception e) {
                // Any failure ends up here, including a number that fails to parse, and result
                // stays null.
                e.printStackTrace();
            }
        }
        // Null comes back for empty input, for any exception, or for a document with no response
        // tag.
        return result;
    }

    /**
     * 解析设备升级的返回包
     * 
     * @param xmlContent xml reply
     * @return PhoneDevUpgradeReply
     * @throws IOException IOException
     */
    public static PhoneDevUpgradeReply parsePhoneDevUpgradeReply(String xmlContent) throws IOException {
        // The reply nests upgradePolicyList > upgradePolicyInfo > fileList > fileInfo. policyData
        // and fileData are the entries currently open, and each is attached to its parent only at
        // its own end tag.
        PhoneDevUpgradeReply result = null;
        // info is the bean being filled. result receives it only after the loop, so any failure
        // gives null.
        PhoneDevUpgradeReply info = null;
        // error is set only by a non-zero resultCode and is then shared by errorCode and
        // errordesc.
        ErrorInfo error = null;
        // infoData collects finished policies. It stays null until an upgradePolicyList tag, so a
        // policy closing outside one throws on add and the parse returns null.
        List<UpgradePolicyInfo> infoData = null;
        // policyData is the open policy. It is not cleared at its end tag, so policy fields after
        // a closed upgradePolicyInfo still write into the policy already in infoData.
        UpgradePolicyInfo policyData = null;
        // fileList is the open file list of the current policy. It is null before the first
        // fileList tag.
        List<FileInfo> fileList = null;
        // fileData is the open file entry, and it also stays set after its end tag.
        FileInfo fileData = null;
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                info = new PhoneDevUpgradeReply();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // Empty text skips the setter, but the non-zero check below
                                    // still runs on the reply already set. An empty resultCode
                                    // after a non-zero one therefore still replaces the error
                                    // object.
                                    info.setReply(Integer.parseInt(temp));
                                }
                                // As in parseDevUpgradeReply, errorCode and errordesc are written
                                // into the error object only when they follow a non-zero
                                // resultCode.
                                if (info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                if (error != null) {
                                    // errorCode is trimmed. With no error object, the element's
                                    // text passes by as an ignored TEXT event.
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("upgradeGenre")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // upgradeGenre is parsed as an int and stored on the reply,
                                    // outside any policy.
                                    info.setUpgradeGenre(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("updateFlag")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // updateFlag also sits on the reply, so it is read whether it
                                    // comes before the policy list or inside it.
                                    info.setUpdateFlag(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("upgradePolicyList")) {
                                // A new list is created for each upgradePolicyList tag, and it
                                // reaches info only at that tag's end.
                                infoData = new ArrayList<UpgradePolicyInfo>();
                            } else if (name.equalsIgnoreCase("upgradePolicyInfo")) {
                                // The policy fields from here down to packageType write into
                                // policyData. Before the first upgradePolicyInfo, any of them
                                // throws NullPointerException and the result is null.
                                policyData = new UpgradePolicyInfo();
                            } else if (name.equalsIgnoreCase("latestVersion")) {
                                // latestVersion is trimmed text on the policy, the same form
                                // parseDevUpgradeReply uses on its reply.
                                policyData.setLatestVersion(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("upgradePolicyDesc")) {
                                // upgradePolicyDesc keeps its text untrimmed, unlike versionDesc
                                // below.
                                policyData.setUpgradePolicyDesc(parser.nextText());
                            } else if (name.equalsIgnoreCase("updateType")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // In this reply updateType belongs to each policy, not to the
                                    // reply as in parseDevUpgradeReply.
                                    policyData.setUpdateType(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("displayVersion")) {
                                // An empty displayVersion is skipped, so the bean default stays
                                // instead of "".
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    policyData.setDisplayVersion(temp);
                                }
                            } else if (name.equalsIgnoreCase("checkFrequence")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // checkFrequence and newCheckFrequence are two separate int
                                    // fields, and each is set only from its own tag.
                                    policyData.setCheckFrequence(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("newCheckFrequence")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    policyData.setNewCheckFrequence(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("versionDesc")) {
                                policyData.setVersionDesc(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("releaseTime")) {
                                // releaseTime and the two autoUpgrade fields are stored as raw
                                // text, with no format check and no trimming.
                                policyData.setReleaseTime(parser.nextText());
                            } else if (name.equalsIgnoreCase("autoUpgradeStart")) {
                                policyData.setAutoUpgradeStart(parser.nextText());
                            } else if (name.equalsIgnoreCase("autoUpgradeEnd")) {
                                policyData.setAutoUpgradeEnd(parser.nextText());
                            } else if (name.equalsIgnoreCase("wifiDownload")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // wifiDownload, maxDownloadTimes and screenCloseTime are ints
                                    // that skip empty text but throw on any other non-numeric
                                    // text.
                                    policyData.setWifiDownload(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("maxDownloadTimes")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    policyData.setMaxDownloadTimes(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("screenCloseTime")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    policyData.setScreenCloseTime(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("packageType")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // packageType goes to the policy here. It is the last
                                    // policy-level branch before the file tags.
                                    policyData.setPackageType(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("fileList")) {
                                // Each fileList creates a new list, so two policies never share
                                // one file list.
                                fileList = new ArrayList<FileInfo>();
                            } else if (name.equalsIgnoreCase("fileInfo")) {
                                // The file fields below write into fileData. Before the first
                                // fileInfo, fileData is null, and they throw NullPointerException,
                                // so the result becomes null.
                                fileData = new FileInfo();
                            } else if (name.equalsIgnoreCase("checkSum")) {
                                // checkSum, downloadUrl and sha256Sum are trimmed, but fileName is
                                // not.
                                fileData.setCheckSum(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("downloadUrl")) {
                                fileData.setDownloadUrl(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("sha256Sum")) {
                                fileData.setSha256Sum(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("fileName")) {
                                fileData.setFileName(parser.nextText());
                            } else if (name.equalsIgnoreCase("fileSize")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    fileData.setFileSize(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("fakeSize")) {
                                // fakeSize is parsed as long, like fileSize, and is kept separate
                                // from it.
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    fileData.setFakeSize(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("fileType")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // fileType is an int, and an empty value leaves the default.
                                    fileData.setFileType(Integer.parseInt(temp));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name = parser.getName();
                            if (name.equalsIgnoreCase("fileInfo")) {
                                // With no open fileList, this add throws and the parse returns
                                // null.
                                fileList.add(fileData);
                            } else if (name.equalsIgnoreCase("fileList")) {
                                // A fileList closes before its enclosing upgradePolicyInfo. The
                                // files are therefore set on the policy before the policy is
                                // appended to infoData.
                                policyData.setFileList(fileList);
                            } else if (name.equalsIgnoreCase("upgradePolicyInfo")) {
                                // infoData is null when upgradePolicyInfo closes outside an
                                // upgradePolicyList, and the add then throws.
                                infoData.add(policyData);
                            } else if (name.equalsIgnoreCase("upgradePolicyList")) {
                                // info is null here if no response came first, which also ends the
                                // parse with null.
                                info.setUpgradePolicyList(infoData);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                // only a fully parsed reply is returned
                result = info;
            } catch (Exception e) {
                // Failures are only printed, and result stays null.
                e.printStackTrace();
            }
        }
        // Null comes back for empty input, for any exception, or when no response tag was read.
        return result;
    }

    /**
     * 解析app包的下载的返回包
     * 
     * @param xmlContent xml reply
     * @return AppDiffUpgradeReply
     * @throws IOException IOException
     */
    public static AppDiffUpgradeReply parseAppDiffUpgradeReply(String xmlContent) throws IOException {
        // Unlike the parsers that copy into result after the loop, this one returns info directly.
        // An exception part way through returns the fields set before it, not null.
        AppDiffUpgradeReply info = null;
        // The error object is opened by whichever error tag comes first, as in
        // parseAppUpgradeReply, and never by resultCode.
        ErrorInfo error = null;
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // A second response tag replaces info, but error keeps pointing at
                                // the old bean's ErrorInfo. Later error tags then write into an
                                // object the new reply does not hold.
                                info = new AppDiffUpgradeReply();
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                // As in parseAppUpgradeReply, an error tag forces reply 1 and a
                                // later resultCode overwrites it.
                                info.setReply(1);
                                if (error == null) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                                // setReply(1) runs before the code is read, so a reply that holds
                                // only errorCode reports 1 even without a resultCode.
                                error.setErrorCode(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // resultCode overrides the forced 1 when it comes after the
                                    // error tags, but not when it comes before them.
                                    info.setReply(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                info.setReply(1);
                                if (error == null) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                                error.setErrorName(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("appId")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // appId is a long. A failure here returns info with only the
                                    // fields read so far, for example reply and error but no
                                    // version.
                                    info.setAppId(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("latestVersionName")) {
                                info.setVersionName(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("latestVersion")) {
                                // latestVersion is the version code of the offered package.
                                String temp = trimOrEmpty(parser.nextText());
                                if (!TextUtils.isEmpty(temp)) {
                                    // The version code is trimmed before parsing, so padded digits
                                    // still parse. The other numeric fields here are not trimmed.
                                    info.setVersionCode(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("updateFlag")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // A non-numeric updateFlag stops the parse, and info comes
                                    // back with updateFlag at its default and the later tags
                                    // unread.
                                    info.setUpdateFlag(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("versionDesc")) {
                                info.setDesc(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("areaId")) {
                                // areaId and areaName are trimmed, as in parseAppUpgradeReply.
                                info.setAreaId(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("areaName")) {
                                info.setAreaName(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("downloadUrl")) {
                                // downloadUrl and checkSum describe the one package on offer and
                                // are trimmed.
                                info.setDownloadUrl(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("checkSum")) {
                                info.setCheckSum(trimOrEmpty(parser.nextText()));
                            } else if (name.equalsIgnoreCase("fileSize")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // fileSize goes to setSize as a long. Traced failure: with
                                    // resultCode 0, then fileSize abc, then downloadUrl, the
                                    // caller gets reply 0 and no downloadUrl.
                                    info.setSize(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("logLevel")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // logLevel is an int, and empty text is skipped.
                                    info.setLogLevel(Integer.parseInt(temp));
                                }
                            } else if (name.equalsIgnoreCase("ruleId")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    // ruleId and switches are longs that skip empty text.
                                    info.setRuleId(Long.parseLong(temp));
                                }
                            } else if (name.equalsIgnoreCase("switches")) {
                                String temp = parser.nextText();
                                if (!TextUtils.isEmpty(temp)) {
                                    info.setSwitches(Long.parseLong(temp));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // No end tag is handled, because every field is read from its own
                            // start tag.
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // After a failure info is not reset, so the partial bean is returned.
                e.printStackTrace();
            }
        }
        // Null comes back only for empty input, or when no response tag was reached before the end
        // or a failure.
        return info;
    }

    /**
     * Maps null to "" and otherwise strips leading and trailing whitespace, so "  2.0.1\n" becomes
     * "2.0.1". No setter fed through here receives null.
     */
    private static String trimOrEmpty(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * 解析返回信息
     * 
     * @param xmlContent xml reply
     * @return ReplyInfo
     * @throws IOException IOException
     */
    public static ReplyInfo parseReplyInfo(String xmlContent) throws IOException {
        // info is returned directly. After an exception the caller gets whatever was filled in
        // before it.
        ReplyInfo info = null;
        // error is created by a non-zero resultCode and then filled by errorCode and errordesc.
        ErrorInfo error = null;
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // Only resultCode and the two error tags are read. Every other tag
                                // inside response is ignored.
                                info = new ReplyInfo();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                // nextText() throws if resultCode holds child elements, and info
                                // is then returned as built so far.
                                String temp = parser.nextText();
                                // This break leaves the switch, not the while loop. An empty
                                // resultCode skips the setter and the error object, and parsing
                                // goes on with the next event.
                                if (TextUtils.isEmpty(temp)) {
                                    break;
                                }
                                // The text is not trimmed, so " 0" throws and info comes back with
                                // the reply left at its default.
                                info.setReply(Integer.parseInt(temp));
                                // Traced: resultCode 0 gives reply 0 and no error, while
                                // resultCode 7 gives reply 7 and a fresh ErrorInfo for the tags
                                // that follow.
                                if (info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                // The error object exists only after a non-zero resultCode, so
                                // errorCode and errordesc are ignored unless they come after it.
                                if (error != null) {
                                    // errorCode is trimmed, and empty text becomes "".
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    // errordesc becomes the error's name field.
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // The exception is only printed, and the partly filled info is still returned
                // below.
                e.printStackTrace();
            }
        }
        // Null comes back only for empty input or when no response tag was read.
        return info;
    }

    /**
     * 解析静默升级检查的返回包
     *
     * @param xmlContent xml内容
     * @return CheckSilentSppUpgradeReply
     * @throws IOException IOException
     */
    public static CheckSilentSppUpgradeReply parseCheckSilentSppUpgradeReply(String xmlContent)
            throws IOException {
        // info is returned directly, so an exception during parsing still returns the part already
        // built.
        CheckSilentSppUpgradeReply info = null;
        // error is opened only by a non-zero resultCode.
        ErrorInfo error = null;
        // appPackageList is the list opened by the latest appPackageList tag, and it is null until
        // then.
        List<AppPackageInfo> appPackageList = null;
        // appPackageInfo is the open entry. It is not cleared after it is added, so package fields
        // after a closed appPackageInfo change the entry already in the list.
        AppPackageInfo appPackageInfo = null;

        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // A second response gives a new bean, but appPackageList and
                                // appPackageInfo carry over from the first, because they are not
                                // reset here.
                                info = new CheckSilentSppUpgradeReply();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                String temp = parser.nextText();
                                // This break leaves only the switch, and parsing continues with
                                // the next event.
                                if (TextUtils.isEmpty(temp)) {
                                    break;
                                }
                                // The text is not trimmed, so " 0" throws and parsing stops with
                                // info as built.
                                info.setReply(Integer.parseInt(temp));
                                if (info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                if (error != null) {
                                    // errorCode is trimmed, and it is ignored without a prior
                                    // non-zero resultCode.
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("appPackageList")) {
                                // A new list is made for each appPackageList tag, and it is
                                // attached to info only when that tag closes.
                                appPackageList = new ArrayList<>();
                            } else if (name.equalsIgnoreCase("appPackageInfo")) {
                                // Each appPackageInfo gets a fresh bean, which the package fields
                                // below write into.
                                appPackageInfo = new AppPackageInfo();
                            } else if (name.equalsIgnoreCase("updateFlag")) {
                                // There is no empty-text check here. An empty or non-numeric
                                // updateFlag or appId throws NumberFormatException, which ends
                                // parsing with info as built so far.
                                appPackageInfo.setUpdateFlag(Integer.parseInt(parser.nextText()));
                            } else if (name.equalsIgnoreCase("appId")) {
                                // appId is parsed as long, and empty text throws here as well.
                                appPackageInfo.setAppId(Long.parseLong(parser.nextText()));
                            } else if (name.equalsIgnoreCase("packageName")) {
                                // packageName, versionName, version and versionDesc are stored
                                // untrimmed, so surrounding whitespace stays in the value.
                                appPackageInfo.setPackageName(parser.nextText());
                            } else if (name.equalsIgnoreCase("versionName")) {
                                appPackageInfo.setVersionName(parser.nextText());
                            } else if (name.equalsIgnoreCase("version")) {
                                // version is kept as text and is not parsed as a number.
                                appPackageInfo.setVersion(parser.nextText());
                            } else if (name.equalsIgnoreCase("versionDesc")) {
                                appPackageInfo.setVersionDesc(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // A package is appended when its appPackageInfo closes. The list
                            // reaches info only at the appPackageList end tag.
                            if ("appPackageInfo".equalsIgnoreCase(parser.getName())) {
                                // With no open list, appPackageList is null and add throws. info
                                // is then returned without its list.
                                appPackageList.add(appPackageInfo);
                            } else if ("appPackageList".equalsIgnoreCase(parser.getName())) {
                                // If the list sits outside response, info is null here, this
                                // throws, and the method returns null.
                                info.setAppPackageList(appPackageList);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // The failure is only printed, and the partial info is returned below.
                e.printStackTrace();
            }
        }

        // Null comes back for empty input or for a document with no response tag.
        return info;
    }

    /**
     * 解析检查应用升级列表的返回包
     *
     * @param xmlContent xml内容
     * @return CheckAppUpgradeListReply
     * @throws IOException IOException
     */
    public static CheckAppUpgradeListReply parseCheckAppUpgradeListReply(String xmlContent)
            throws IOException {
        // info is returned directly. An exception leaves the caller with the fields parsed before
        // it.
        CheckAppUpgradeListReply info = null;
        // error comes only from a non-zero resultCode.
        ErrorInfo error = null;
        // appUpgradeList is null until an appUpgradeList tag opens it.
        List<AppUpgradeInfo> appUpgradeList = null;
        // appUpgradeInfo is the open entry, and it stays set after its end tag.
        AppUpgradeInfo appUpgradeInfo = null;

        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // Tags before this one that write into info or into the open entry
                                // throw, and the result is then null.
                                info = new CheckAppUpgradeListReply();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                String temp = parser.nextText();
                                // This break exits the switch only, and the loop keeps reading.
                                if (TextUtils.isEmpty(temp)) {
                                    break;
                                }
                                // The text is not trimmed, so " 0" throws and parsing stops with
                                // info as built.
                                info.setReply(Integer.parseInt(temp));
                                if (info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                if (error != null) {
                                    // errorCode is trimmed, and it is skipped when no error object
                                    // exists.
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("checkFrequency")) {
                                // checkFrequency and storageThreshold belong to the reply and are
                                // parsed without an empty check. Empty or non-numeric text stops
                                // the parse at this point.
                                info.setCheckFrequency(Integer.parseInt(parser.nextText()));
                            } else if (name.equalsIgnoreCase("storageThreshold")) {
                                info.setStorageThreshold(Integer.parseInt(parser.nextText()));
                            } else if (name.equalsIgnoreCase("appUpgradeList")) {
                                // A new list is made for each appUpgradeList tag, and it is set on
                                // info only when that tag closes.
                                appUpgradeList = new ArrayList<>();
                            } else if (name.equalsIgnoreCase("appUpgradeInfo")) {
                                // Only appId and packageName are read into each entry. Other tags
                                // inside it are ignored.
                                appUpgradeInfo = new AppUpgradeInfo();
                            } else if (name.equalsIgnoreCase("appId")) {
                                // appId and packageName go to the open appUpgradeInfo, so they
                                // must appear inside one.
                                appUpgradeInfo.setAppId(Long.parseLong(parser.nextText()));
                            } else if (name.equalsIgnoreCase("packageName")) {
                                // packageName is stored untrimmed.
                                appUpgradeInfo.setPackageName(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // An entry is appended when its appUpgradeInfo closes. The list is set
                            // on info only when appUpgradeList closes.
                            if ("appUpgradeInfo".equalsIgnoreCase(parser.getName())) {
                                // An entry outside appUpgradeList meets a null list, so add throws
                                // and info comes back without the list.
                                appUpgradeList.add(appUpgradeInfo);
                            } else if ("appUpgradeList".equalsIgnoreCase(parser.getName())) {
                                // info is null if response never appeared, and this call then
                                // throws.
                                info.setAppUpgradeList(appUpgradeList);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // The failure is only printed, and the partial info is returned.
                e.printStackTrace();
            }
        }

        // Null comes back for empty input or for a document with no response tag.
        return info;
    }

    /**
     * 解析虚拟设备号的返回包
     *
     * @param xmlContent xml内容
     * @return DeviceReply
     * @throws IOException IOException
     */
    public static DeviceReply parseDeviceReply(String xmlContent) throws IOException {
        // As in parseReplyInfo, info is returned directly and errorCode and errordesc must follow a
        // non-zero resultCode.
        DeviceReply info = null;
        // error comes only from a non-zero resultCode.
        ErrorInfo error = null;
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // Tags before this one that write into info throw, and the method
                                // returns null.
                                info = new DeviceReply();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                String temp = parser.nextText();
                                if (TextUtils.isEmpty(temp)) {
                                    // Unlike parseDevUpgradeReply, empty text also skips the
                                    // non-zero check, so no new ErrorInfo is created and an
                                    // earlier one stays.
                                    break;
                                }
                                // The text is not trimmed, so " 0" throws and parsing stops with
                                // info as built.
                                info.setReply(Integer.parseInt(temp));
                                if (info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    // Traced: resultCode 0 leaves no error, while resultCode 3
                                    // attaches a fresh ErrorInfo for the error tags that follow.
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                if (error != null) {
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("deviceId")) {
                                // deviceId is read whatever the resultCode is. An empty element
                                // gives "", and a missing one leaves the bean default.
                                info.setDeviceId(trimOrEmpty(parser.nextText()));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // The failure is only printed, and info keeps what was read.
                e.printStackTrace();
            }
        }
        // Null comes back only for empty input or when no response tag was read.
        return info;
    }

    /**
     * 解析静默升级版本检查的返回包
     *
     * @param xmlContent xml内容
     * @return AppPackageList
     * @throws IOException IOException
     */
    public static AppPackageList parseAppPackageList(String xmlContent) throws IOException {
        // The same appPackageList > appPackageInfo layout as parseCheckSilentSppUpgradeReply. info
        // is returned directly, with the fields parsed before any exception.
        AppPackageList info = null;
        // error comes only from a non-zero resultCode.
        ErrorInfo error = null;
        // appPackageList is null until an appPackageList tag opens it.
        List<AppPackageInfo> appPackageList = null;
        // appPackageInfo is the open entry. It is not cleared after being added, so stray package
        // fields after it still reach it.
        AppPackageInfo appPackageInfo = null;

        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                info = new AppPackageList();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                String temp = parser.nextText();
                                if (TextUtils.isEmpty(temp)) {
                                    break;
                                }
                                // The text is not trimmed, so " 0" throws and parsing stops with
                                // info as built.
                                info.setReply(Integer.parseInt(temp));
                                if (info.getReply() != 0) {
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                if (error != null) {
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("appPackageList")) {
                                appPackageList = new ArrayList<>();
                            } else if (name.equalsIgnoreCase("appPackageInfo")) {
                                // Each appPackageInfo gets a fresh bean, which the fields below
                                // fill.
                                appPackageInfo = new AppPackageInfo();
                            } else if (name.equalsIgnoreCase("updateFlag")) {
                                // There is no empty check here, so an empty updateFlag throws
                                // NumberFormatException and the caller gets info with the fields
                                // read before it.
                                appPackageInfo.setUpdateFlag(Integer.parseInt(parser.nextText()));
                            } else if (name.equalsIgnoreCase("appId")) {
                                // appId is parsed as long, also without an empty check.
                                appPackageInfo.setAppId(Long.parseLong(parser.nextText()));
                            } else if (name.equalsIgnoreCase("packageName")) {
                                // The text fields are stored untrimmed.
                                appPackageInfo.setPackageName(parser.nextText());
                            } else if (name.equalsIgnoreCase("versionName")) {
                                appPackageInfo.setVersionName(parser.nextText());
                            } else if (name.equalsIgnoreCase("version")) {
                                appPackageInfo.setVersion(parser.nextText());
                            } else if (name.equalsIgnoreCase("versionDesc")) {
                                appPackageInfo.setVersionDesc(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("appPackageInfo".equalsIgnoreCase(parser.getName())) {
                                // Outside an appPackageList the list is null, so add throws and
                                // info comes back without a list.
                                appPackageList.add(appPackageInfo);
                            } else if ("appPackageList".equalsIgnoreCase(parser.getName())) {
                                // The list is attached only here. If parsing fails before this end
                                // tag, info has no list at all.
                                info.setAppPackageList(appPackageList);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // The failure is only printed, and info is returned as far as it got.
                e.printStackTrace();
            }
        }

        // Null comes back for empty input or for a document with no response tag.
        return info;
    }

    /**
     * 解析应用安装权限的返回包
     *
     * @param xmlContent xml内容
     * @return BasicStringReply
     * @throws IOException IOException
     */
    public static BasicStringReply parseBasicStringReply(String xmlContent) throws IOException {
        // Reads the same tags as parseReplyInfo. info is returned directly, and errorCode and
        // errordesc must follow a non-zero resultCode.
        BasicStringReply info = null;
        // error comes only from a non-zero resultCode.
        ErrorInfo error = null;
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xmlContent));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("response")) {
                                // Only resultCode and the error tags are read, and other tags are
                                // passed over.
                                info = new BasicStringReply();
                            } else if (name.equalsIgnoreCase("resultCode")) {
                                String temp = parser.nextText();
                                if (TextUtils.isEmpty(temp)) {
                                    // An empty resultCode leaves both reply and error as they
                                    // were, so an error from an earlier non-zero code stays.
                                    break;
                                }
                                // The text is not trimmed, so " 0" throws and info returns as
                                // built.
                                info.setReply(Integer.parseInt(temp));
                                if (info.getReply() != 0) {
                                    // Traced: resultCode 0 gives no error, while resultCode 2
                                    // gives a fresh ErrorInfo for the tags after it.
                                    error = new ErrorInfo();
                                    info.setError(error);
                                }
                            } else if (name.equalsIgnoreCase("errorCode")) {
                                if (error != null) {
                                    // errorCode is trimmed, and it is skipped unless a non-zero
                                    // resultCode came first.
                                    error.setErrorCode(trimOrEmpty(parser.nextText()));
                                }
                            } else if (name.equalsIgnoreCase("errordesc")) {
                                if (error != null) {
                                    // errordesc becomes the error's name field.
                                    error.setErrorName(trimOrEmpty(parser.nextText()));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // The failure is only printed, and the partial info is returned.
                e.printStackTrace();
            }
        }
        // Null comes back only for empty input or when no response tag was read.
        return info;
    }
}
