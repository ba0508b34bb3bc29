/*
 * Converts server reply text into reply beans: XML replies are walked once with an XmlPullParser,
 * and JSON replies are read with org.json. Each XML method reacts to start tags by reading element
 * text and to end tags of container elements by filing finished entries, lists or the collected
 * ErrorInfo into the reply, creating the reply object on first need. The XML methods catch any
 * exception, print it and return whatever was built so far, so a caller can get a partly filled
 * object or null. Every parse method returns null at once when SDKUtil.isEmpty reports its input
 * empty. The helpers parseIntOrNegative, parseLongOrZero and trimOrEmpty turn raw element text
 * into numbers or trimmed strings for the parsers.
 */
package com.zalmevik.hitv.hicloud.parser;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AdPicReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AreaInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AreaListByLevelReplay;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherForecastInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherInfoReplay;
import com.zalmevik.hitv.hicloud.bean.basp.CachePolicyStrategy;
import com.zalmevik.hitv.hicloud.bean.basp.CallCenterReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.Callcenter;
import com.zalmevik.hitv.hicloud.bean.basp.DomainListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.LocalAreaInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.ProhibitAppListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherForecastInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherWarningInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherWarningReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.AesUtil;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no fields, so each call works only on its own local parser, reply object and working
 * lists.
 */
public class ResponseParser {
	
	/**
	 * Fills a DomainReplyInfo from response, resultCode, errorCode, errorDesc and domain elements.
	 * The response start tag must come before resultCode and domain, since those write into info
	 * without creating it; otherwise the exception is caught and null is returned.
	 */
	public static DomainReplyInfo parseDomainReply(String xml) throws IOException {
		DomainReplyInfo info = null;
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local part of a prefixed tag, so
			// the name checks below still match elements written with a prefix.
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			// The string is handed to the parser as characters through a StringReader, unlike the
			// later parsers, which feed it UTF-8 bytes.
			xmlPullParser.setInput(new StringReader(xml));
			
			int eventType = xmlPullParser.getEventType();
			ErrorInfo error = null;
			// Each pass handles one event. When nextText reads an element it leaves the parser on
			// that element's end tag, and the next() call below steps past it, so end tags of text
			// elements never reach the switch; only container end tags do.
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					// Matching ignores case, so "Response" and "RESPONSE" both start a new reply
					// object.
					if (tag.equalsIgnoreCase("response")) {
						info = new DomainReplyInfo();
					} else if (tag.equalsIgnoreCase("resultCode")) {
						// This text is trimmed before Integer.parseInt, so " 0" reads as 0 while
						// "abc" still throws. The catch below then returns info as filled so far.
						String resultCodeText = trimOrEmpty(xmlPullParser.nextText());
						if (!SDKUtil.isEmpty(resultCodeText)) {
							info.setReply(Integer.parseInt(resultCodeText));
						}
						// A non-zero code attaches a fresh ErrorInfo, and later errorCode and
						// errorDesc elements fill that same object. Example: resultCode 1 followed
						// by errorCode "E1" gives info.getError() the code "E1". Error elements
						// that come before resultCode, or after a code of 0, go into an ErrorInfo
						// that this method never attaches.
						if(info.getReply() != 0){
							error = new ErrorInfo();
							info.setError(error);
						}
					} else if (tag.equalsIgnoreCase("errorCode")) {
						// Created on demand so that an errorCode with no non-zero resultCode
						// before it still has an object to write into.
						if(error == null)
							error = new ErrorInfo();
						error.setErrorCode(trimOrEmpty(xmlPullParser.nextText()));
					} else if (tag.equalsIgnoreCase("errorDesc")) {
						if(error == null)
							error = new ErrorInfo();
						error.setErrorName(trimOrEmpty(xmlPullParser.nextText()));
					} else if (tag.equalsIgnoreCase("domain")) {
						// Empty domain text is skipped, which leaves the domain unset rather than
						// handing an empty string to AesUtil.decryptFromHex.
						String v = trimOrEmpty(xmlPullParser.nextText());
						if(v != null && !v.equals("")) 
							info.setDomain(AesUtil.decryptFromHex(v));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlPullParser.next();
			}
		}catch (Exception e) {
			// Covers malformed XML, a resultCode that is not a number and any failure in
			// AesUtil.decryptFromHex; parsing stops there and info is returned as filled so far,
			// possibly null.
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Builds a map from each addressType to the list of its addresses, each passed through
	 * AesUtil.decryptFromHex. Example: one addressInfo with addressType "A" and two address
	 * elements gives {"A": [decrypted first, decrypted second]}. The map only reaches info when
	 * the appServiceList end tag is seen.
	 */
	public static DomainListReplyInfo parseDomainListReply(String xml) throws IOException {
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		DomainListReplyInfo info = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			
			int eventType = xmlPullParser.getEventType();
			// Carries over between addressInfo elements, so an addressInfo with no addressType of
			// its own files its list under the previous type, or under "" if none came before.
			String addressType = "";
			HashMap <String, List<String>> map = null;
			ErrorInfo error = null;
			List<String> addresslist = null;
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if (tag.equalsIgnoreCase("response")) {
						info = new DomainListReplyInfo();
					} else if (tag.equalsIgnoreCase("resultCode")) {
						String resultCodeText = trimOrEmpty(xmlPullParser.nextText());
						if (!SDKUtil.isEmpty(resultCodeText)) {
							// As in parseDomainReply, this needs a response start tag first, since
							// info is not created here.
							info.setReply(Integer.parseInt(resultCodeText));
						}
						// Only a non-zero code attaches an ErrorInfo; this method has no response
						// end handling, so error elements seen without that attach are dropped.
						if(info.getReply() != 0){
							error = new ErrorInfo();
							info.setError(error);
						}
					} else if (tag.equalsIgnoreCase("errorCode")) {
						if(error == null)
							error = new ErrorInfo();
						error.setErrorCode(trimOrEmpty(xmlPullParser.nextText()));
					} else if (tag.equalsIgnoreCase("errorDesc")) {
						if(error == null)
							error = new ErrorInfo();
						error.setErrorName(trimOrEmpty(xmlPullParser.nextText()));						
					}
					else if (tag.equalsIgnoreCase("appServiceList")) {
						// A new appServiceList start replaces the map, dropping entries gathered
						// under an earlier one.
						map = new HashMap <String, List<String>>();
					} else if (tag.equalsIgnoreCase("addressType")) {
						addressType = trimOrEmpty(xmlPullParser.nextText());
					} else if (tag.equalsIgnoreCase("addressList")) {
						// Starts a fresh list for this addressInfo; addresses collected before
						// this tag, with no list start, are dropped.
						addresslist = new ArrayList<String>();
					} else if (tag.equalsIgnoreCase("address")) {
						String v = trimOrEmpty(xmlPullParser.nextText());
						if(v != null  && !v.equals("")) {
							// Covers address elements that appear without an addressList start
							// tag.
							if(addresslist == null)
								addresslist = new ArrayList<String>();
							addresslist.add(AesUtil.decryptFromHex(v));
						} 
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					// Filing happens here rather than at the addressList end, so addressType may
					// appear before or after the list within one addressInfo.
					if (tag.equalsIgnoreCase("addressInfo")) {
						if(addresslist != null) {
							if (map == null)
								map = new HashMap <String, List<String>>();
							// A repeated addressType replaces the earlier list under that key.
							// Resetting the list to null keeps the next addressInfo from adding to
							// a list already in the map.
							map.put(addressType,addresslist);
							addresslist = null;
						}
						    
					} else if (tag.equalsIgnoreCase("appServiceList")) {
						if (map != null) {
							// The reply is created here when missing, so a document with an
							// appServiceList but no response start tag still yields an object
							// holding the map.
							if(info == null)
								info = new DomainListReplyInfo();
							info.setDomainMap(map);
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Collects every non-empty packageName into a list that is attached at the prohibitAppList end
	 * tag, and attaches any collected error at the response end tag.
	 */
	public static ProhibitAppListReplyInfo parseProhibitAppListReply(String xml)throws IOException{
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		ProhibitAppListReplyInfo info = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			
			int eventType = xmlPullParser.getEventType();
			ErrorInfo error = null;
			List<String> packagelist = null;
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if (tag.equalsIgnoreCase("response")) {
						info = new ProhibitAppListReplyInfo();
					} else if (tag.equalsIgnoreCase("resultCode")) {
						String resultCodeText = trimOrEmpty(xmlPullParser.nextText());
						// Unlike the two domain parsers, this creates the reply when resultCode
						// arrives before any response start tag.
						if(info == null)
							info = new ProhibitAppListReplyInfo();
						if (!SDKUtil.isEmpty(resultCodeText)) {
							info.setReply(Integer.parseInt(resultCodeText));
						}
						if(info.getReply() != 0){
							error = new ErrorInfo();
							info.setError(error);
						}
					} else if (tag.equalsIgnoreCase("errorCode")) {
						if(error == null)
							error = new ErrorInfo();
						error.setErrorCode(trimOrEmpty(xmlPullParser.nextText()));
					} else if (tag.equalsIgnoreCase("errorDesc")) {
						if(error == null)
							error = new ErrorInfo();
						error.setErrorName(trimOrEmpty(xmlPullParser.nextText()));						
					}
					else if (tag.equalsIgnoreCase("packageName")) {
						// Package names are kept as trimmed text, with no decryption.
						String v = trimOrEmpty(xmlPullParser.nextText());
						if(v != null  && !v.equals("")) {
							if(packagelist == null)
								packagelist = new ArrayList<String>();
							packagelist.add(v);
						} 
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if (tag.equalsIgnoreCase("prohibitAppList")) {
						// With no non-empty packageName, the list stays null and the reply's list
						// is left unset.
						if(packagelist != null) {
							if(info == null)
								info = new ProhibitAppListReplyInfo();
							info.setProhibitAppList(packagelist);
						}
						    
					} else if (tag.equalsIgnoreCase("response")) {
						// Attaching here means errorCode or errorDesc alone yields an error, even
						// after a resultCode of 0. After a non-zero code the same ErrorInfo object
						// is simply set again.
						if (error != null) {
							if(info == null)
								info = new ProhibitAppListReplyInfo();
							info.setError(error);
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return info;

		
	}
	
	/**
	 * Reads a CachePolicyStrategy whose error texts come from errorCode and errorName elements
	 * rather than errorDesc. The strategy object is created only when a recognised element carries
	 * text or an error was collected, so a well-formed reply with none of these yields null.
	 */
	public static CachePolicyStrategy parseCachePolicyStrategy(String xml)throws IOException {
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		CachePolicyStrategy strategy = null;
		InputStream xmlInputStream = null;
		try{
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run. The same encoding is passed to setInput below so the bytes are decoded as
			// they were encoded.
			xmlInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		}catch(UnsupportedEncodingException e1){
			e1.printStackTrace();
		}
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(xmlInputStream, "UTF-8");

			int eventType = xmlPullParser.getEventType();
			ErrorInfo error = null;
			// Holds the text of the error element currently being read and is overwritten for each
			// one.
			String text = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String tag = xmlPullParser.getName();
						if ("errorCode".equalsIgnoreCase(tag)) {
							text = xmlPullParser.nextText();
							if(text == null) {
								text = "";
							} else 
								text = text.trim();
							
							if(error == null)
								error = new ErrorInfo();
							error.setErrorCode(text);
						} else if ("errorName".equalsIgnoreCase(tag)) {
							text = xmlPullParser.nextText();
							if(text == null) {
								text = "";
							}
							else
								text = text.trim();
							if(error == null)
								error = new ErrorInfo();
							error.setErrorName(text);
						} else if ("resultCode".equalsIgnoreCase(tag)) {
							// A resultCode that is not a number becomes -1 through
							// parseIntOrNegative instead of stopping the parse. Example: "abc"
							// gives -1, "0" gives 0.
							String v = xmlPullParser.nextText().trim();
							if(v != null && !v.equals("")) {
								if(strategy == null)
									strategy = new CachePolicyStrategy();
								strategy.setResultCode(parseIntOrNegative(v));
							}
						} else if ("updateFlag".equalsIgnoreCase(xmlPullParser.getName())) {
							String v = xmlPullParser.nextText().trim();
							if(v != null && !v.equals("")) {
								if(strategy == null)
									strategy = new CachePolicyStrategy();
							    strategy.setUpdateFlag(parseIntOrNegative(v));
							}

						} else if ("policyid".equalsIgnoreCase(xmlPullParser.getName())) {
							String v = xmlPullParser.nextText().trim();
							if(v != null && !v.equals("")) {
								if(strategy == null)
									strategy = new CachePolicyStrategy();
							    strategy.setPolicyid(parseIntOrNegative(v));
							}
						} else if ("totalSwitch".equalsIgnoreCase(xmlPullParser.getName())) {
							String v = xmlPullParser.nextText().trim();
							if(v != null && !v.equals("")) {
								if(strategy == null)
									strategy = new CachePolicyStrategy();
							    strategy.setTotalSwitch(parseIntOrNegative(v));
							}
						} else if ("timePolicy".equalsIgnoreCase(xmlPullParser.getName())) {
							String v = xmlPullParser.nextText().trim();
							if(v != null && !v.equals("")) {
								if(strategy == null)
									strategy = new CachePolicyStrategy();
							    // Read as a long through parseLongOrZero, so "600" gives 600 while
							    // "10m" or an out-of-range value gives 0.
							    strategy.setTimePolicy(parseLongOrZero(v));
							}
						} else if ("failTimeDelay".equalsIgnoreCase(xmlPullParser.getName())) {
							String v = xmlPullParser.nextText().trim();
							if(v != null && !v.equals("")) {
								if(strategy == null)
									strategy = new CachePolicyStrategy();
							    strategy.setFailTimeDelay(parseLongOrZero(v));
							}
						}
						break;

					case XmlPullParser.END_TAG:
						// The error is attached only here, so a document cut off before the
						// response end tag loses its error elements.
						if ("response".equalsIgnoreCase(xmlPullParser.getName())) {
							if (error != null) {
								if(strategy == null)
									strategy = new CachePolicyStrategy();
								strategy.setErrorInfo(error);
							}
						} 
						break;
				}
				eventType = xmlPullParser.next();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the stream whether parsing finished, failed or the stream
			// was never opened.
			try {
				if (xmlInputStream != null) {
				    xmlInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return strategy;
	}


	/**
	 * Builds a list of AreaInfo entries, one per areaInfo element, attaching it at the areaList
	 * end tag and attaching any error at the response end tag. Scalar area fields are stored as
	 * trimmed text, and empty text leaves a field unset.
	 */
	public static AreaListByLevelReplay parseAreaListByLevelReply(String xml)throws IOException{
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		AreaListByLevelReplay reply = null;
		InputStream xmlInputStream = null;
		try{
			xmlInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    	}catch(UnsupportedEncodingException e1){
	    	  e1.printStackTrace();
		}
  		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();  		
			pullParserFactory.setNamespaceAware(true);
	    	XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
	    	xmlPullParser.setInput(xmlInputStream, "UTF-8");
	    	int eventType = xmlPullParser.getEventType();
            ErrorInfo error = null;
            String text = "";
            // The list is created only when the first finished entry is added, so an areaList with
            // no entries leaves the reply's list unset.
            List<AreaInfo> areaInfoList = null;
            // Points at the entry being filled; it is not cleared after being added to the list.
            AreaInfo areaInfo = null;
	   	    while( eventType != XmlPullParser.END_DOCUMENT ){
	    	    switch(eventType){
    	   	        case XmlPullParser.START_TAG:
					    String tag = xmlPullParser.getName();
					    if("errorCode".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null)
					    	    text = "";
						    else 
						        text = text.trim();
						    if(error == null)
						        error = new ErrorInfo();
						    error.setErrorCode(text);
					    } else if ("errorName".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null) 
						        text = "";
						    else
							    text = text.trim();
					    	if(error == null)
						        error = new ErrorInfo();
						    error.setErrorName(text);
					    } else if ("resultCode".equalsIgnoreCase(tag)) {
					    	String v = xmlPullParser.nextText().trim();
					    	if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaListByLevelReplay();
				    			// Non-numeric text becomes -1, the same value a server code of -1
				    			// would give.
				    			reply.setReply(parseIntOrNegative(v));
				    		}
				    	} else if("areaInfo".equalsIgnoreCase(xmlPullParser.getName())) {
				    	    // Each areaInfo start tag begins a new entry; without it, area fields
				    	    // would keep writing into the entry already added to the list.
				    	    areaInfo = new AreaInfo();
				    	} else if("areaId".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(areaInfo == null)
				    				areaInfo = new AreaInfo();
				    			areaInfo.setAreaId(v);
				    		}
				    	} else if("areaCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(areaInfo == null)
				    				areaInfo = new AreaInfo();
				    			areaInfo.setAreaCode(v);
				    		}
				    	} else if("areaInitial".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(areaInfo == null)
				    				areaInfo = new AreaInfo();
				    			areaInfo.setAreaInitial(v);
				    		}
				    	} else if ("areaName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(areaInfo == null)
				    				areaInfo = new AreaInfo();
				    			areaInfo.setAreaName(v);
				    		}
				    	} else if ("areaLevel".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(areaInfo == null)
				    				areaInfo = new AreaInfo();
				    			areaInfo.setAreaLevel(v);
				    		}
				    	}
					    break;
					    
    	   	        case XmlPullParser.END_TAG:    		    
				        tag =  xmlPullParser.getName();
				        if ("response".equalsIgnoreCase(tag)) {
					        if(error != null) {
						        if (reply == null ) 
							        reply = new AreaListByLevelReplay();
				    		    reply.setError(error);
					        }
				    	} else if ("areaList".equalsIgnoreCase(tag)) {
				    		// A reply that only carries areaList gets created here, so it is
				    		// returned even without a resultCode.
				    		if(areaInfoList != null) {
				    			if(reply == null)
				    				reply = new AreaListByLevelReplay();
				    			reply.setAreaList(areaInfoList);
				    		}
				    	} else if ("areaInfo".equalsIgnoreCase(tag)) {
                            // Appends the finished entry. A second areaInfo end with no new start
                            // tag would add the same object again.
                            if(areaInfo != null) {
                            	if(areaInfoList == null)
                            		areaInfoList = new ArrayList<AreaInfo>();
                                areaInfoList.add(areaInfo);
                            }
                        }
					    break;
					// Text, document-start and other events need no handling; only start and end
					// tags carry data here.
					default:
					 break;
	    	    }
	    	    eventType = xmlPullParser.next();
	        }
	    	
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (xmlInputStream != null)
				    xmlInputStream.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
  		return reply;
	}
	
	/**
	 * Reads the current weather for an area into a flat AreaWeatherInfoReplay, with no nested
	 * list. Temperature, humidity, windForce, pm25 and aqi become ints, while times, codes and
	 * names stay as trimmed text.
	 */
	public static AreaWeatherInfoReplay parseAreaWeatherInfoReply(String xml) throws IOException {
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		AreaWeatherInfoReplay reply = null;
		InputStream xmlInputStream = null;
		try{
			xmlInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    	}catch(UnsupportedEncodingException e1){
	    	  e1.printStackTrace();
		}
  		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();  		
			pullParserFactory.setNamespaceAware(true);
	    	XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
	    	xmlPullParser.setInput(xmlInputStream, "UTF-8");
	    	int eventType = xmlPullParser.getEventType();
            ErrorInfo error = null;
            String text = "";
	   	    while( eventType != XmlPullParser.END_DOCUMENT ){
	    	    switch(eventType){
    	   	        case XmlPullParser.START_TAG:
					    String tag = xmlPullParser.getName();
					    if("errorCode".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null)
					    	    text = "";
						    else 
						        text = text.trim();
						    if(error == null)
						        error = new ErrorInfo();
						    error.setErrorCode(text);
					    } else if ("errorName".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null) 
						        text = "";
						    else
							    text = text.trim();
					    	if(error == null)
						        error = new ErrorInfo();
						    error.setErrorName(text);
					    } else if ("resultCode".equalsIgnoreCase(tag)) {
					    	String v = xmlPullParser.nextText().trim();
					    	if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setReply(parseIntOrNegative(v));
				    		}
				    	} else if("publishTime".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setPublishTime(v);
				    		}
				    	} else if("temperature".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			// Numbers go through parseIntOrNegative: "23" gives 23, but "23.5"
				    			// or "n/a" give -1, the same as a real reading of -1.
				    			reply.setTemperature(parseIntOrNegative(v));
				    		}
				    	} else if("humidity".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setHumidity(parseIntOrNegative(v));
				    		}
				    	} else if("weatherCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			// Codes are kept as text, so leading zeros such as "01" are
				    			// preserved.
				    			reply.setWeatherCode(v);
				    		}
				    	} else if ("weatherName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setWeatherName(v);
				    		}
				    	} else if ("windForce".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setWindForce(parseIntOrNegative(v));
				    		}
				    	} else if ("windDirectionCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setWindDirectionCode(v);
				    		}
				    	} else if ("windDirectionName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setWindDirectionName(v);
				    		}
				    	} else if ("aqiPublishTime".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			// Kept as the raw trimmed text; no date parsing happens here.
				    			reply.setAqiPublishTime(v);
				    		}
				    	} else if ("pm25".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setPm25(parseIntOrNegative(v));
				    		}
				    	} else if ("aqi".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherInfoReplay();
				    			reply.setAqi(parseIntOrNegative(v));
				    		}
						}
					    break;
					    
    	   	        case XmlPullParser.END_TAG:    		    
				        tag =  xmlPullParser.getName();
				        // As in the other parsers, errors are attached only when the response end
				        // tag is reached.
				        if ("response".equalsIgnoreCase(tag)) {
					        if(error != null) {
						        if (reply == null ) 
							        reply = new AreaWeatherInfoReplay();
				    		    reply.setError(error);
					        }
				    	} 
					    break;
					default:
					 break;
	    	    }
	    	    eventType = xmlPullParser.next();
	        }
	    	
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (xmlInputStream != null)
				    xmlInputStream.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
  		return reply;

		
	}
	
	/**
	 * Builds an AreaWeatherForecastInfoReply holding a publish time and a list of
	 * WeatherForecastInfo entries. Every forecast field, temperatures and wind force included, is
	 * stored as trimmed text, unlike the int fields of parseAreaWeatherInfoReply.
	 */
	public static AreaWeatherForecastInfoReply parseAreaWeatherForecastReply(String xml)throws IOException{
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		AreaWeatherForecastInfoReply reply = null;
		InputStream xmlInputStream = null;
		try{
			xmlInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    	}catch(UnsupportedEncodingException e1){
	    	  e1.printStackTrace();
		}
  		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();  		
			pullParserFactory.setNamespaceAware(true);
	    	XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
	    	xmlPullParser.setInput(xmlInputStream, "UTF-8");
	    	int eventType = xmlPullParser.getEventType();
            ErrorInfo error = null;
            String text = "";
            // The list is not created at the weatherForecastList start tag, so an empty
            // weatherForecastList leaves the reply's list unset.
            List<WeatherForecastInfo> weatherForecastList = null;
            WeatherForecastInfo weatherForecast = null;
	   	    while( eventType != XmlPullParser.END_DOCUMENT ){
	    	    switch(eventType){
    	   	        case XmlPullParser.START_TAG:
					    String tag = xmlPullParser.getName();
					    if("errorCode".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null)
					    	    text = "";
						    else 
						        text = text.trim();
						    if(error == null)
						        error = new ErrorInfo();
						    error.setErrorCode(text);
					    } else if ("errorName".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null) 
						        text = "";
						    else
							    text = text.trim();
					    	if(error == null)
						        error = new ErrorInfo();
						    error.setErrorName(text);
					    } else if ("resultCode".equalsIgnoreCase(tag)) {
					    	String v = xmlPullParser.nextText().trim();
					    	if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherForecastInfoReply();
				    			reply.setReply(parseIntOrNegative(v));
				    		}
				    	} else if("publishTime".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new AreaWeatherForecastInfoReply();
				    			reply.setPublishTime(v);
				    		}
				    	} else if("weatherForecastInfo".equalsIgnoreCase(xmlPullParser.getName())) {
				    		// Starts a new forecast entry; the previous one is already in the list
				    		// if its end tag was seen.
				    		weatherForecast = new WeatherForecastInfo();
				    	} else if("dayTemperature".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setDayTemperature(v);
				    		}
				    	} else if("dayWeatherCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setDayWeatherCode(v);
				    		}
				    	} else if ("dayWeatherName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setDayWeatherName(v);
				    		}
				    	} else if ("dayWindForce".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setDayWindForce(v);
				    		}
				    	} else if ("dayWindDirectionCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setDayWindDirectionCode(v);
				    		}
				    	} else if ("dayWindDirectionName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setDayWindDirectionName(v);
				    		}
				    	} else if ("nightTemperature".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setNightTemperature(v);
				    		}
				    	} else if ("nightWeatherCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setNightWeatherCode(v);
				    		}
				    	} else if ("nightWeatherName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setNightWeatherName(v);
				    		}
				    	} else if ("nightWindForce".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setNightWindForce(v);
				    		}
				    	} else if ("nightWindDirectionCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setNightWindDirectionCode(v);
				    		}
				    	} else if ("nightWindDirectionName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherForecast == null)
				    				weatherForecast = new WeatherForecastInfo();
				    			weatherForecast.setNightWindDirectionName(v);
				    		}
						}
					    break;
					    
    	   	        case XmlPullParser.END_TAG:    		    
				        tag =  xmlPullParser.getName();
				        if ("response".equalsIgnoreCase(tag)) {
					        if(error != null) {
						        if (reply == null ) 
							        reply = new AreaWeatherForecastInfoReply();
				    		    reply.setError(error);
					        }
				    	} else if ("weatherForecastList".equalsIgnoreCase(tag)) {
				    		// Attaches the list built so far; entries that follow a closed
				    		// weatherForecastList would still be added to this same list variable.
				    		if(weatherForecastList != null) {
				    			if(reply == null)
				    				reply = new AreaWeatherForecastInfoReply();
				    			reply.setWeatherForecastList(weatherForecastList);
				    		}
				    	} else if ("weatherForecastInfo".equalsIgnoreCase(tag)) {
                            // Each closed weatherForecastInfo adds its entry. Example: two
                            // weatherForecastInfo elements, each with dayTemperature "20", give a
                            // list of two entries.
                            if(weatherForecast != null) {
                            	if(weatherForecastList == null)
                            		weatherForecastList = new ArrayList<WeatherForecastInfo>();
                            	weatherForecastList.add(weatherForecast);
                            }
					    }
					    break;
					default:
					 break;
	    	    }
	    	    eventType = xmlPullParser.next();
	        }
	    	
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (xmlInputStream != null)
				    xmlInputStream.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
  		return reply;
		
	}
	/**
	 * Builds a WeatherWarningReply holding a list of WeatherWarningInfo entries whose alarm fields
	 * are all stored as trimmed text.
	 */
	public static WeatherWarningReply parseWeatherWarningReply(String xml)throws IOException {
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		WeatherWarningReply reply = null;
		InputStream xmlInputStream = null;
		try{
			xmlInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    	}catch(UnsupportedEncodingException e1){
	    	  e1.printStackTrace();
		}
  		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();  		
			pullParserFactory.setNamespaceAware(true);
	    	XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
	    	xmlPullParser.setInput(xmlInputStream, "UTF-8");
	    	int eventType = xmlPullParser.getEventType();
            ErrorInfo error = null;
            String text = "";
            List<WeatherWarningInfo> weatherWarningList = null;
            WeatherWarningInfo weatherWarning = null;
	   	    while( eventType != XmlPullParser.END_DOCUMENT ){
	    	    switch(eventType){
    	   	        case XmlPullParser.START_TAG:
					    String tag = xmlPullParser.getName();
					    if("errorCode".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null)
					    	    text = "";
						    else 
						        text = text.trim();
						    if(error == null)
						        error = new ErrorInfo();
						    error.setErrorCode(text);
					    } else if ("errorName".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null) 
						        text = "";
						    else
							    text = text.trim();
					    	if(error == null)
						        error = new ErrorInfo();
						    error.setErrorName(text);
					    } else if ("resultCode".equalsIgnoreCase(tag)) {
					    	String v = xmlPullParser.nextText().trim();
					    	if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new WeatherWarningReply();
				    			reply.setReply(parseIntOrNegative(v));
				    		}
				    	} else if("weatherWarningList".equalsIgnoreCase(xmlPullParser.getName())) {
				    		// Unlike the forecast parser, the list is created at the start tag, so
				    		// an empty weatherWarningList element still yields an empty list on
				    		// the reply.
				    		weatherWarningList = new ArrayList<WeatherWarningInfo>();
				    	} else if("weatherWarningInfo".equalsIgnoreCase(xmlPullParser.getName())) {
				    		// Each weatherWarningInfo start begins a new entry that is added to
				    		// the list at its end tag.
				    		weatherWarning = new WeatherWarningInfo();
				    	} else if("alarmTypeName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherWarning == null)
				    				weatherWarning = new WeatherWarningInfo();
				    			weatherWarning.setAlarmTypeName(v);
				    		}
				    	} else if("alarmTypeCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherWarning == null)
				    				weatherWarning = new WeatherWarningInfo();
				    			weatherWarning.setAlarmTypeCode(v);
				    		}
				    	} else if ("alarmGradeName".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherWarning == null)
				    				weatherWarning = new WeatherWarningInfo();
				    			weatherWarning.setAlarmGradeName(v);
				    		}
				    	} else if ("alarmGradeCode".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherWarning == null)
				    				weatherWarning = new WeatherWarningInfo();
				    			weatherWarning.setAlarmGradeCode(v);
				    		}
				    	} else if ("alarmPublishTime".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherWarning == null)
				    				weatherWarning = new WeatherWarningInfo();
				    			weatherWarning.setAlarmPublishTime(v);
				    		}
				    	} else if ("alarmPublishContent".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherWarning == null)
				    				weatherWarning = new WeatherWarningInfo();
				    			// Content is trimmed like every other field, so leading and
				    			// trailing whitespace in the warning text is lost.
				    			weatherWarning.setAlarmPublishContent(v);
				    		}
				    	} else if ("alarmInfoId".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(weatherWarning == null)
				    				weatherWarning = new WeatherWarningInfo();
				    			weatherWarning.setAlarmInfoId(v);
				    		}
				    	}
					    break;
					    
    	   	        case XmlPullParser.END_TAG:    		    
				        tag =  xmlPullParser.getName();
				        if ("response".equalsIgnoreCase(tag)) {
					        if(error != null) {
						        if (reply == null ) 
							        reply = new WeatherWarningReply();
				    		    reply.setError(error);
					        }
				    	} else if ("weatherWarningList".equalsIgnoreCase(tag)) {
				    		if(weatherWarningList != null) {
				    			if(reply == null)
				    				reply = new WeatherWarningReply();
				    			// A second weatherWarningList start would replace the list
				    			// variable, and its end tag would attach only the later entries.
				    			reply.setWeatherWarningList(weatherWarningList);
				    		}
				    	} else if ("weatherWarningInfo".equalsIgnoreCase(tag)) {
                            if(weatherWarning != null) {
                            	if(weatherWarningList == null)
                            		weatherWarningList = new ArrayList<WeatherWarningInfo>();
                            	weatherWarningList.add(weatherWarning);
                            }
					    }
					    break;
					default:
					 break;
	    	    }
	    	    eventType = xmlPullParser.next();
	        }
	    	
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (xmlInputStream != null)
				    xmlInputStream.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
  		return reply;	
		
		
	}
	
	/**
	 * Reads a LocalAreaInfoReply whose location fields and deviceIp arrive hex text that is passed
	 * through AesUtil.decryptFromHex before storing.
	 */
	public static LocalAreaInfoReply  parseLocalAreaInfoReply(String xml)throws IOException {
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		LocalAreaInfoReply reply = null;
		InputStream xmlInputStream = null;
		try{
			xmlInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    	}catch(UnsupportedEncodingException e1){
	    	  e1.printStackTrace();
		}
  		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();  		
			pullParserFactory.setNamespaceAware(true);
	    	XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
	    	xmlPullParser.setInput(xmlInputStream, "UTF-8");
	    	int eventType = xmlPullParser.getEventType();
            ErrorInfo error = null;
            String text = "";
	   	    while( eventType != XmlPullParser.END_DOCUMENT ){
	    	    switch(eventType){
    	   	        case XmlPullParser.START_TAG:
					    String tag = xmlPullParser.getName();
					    if("errorCode".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null)
					    	    text = "";
						    else 
						        text = text.trim();
						    if(error == null)
						        error = new ErrorInfo();
						    error.setErrorCode(text);
					    } else if ("errorName".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null) 
						        text = "";
						    else
							    text = text.trim();
					    	if(error == null)
						        error = new ErrorInfo();
						    error.setErrorName(text);
					    } else if ("resultCode".equalsIgnoreCase(tag)) {
					    	String v = xmlPullParser.nextText().trim();
					    	if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			// Non-numeric codes become -1, the same as other parsers that use
				    			// parseIntOrNegative.
				    			reply.setReply(parseIntOrNegative(v));
				    		}
				    	} else if("sysCountry".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			// An exception from AesUtil.decryptFromHex ends the parse at the
				    			// catch below, so fields after a value it cannot handle stay
				    			// unset.
				    			reply.setSysCountry(AesUtil.decryptFromHex(v));
				    		}
				    	} else if("sysProvince".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			reply.setSysProvince(AesUtil.decryptFromHex(v));
				    		}
				    	} else if("sysCity".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			reply.setSysCity(AesUtil.decryptFromHex(v));
				    		}
				    	} else if ("tvCountry".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			reply.setTvCountry(AesUtil.decryptFromHex(v));
				    		}
				    	} else if ("tvProvince".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			reply.setTvProvince(AesUtil.decryptFromHex(v));
				    		}
				    	} else if ("tvCity".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			reply.setTvCity(AesUtil.decryptFromHex(v));
				    		}
				    	} else if ("deviceIp".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new LocalAreaInfoReply();
				    			// deviceIp goes through the same decryption as the location
				    			// fields.
				    			reply.setDeviceIp(AesUtil.decryptFromHex(v));
				    		}
						}
					    break;
					    
    	   	        case XmlPullParser.END_TAG:    		    
				        tag =  xmlPullParser.getName();
				        // The error is attached only at the response end tag.
				        if ("response".equalsIgnoreCase(tag)) {
					        if(error != null) {
						        if (reply == null ) 
							        reply = new LocalAreaInfoReply();
				    		    reply.setError(error);
					        }
				    	} 
					    break;
					default:
					 break;
	    	    }
	    	    eventType = xmlPullParser.next();
	        }
	    	
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (xmlInputStream != null)
				    xmlInputStream.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
  		return reply;		
		
				
		
	}
	
	/**
	 * Builds a CallCenterReplyInfo from a nested structure: a callcenterlist of callcenter
	 * entries, each with scalar contact fields and an optional altcontactlist of contact strings.
	 * Inner items are attached to their holder at the holder's end tag, working outward: contacts
	 * to the callcenter, callcenters to the list, the list to the reply.
	 */
	public static CallCenterReplyInfo parseCallCenterReply(String xml)throws IOException {
		if (SDKUtil.isEmpty(xml)) {
			return null;
		}
		CallCenterReplyInfo reply = null;
		InputStream xmlInputStream = null;
		try{
			xmlInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    	}catch(UnsupportedEncodingException e1){
	    	  e1.printStackTrace();
		}
  		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();  		
			pullParserFactory.setNamespaceAware(true);
	    	XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
	    	xmlPullParser.setInput(xmlInputStream, "UTF-8");
	    	int eventType = xmlPullParser.getEventType();
            ErrorInfo error = null;
            String text = "";
            // Alternate contacts for the current callcenter; reset only at an altcontactlist start
            // tag.
            List<String> altcontacts = null;
            List<Callcenter> callcenterl = null;
            Callcenter callcenter = null;
	   	    while( eventType != XmlPullParser.END_DOCUMENT ){
	    	    switch(eventType){
    	   	        case XmlPullParser.START_TAG:
					    String tag = xmlPullParser.getName();
					    if("errorCode".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null)
					    	    text = "";
						    else 
						        text = text.trim();
						    if(error == null)
						        error = new ErrorInfo();
						    error.setErrorCode(text);
					    } else if ("errorName".equalsIgnoreCase(tag)) {
					        text = xmlPullParser.nextText();
					        if (text == null) 
						        text = "";
						    else
							    text = text.trim();
					    	if(error == null)
						        error = new ErrorInfo();
						    error.setErrorName(text);
					    }else if ("resultCode".equalsIgnoreCase(tag)) {
					    	String v = xmlPullParser.nextText().trim();
					    	if (v != null && !v.equals("")) {
				    			if(reply == null)
				    				reply = new CallCenterReplyInfo();
				    			reply.setReply(parseIntOrNegative(v));
				    		}
				    	} else if("callcenterlist".equalsIgnoreCase(xmlPullParser.getName())) {
				    		// A new callcenterlist start replaces the list variable, so entries
				    		// from an earlier list element are not carried into the attached list.
				    		callcenterl = new ArrayList<Callcenter>();
				    	} else if("callcenter".equalsIgnoreCase(xmlPullParser.getName())) {
				    		// Each callcenter start begins a new entry; the earlier entry is
				    		// already in the list if its end tag was seen.
				    		callcenter = new Callcenter();
				    	} else if("market".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(callcenter == null)
				    				callcenter = new Callcenter();
				    			callcenter.setMarket(v);
				    		}
				    	} else if("country".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(callcenter == null)
				    				callcenter = new Callcenter();
				    			callcenter.setCountry(v);
				    		}
				    	} else if ("hotline".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(callcenter == null)
				    				callcenter = new Callcenter();
				    			callcenter.setHotline(v);
				    		}
				    	} else if ("faxnum".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(callcenter == null)
				    				callcenter = new Callcenter();
				    			callcenter.setFaxnum(v);
				    		}
				    	} else if ("email".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(callcenter == null)
				    				callcenter = new Callcenter();
				    			callcenter.setEmail(v);
				    		}
				    	} else if ("altcontactlist".equalsIgnoreCase(xmlPullParser.getName())) {
				    		// Starts a fresh contact list so contacts from one callcenter are not
				    		// added to the next one.
				    		altcontacts = new ArrayList<String>();
				    	} else if ("contact".equalsIgnoreCase(xmlPullParser.getName())) {
				    		String v = xmlPullParser.nextText().trim();
				    		if (v != null && !v.equals("")) {
				    			if(altcontacts == null)
				    				altcontacts = new ArrayList<String>();
				    			// Contacts outside any altcontactlist are collected but only reach
				    			// a callcenter when some altcontactlist end tag follows.
				    			altcontacts.add(v);
				    		}
				    	}
					    break;
					    
    	   	        case XmlPullParser.END_TAG:    		    
				        tag =  xmlPullParser.getName();
				        // Attaches the contacts to the callcenter being filled, which is why
				        // altcontactlist must close before its callcenter closes.
				        if ("altcontactlist".equalsIgnoreCase(tag)) {
					        if(altcontacts != null) {
						        if (callcenter == null ) 
							        callcenter = new Callcenter();
				    		    callcenter.setAltcontactlist(altcontacts);
					        }
				    	} else if ("callcenter".equalsIgnoreCase(tag)) {
				    		// Adds the finished callcenter to the list. A callcenter end without a
				    		// new start tag would add the same object again.
				    		if(callcenter != null) {
				    			if(callcenterl == null)
				    				callcenterl = new ArrayList<Callcenter>();
				    			callcenterl.add(callcenter);
				    		}
				    	} else if ("callcenterlist".equalsIgnoreCase(tag)) {
                             // Attaching the list creates the reply if needed, so a reply without
                             // resultCode still carries the call centers.
                             if(callcenterl != null) {
                            	 if(reply == null)
                            		 reply = new CallCenterReplyInfo();
                            	 reply.setCallcenterlist(callcenterl);
                             }
					    } else if ("response".equalsIgnoreCase(tag)) {
                             if(error != null) { 
                            	 if(reply == null)
                            		 reply = new CallCenterReplyInfo();
                            	 reply.setError(error);
                             }
					    }
					    break;
					default:
					 break;
	    	    }
	    	    eventType = xmlPullParser.next();
	        }
	    	
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (xmlInputStream != null)
				    xmlInputStream.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
  		return reply;		
		
		
		
	}
	
	/**
	 * Reads a JSON ad-picture reply; fields sit at the top level or inside a "response" object.
	 * The reply either carries an error, when errorCode is non-empty, or a picture URL and cache
	 * timestamp, never both.
	 */
	public static AdPicReplyInfo parseAdPicReply(String json)throws IOException		
	{
		AdPicReplyInfo adPicReply = null;
		if (SDKUtil.isEmpty(json)) {
			return null;
		}
		try {
			// Created before the JSON is parsed, so malformed JSON returns an empty AdPicReplyInfo
			// rather than null.
			adPicReply = new AdPicReplyInfo();
			JSONObject jb = new JSONObject(json);
			// When the top level holds a "response" object, fields are read from it instead of
			// the top level.
			if(jb.optJSONObject("response") != null)
			{
				jb = jb.optJSONObject("response");
			}
			// optInt gives 0 when resultCode is missing or cannot be read as a number, so the
			// error branch is chosen by errorCode alone.
			adPicReply.setReply(jb.optInt("resultCode"));
			if (!SDKUtil.isEmpty(jb.optString("errorCode"))) {
				ErrorInfo errorInfo = new ErrorInfo();
				// errorDesc is read with optString, so a missing description becomes "".
				errorInfo.setErrorCode(jb.optString("errorCode"));
				errorInfo.setErrorName(jb.optString("errorDesc"));
				adPicReply.setError(errorInfo);
			} else {
				// Missing pictureUrl becomes "" and a missing cacheTimeStamp becomes 0 through the
				// opt readers.
				adPicReply.setPictureUrl(jb.optString("pictureUrl"));
				adPicReply.setCacheTimeStamp(jb.optLong("cacheTimeStamp"));
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return adPicReply;
	} 
		
	
	/**
	 * Reads a generic JSON reply with resultCode and, when errorCode is non-empty, an ErrorInfo
	 * carrying errorCode and errorDesc. Unlike parseAdPicReply, fields are read only from the top
	 * level, with no "response" wrapper.
	 */
	public static ReplyInfo parseReply(String json)throws IOException		
	{
		ReplyInfo replyInfo = null;
		if (SDKUtil.isEmpty(json)) {
			return null;
		}
		try {
			// Created before parsing, so malformed JSON returns an empty ReplyInfo rather than
			// null.
			replyInfo = new ReplyInfo();
			JSONObject jb = new JSONObject(json);
			// A missing or non-numeric resultCode reads as 0.
			replyInfo.setReply(jb.optInt("resultCode"));
            if(!SDKUtil.isEmpty(jb.optString("errorCode"))){
            	ErrorInfo errorInfo = new ErrorInfo();
            	errorInfo.setErrorCode(jb.optString("errorCode"));
            	errorInfo.setErrorName(jb.optString("errorDesc"));
            	replyInfo.setError(errorInfo);
            }
				
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	} 	
	
	/**
	 * Returns the decimal int in s, or -1 when it cannot be parsed. Example: "42" gives 42; "4.2",
	 * "", null and "3000000000", which overflows int, all give -1. Callers cannot tell a real -1
	 * from a failure.
	 */
	public static int parseIntOrNegative(String s) {
		try {
		      return Integer.parseInt(s);
		      
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Returns s as a boxed Long, or 0 when it is null, not a whole number or beyond the long
	 * range. Example: "600" gives 600, "9223372036854775808" gives 0.
	 */
	public static Long parseLongOrZero(String s) {
		Long v = 0L;
		try {
		      v = Long.valueOf(s);
		      
		} catch (NumberFormatException e) {
			// Repeats the initial value so the fallback is explicit; the result is 0 on any
			// NumberFormatException.
			v = 0L;
		}
		
		return v;
	}

	/**
	 * Turns null into "" and trims surrounding whitespace from anything else. Example: "  7 "
	 * gives "7", so the callers' isEmpty and parseInt checks see the bare value.
	 */
	private static String trimOrEmpty(String text) {
		return text == null ? "" : text.trim();
	}
}
