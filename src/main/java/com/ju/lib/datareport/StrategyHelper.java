/*
 * Obtains the reporting Strategy for one app key, first from the server and otherwise from the
 * copy cached in ReportDatabase. The server path sends a GET carrying the cached policy sequence
 * and expects an XML reply whose policyContent is hex text. That text is decoded as hex to bytes,
 * then AES decryption, Base64 decoding and gzip decompression, and the resulting XML is parsed by
 * parseContent. Only a result that parses is cached, stored as the decompressed XML, so the
 * fallback path needs parseContent alone. Network and parsing failures are logged or swallowed and
 * end as a null strategy.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.ju.lib.utils.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StrategyHelper {
    
    private static final String TAG = StrategyHelper.class.getSimpleName();
    
    /**
     * Base address; requestServer appends every query parameter to it.
     */
    private static final String STRATEGY_URL = "https://strategy.example/log/get_dotexception_strategy";
    private static final String D_A_K = "AES_KEY_16_CHARS";
    private static final String D_A_V = "AES_IV_16_CHARS_";
    
    /**
     * Built from the two constants above and used only to decrypt policyContent in parse.
     */
    private AES aes = new AES(D_A_K, D_A_V);
    private Zip zip = new Zip();
    private Context mContext;
    private String mAppKey;
    private String mDeviceId;
    private String mVersion;
    
    public StrategyHelper(Context context, String appKey, String deviceId, String version) {
        LogUtil.d(TAG, "getStrategy: " + deviceId + ", " + appKey);
        mContext = context;
        mAppKey = appKey;
        mDeviceId = deviceId;
        mVersion = version;
    }
    
    /**
     * Blocks on the network for up to the 6-second connect and read timeouts, then falls back to
     * the cache. Returns null when neither source yields a strategy with resultCode 0.
     */
    public Strategy getStrategy() {
        Strategy strategy = null;
        
        StrategyBean bean = ReportDatabase.getInstance(mContext).getStrategyBean(mAppKey);
        
        // The cached row, if any, supplies the policySeq sent to the server.
        strategy = requestServer(bean); // 请求后台升级策略
        if (null == strategy) {
            if (null != bean) { // 本地缓存策略
                try {
                    // The cache holds XML that is already decoded, so no decryption or
                    // decompression is needed here. A row that fails to read is ignored and leaves
                    // the result null.
                    strategy = parseContent(new ByteArrayInputStream(bean.getContent()));
                } catch (Exception e) {}
            }
            if (null == strategy) { // 默认策略
                strategy = null;
            }
        }
        
        return strategy;
    }
    
    /**
     * Returns null on a non-200 status or on any exception. The finally block closes the stream
     * and disconnects in every case, including the early return.
     */
    private Strategy requestServer(StrategyBean last) {
        LogUtil.d(TAG, "last = " + last);
        
        Strategy resultBean = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        
        try {
            // 请求地址
            Uri uri = Uri.parse(STRATEGY_URL).buildUpon().appendQueryParameter("version", "7.3")
                    .appendQueryParameter("policySeq", null == last ? "0" : String.valueOf(last.getPolicy()))
                    .appendQueryParameter("deviceId", mDeviceId).appendQueryParameter("appKey", mAppKey)
                    .appendQueryParameter("reportTag", "1").appendQueryParameter("receiveTag", "0")
                    .appendQueryParameter("appVersion", mVersion).build();
            // The query carries a fixed "version" of "7.3", the cached policySeq (or "0" when
            // nothing is cached), the device id, the app key, fixed reportTag and receiveTag
            // values, and the app version.
            String urlStr = uri.toString();
            LogUtil.d(TAG, "request strategy: " + urlStr);
            
            // 请求方式
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            
            conn.connect();
            
            int responseCode = conn.getResponseCode();
            LogUtil.d(TAG, "request strategy responseCode = " + responseCode);
            // Any status other than 200 counts as no strategy, and getStrategy then tries the
            // cache.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            
            is = conn.getInputStream();
            resultBean = parse(is);
            
        } catch (Exception e) {
            LogUtil.e(TAG, e, "requestServer strategy error! ");
        } finally {
            Util.close(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        return resultBean;
    }
    
    private Strategy parse(InputStream src) {
        Strategy bean = null;
        
        try {
            // 获取Xml文档构建器工厂
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE，防止外部实体注入
            try {
                // Rejects any document that declares a DOCTYPE. If the parser does not support
                // that feature, entity references are left unexpanded instead.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(src);
            Element root = document.getDocumentElement();
            
            // eg: <resultCode>0</resultCode>
            int resultCode = getNodeValueInteger(root, "resultCode");
            LogUtil.i(TAG, "resultCode = " + resultCode);
            
            // A missing or non-numeric resultCode reads as 0 and is therefore handled as success;
            // any other code returns null without decoding.
            if (0 == resultCode) {
                // eg: <policyContent>6CF1E9354............</policyContent>
                // eg: <resultCode>0</resultCode>
                // 解密数据(16进制=>AES解密=>Base64=>Zip解压)
                final String policyContent = getNodeValue(root, "policyContent");
                LogUtil.v(TAG, "policyContent = " + policyContent);
                // A null policyContent makes this hex step throw. Bad bytes at any later stage,
                // AES, Base64 or gzip, also throw, and the outer catch turns either case into a
                // null result.
                byte[] raw = hexStringToByteArray(policyContent);
                byte[] aes0 = aes.decrypt(raw);
                byte[] base0 = Base64.decode(new String(aes0, "UTF-8"), Base64.DEFAULT);
                byte[] zip0 = zip.uncompress(base0);
                
                bean = parseContent(new ByteArrayInputStream(zip0));
                // Cached only when the content parses, keyed by app key with its policySeq; a
                // payload that fails to parse leaves any earlier cached copy untouched.
                if (bean != null) {
                    LogUtil.v(TAG, "content: " + new String(zip0));
                    
                    ReportDatabase.getInstance(mContext)
                            .putStrategyBean(new StrategyBean(mAppKey, zip0, bean.getPolicySeq()));
                }
            }
        } catch (Exception e) {
            bean = null;
            LogUtil.e(TAG, e, "");
        }
        
        return bean;
    }
    
    private Strategy parseContent(InputStream src) {
        Strategy bean = null;
        
        try {
            // 获取Xml文档构建器工厂
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE，防止外部实体注入
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(src);
            Element root = document.getDocumentElement();
            
            // Created before the result check so it can be filled in place; the else branch
            // discards it when resultCode is not 0.
            bean = new Strategy();
            // eg: <resultCode>0</resultCode>
            int resultCode = getNodeValueInteger(root, "resultCode");
            LogUtil.i(TAG, "resultCode = " + resultCode);
            
            if (0 == resultCode) {
                bean.setResultCode(resultCode);
                
                // Missing or non-numeric numeric fields read as 0 and flags read as false, so
                // absent elements never fail the parse.
                bean.setNetType(getNodeValueInteger(root, "netType"));
                
                // policySeq is read as an int, so a value outside int range reads as 0.
                bean.setPolicySeq(getNodeValueInteger(root, "policySeq"));
                
                // eg: <encrypt>0</encrypt>
                bean.setEncrypt(getNodeValueBoolean(root, "encrypt"));
                
                // eg: <compress>1</compress>
                bean.setCompress(getNodeValueBoolean(root, "compress"));
                
                // 业务数据上报开关
                try {
                    // eg: <serStatus>1</serStatus>
                    // eg: <serduration>5</serduration>
                    // eg: <serfileSize>50</serfileSize>
                    bean.setBusinessStrategy(new Strategy.TypeStrategy(getNodeValueBoolean(root, "serStatus"), getNodeValue(
                            root, "serAddress"), getNodeValueLong(root, "serduration"), getNodeValueInteger(root, "serfileSize")));
                } catch (Exception e) {
                    // Reached when a type's fields throw, e.g. an address element with no text,
                    // whose first child is null. The type is then closed instead of failing the
                    // whole parse.
                    bean.setBusinessStrategy(Strategy.CloseTypeStrategy.INSTANCE);
                }
                
                // 调试信息上报开关
                try {
                    // eg: <dotStatus>1</dotStatus>
                    // eg: <dotduration>5</dotduration>
                    // eg: <dotfileSize>50</dotfileSize>
                    bean.setDebugStrategy(new Strategy.TypeStrategy(getNodeValueBoolean(root, "dotStatus"), getNodeValue(root,
                            "dotAddress"), getNodeValueLong(root, "dotduration"), getNodeValueInteger(root, "dotfileSize")));
                } catch (Exception e) {
                    bean.setDebugStrategy(Strategy.CloseTypeStrategy.INSTANCE);
                }
                
                // 异常信息上报开关
                try {
                    // eg: <excStatus>1</excStatus>
                    // eg: <excduration>5</excduration>
                    // eg: <excfileSize>50</excfileSize>
                    bean.setExceptionStrategy(new Strategy.TypeStrategy(getNodeValueBoolean(root, "excStatus"), getNodeValue(
                            root, "excAddress"), getNodeValueLong(root, "excduration"), getNodeValueInteger(root, "excfileSize")));
                } catch (Exception e) {
                    bean.setExceptionStrategy(Strategy.CloseTypeStrategy.INSTANCE);
                }
                
                // 单独事件code上报开关
                // <eventStatus>1</eventStatus>
                // <eventCode>ev_001</eventCode>
                NodeList tags = getNodeList(root, "dotExcTagList");
                
                // Only items whose eventStatus is nonzero add their eventCode. A missing
                // dotExcTagList yields an empty set, never null.
                Set<String> set = new HashSet<String>(tags != null ? tags.getLength() : 0);
                LogUtil.d(TAG, new Object[] { "count = " + (tags != null ? tags.getLength() : "null") });
                Element item;
                int c = tags != null ? tags.getLength() : 0;
                for (int i = 0; i < c; i++) {
                    // Expects every child of the list to be an element. A text node between items,
                    // such as whitespace, fails the cast, and the whole parse then returns null.
                    item = getItem(tags, i);
                    if (getNodeValueBoolean(item, "eventStatus")) {
                        // getNodeValue searches all descendants of the item and takes the first
                        // eventCode element.
                        set.add(getNodeValue(item, "eventCode"));
                    }
                }
                bean.setTags(set);
                
                // 扩展参数
                Element pList = getNode(root, "paramsTagList");
                
                if (pList != null) {
                    NodeList nodeList = pList.getChildNodes();
                    int t = nodeList.getLength();
                    Map<String, String> pMap = new HashMap<String, String>(t);
                    Element pItem;
                    for (int i = 0; i < t; i++) {
                        pItem = getItem(nodeList, i);
                        // Each child element becomes one entry keyed by its tag name; e.g.
                        // <paramsTagList><a>1</a><b/></paramsTagList> gives {a=1, b=""}.
                        if (pItem.getChildNodes().getLength() == 0) { // empty
                            pMap.put(pItem.getNodeName(), "");
                        } else {
                            pMap.put(pItem.getNodeName(), pItem.getChildNodes().item(0).getNodeValue());
                        }
                    }
                    bean.setExt(pMap);
                } else {
                    // An empty map rather than null, so ext of any strategy built here can be read
                    // without a null check.
                    bean.setExt(Collections.<String, String> emptyMap());
                }
                LogUtil.d(TAG, "BEAN: " + bean);
            } else {
                bean = null;
            }
        } catch (Exception e) {
            bean = null;
            LogUtil.e(TAG, e, "parseContent error! ");
        }
        
        return bean;
    }
    
    /**
     * Returns 0 when the element is missing, empty or not an int, because every exception from the
     * lookup or the parse is swallowed.
     */
    private int getNodeValueInteger(Element root, String name) {
        int integer = 0;
        try {
            final String nodeValue = getNodeValue(root, name);
            integer = Integer.parseInt(nodeValue);
        } catch (Exception e) {}
        return integer;
    }
    
    /**
     * Same fallback to 0 as getNodeValueInteger, for the long-valued durations.
     */
    private long getNodeValueLong(Element root, String name) {
        long value = 0;
        try {
            final String nodeValue = getNodeValue(root, name);
            value = Long.parseLong(nodeValue);
        } catch (Exception e) {}
        return value;
    }
    
    /**
     * Any nonzero integer is true, e.g. "1" or "5"; "0", a missing element or text such as "true"
     * all read as false.
     */
    private boolean getNodeValueBoolean(Element root, String name) {
        return getNodeValueInteger(root, name) != 0;
    }
    
    /**
     * Returns null for a missing element. An element with no children makes getFirstChild null, so
     * it throws; the numeric readers catch this, and in parseContent the type blocks fall back to
     * the closed strategy.
     */
    private String getNodeValue(Element root, String name) {
        Element node = getNode(root, name);
        String value = null;
        if (node == null) {
            LogUtil.d(TAG, "unless: " + name);
            value = null;
        } else {
            value = node.getFirstChild().getNodeValue();
        }
        return value;
    }
    
    /**
     * getElementsByTagName searches the whole subtree in document order, so this returns the first
     * matching element at any depth, not only a direct child.
     */
    private Element getNode(Element root, String name) {
        Element node;
        final Node item = root.getElementsByTagName(name).item(0);
        if (item == null) {
            LogUtil.d(TAG, "unless: " + name);
            node = null;
        } else {
            node = (Element) item;
        }
        return node;
    }
    
    private Element getItem(NodeList nodeList, int index) {
        return (Element) nodeList.item(index);
    }
    
    /**
     * Returns the children of the first matching element, text nodes included, or null when no
     * such element exists.
     */
    private NodeList getNodeList(Element root, String name) {
        NodeList nodeList;
        final Node item = root.getElementsByTagName(name).item(0);
        if (item == null) {
            LogUtil.d(TAG, "unless: " + name);
            nodeList = null;
        } else {
            nodeList = item.getChildNodes();
        }
        return nodeList;
    }
    
    /**
     * Two hex digits make each byte, high nibble first; e.g. "1Af0" gives {0x1A, (byte) 0xF0}. An
     * odd trailing character is ignored.
     */
    private byte[] hexStringToByteArray(String s) {
        char[] data = s.toCharArray();
        byte[] output = new byte[s.length() / 2];
        for (int i = 0; i < output.length; i++) {
            output[i] = (byte) ((Character.digit(data[2 * i], 16) << 4) | Character.digit(data[2 * i + 1], 16));
        }
        return output;
    }
}
