/*
 * Sends event and exception reports to addresses picked by a strategy fetched from a server, with
 * one reporter kept per app key. Each report call first checks its input, then starts a background
 * thread that fetches the strategy if the shared strategy field is still null, and then posts the
 * events. fetchStrategy sends a GET carrying the stored policySeq and reads the XML reply through
 * parseResponse. It then turns the reply's policyContent into a DotStrategy through parseStrategy,
 * which unpacks the content with decompressPolicy. Policy content and sequence are kept in
 * SharedPreferences named after the app key, so a failed fetch can fall back to them. Static
 * helpers check signed replies against fixed failure strings.
 */
package com.zalmevik.hitv.hicloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import com.zalmevik.hitv.hicloud.http.SignatureHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExceptionReport
{
	private String deviceId;

	private String appKey;

	private Context context;

	/**
	 * Registry of reporters keyed by app key, created lazily by getExceptionReport.
	 */
	public static HashMap<String, ExceptionReport> exceptionReportMap;

	/**
	 * Base address of the strategy query; fetchStrategy appends version, policySeq, deviceId and
	 * appKey to it as query parameters.
	 */
	private static String strategyUrl="http://api-gps.cloudlog.example/log/get_dotexception_strategy";

	/**
	 * Sequence of the last accepted strategy. It is reloaded from preferences before each fetch
	 * and sent to the server.
	 */
	private long policySeq;

	/**
	 * Strategy read by both report paths. It stays null until a fetch returns one, so each report
	 * tries the fetch again until then.
	 */
	DotStrategy strategy;

	protected ExceptionReport(Context context,String appKey,String deviceId)
	{
		// Keeps the application context rather than the one passed in, so a reporter cached in the
		// static map does not hold a shorter-lived context.
		this.context=context.getApplicationContext();
		this.appKey=appKey;
		this.deviceId=deviceId;
	}

	/**
	 * Returns the reporter for appKey, creating it on first request. Later calls with the same
	 * appKey return that first instance and ignore their own context and deviceId; for example, a
	 * second call with a new deviceId still reports with the original one.
	 */
	public static ExceptionReport getExceptionReport(final Context context,final String appKey,final String deviceId)
	{
		if(exceptionReportMap==null)
		{
			exceptionReportMap=new HashMap<String, ExceptionReport>();
		}
		if(!exceptionReportMap.containsKey(appKey))
		{
			exceptionReportMap.put(appKey, new ExceptionReport(context,appKey,deviceId));
		}
		ExceptionReport exceptionReport=exceptionReportMap.get(appKey);
		return exceptionReport;
	}

	/**
	 * 上报
	 */
	public void reportInfo(final HashMap<String, String> map)
	{
		// Maps without both eventType and eventPos are dropped before any thread starts, since
		// postEvent builds the event code from those two values.
		if(map==null)
		{
			return;
		}
		SDKUtil.log("HttpHandler", "map="+(!map.containsKey("eventType") || !map.containsKey("eventPos")));
		if(!map.containsKey("eventType") || !map.containsKey("eventPos"))
		{
			return;
		}

		// Network work runs on a new thread for each call. Single reports are always posted with
		// the POST method here.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if(strategy==null)
					{//如果自己存着的策略还是空的，就再去服务器拿一次
						strategy=fetchStrategy();
					}
					if(strategy!=null)
					{//如果服务器返回来的是null，也就是不需要上报
						postEvent(map,"POST");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 批量上报
	 */
	public void reportInfo(final String eventType,final List<HashMap<String, String>> list)
	{
		// A batch goes out only if every map is non-null, has eventType and eventPos, and its
		// eventType equals the given one. One mismatch drops the whole batch; for example, types
		// "1", "1", "0" send nothing.
		if(list==null || list.isEmpty() || TextUtils.isEmpty(eventType))
		{
			return;
		}
		boolean listCertificated=true;
		for(HashMap<String, String> maps : list)
		{
			SDKUtil.log("HttpHandler", "map="+(maps==null || !maps.containsKey("eventType") || !maps.containsKey("eventPos")));
			if(maps==null || !maps.containsKey("eventType") || !maps.containsKey("eventPos"))
			{
				listCertificated=false;
				break;
			}
			if(eventType.equals(maps.get("eventType")))
			{
				continue;
			}
			else
			{//不一样，就不需要发起请求
				listCertificated=false;
				break;
			}
		}
		if(listCertificated==false)
		{
			return;
		}

		// Same lazy strategy fetch as the single-event path, followed by one POST for the filtered
		// batch.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if(strategy==null)
					{//如果自己存着的策略还是空的，就再去服务器拿一次
						strategy=fetchStrategy();
					}
					if(strategy!=null)
					{//如果服务器返回来的是null，也就是不需要上报
						postEventList(eventType,list);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 从服务器获取上报策略;服务器未返回有效结果时使用本地缓存的策略.
	 */
	final DotStrategy fetchStrategy()
	{
		URL url;
		HttpURLConnection conn=null;
		InputStream in=null;
		BufferedReader reader=null;
		StrategyResponse response=null;
		DotStrategy dotStrategy=null;
		try
		{
			// The preferences file is per app key, so reporters for different keys keep separate
			// cached policies.
			SharedPreferences preferences=context.getSharedPreferences("dotexceptionStrategy_"+appKey,0);
			// Defaults to 0 when nothing is stored, as on first run or after the cache has been
			// cleared.
			policySeq=preferences.getLong("policySeq",0);
			SDKUtil.log("HttpHandler", "policySeq="+policySeq);
			// Builds a query such as base?version=7.3&policySeq=0&deviceId=...&appKey=..., with
			// the values appended as given.
			StringBuilder sbUrl=new StringBuilder(strategyUrl);
			sbUrl.append("?");
			sbUrl.append("version");
			sbUrl.append("=");
			sbUrl.append("7.3");
			sbUrl.append("&");
			sbUrl.append("policySeq");
			sbUrl.append("=");
			sbUrl.append(policySeq);
			sbUrl.append("&");
			sbUrl.append("deviceId");
			sbUrl.append("=");
			sbUrl.append(deviceId);
			sbUrl.append("&");
			sbUrl.append("appKey");
			sbUrl.append("=");
			sbUrl.append(appKey);
			SDKUtil.log("HttpHandler", "sbUrl.toString()="+sbUrl.toString());

			url=new URL(sbUrl.toString());
			conn=(HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			// Six-second connect and read timeouts. A timeout surfaces as an IOException, and the
			// method then returns null.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setRequestProperty("Accept-Language","zh-CN");
			conn.setRequestProperty("Referer",url.toString());
			conn.setRequestProperty("Charset","UTF-8");
			conn.connect();

			int responseCode=conn.getResponseCode();
			SDKUtil.log("HttpHandler", "getStrategy responseCode="+responseCode);
			if(responseCode==200)
			{
				in=conn.getInputStream();
				reader=new BufferedReader(new InputStreamReader(in));
				String line="";
				String response_tmp="";
				// Lines are concatenated without separators before parsing.
				while((line=reader.readLine())!=null)
				{
					response_tmp+=line;
				}

				SDKUtil.log("HttpHandler", "response="+response_tmp);
				// Besides parsing, parseResponse writes any non-empty policyContent into
				// preferences.
				response=parseResponse(response_tmp);
				// Result code 0 means the fresh policy is used. Its sequence is stored only if it
				// parses with result code 0; otherwise the cache is wiped, so the next fetch sends
				// policySeq 0.
				if(response!=null && response.getResultCode()==0)
				{
					String policyContent=response.getPolicyContent();
					dotStrategy=parseStrategy(policyContent);
					if(dotStrategy!=null && dotStrategy.getResultCode()==0)
					{
						preferences.edit().putLong("policySeq",dotStrategy.getPolicySeq()).commit();
					}
					else
					{
						preferences.edit().clear().commit();
					}
				}
				else if(response!=null && response.getResultCode()==2)
				{
					// Result code 2, which is also what parseResponse gives for an empty body,
					// yields a placeholder strategy with result code 1. Because it is non-null,
					// the fetch is not repeated, but postEvent and postEventList return at once on
					// it.
					dotStrategy=new DotStrategy(this);
					dotStrategy.resultCode=1;
				}
				else
				{
					// Any other reply, including a null parse result, falls back to the cached
					// policyContent. A cache that does not parse to result code 0 is wiped.
					String policyContent=preferences.getString("policyContent",null);
					dotStrategy=parseStrategy(policyContent);
					if(dotStrategy!=null && dotStrategy.getResultCode()==0)
					{
						;
					}
					else
					{
						preferences.edit().clear().commit();
					}
				}
			}
			else
			{
				// A non-200 status takes the same fallback to the cached policy.
				in=null;
				String policyContent=preferences.getString("policyContent",null);
				dotStrategy=parseStrategy(policyContent);
				if(dotStrategy!=null && dotStrategy.getResultCode()==0)
				{
					;
				}
				else
				{
					preferences.edit().clear().commit();
				}
			}
		}
		catch(MalformedURLException e)
		{
			// A malformed address or an I/O failure returns null even when a cached policy exists.
			// This leaves the strategy field null, so the next report retries the fetch.
			e.printStackTrace();
			return null;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if(reader!=null)
				try
				{
					reader.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			if(in!=null)
				try
				{
					in.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			if(conn!=null)
			{
				conn.disconnect();
			}
		}
		return dotStrategy;
	}

	/**
	 * Sends one event when the strategy allows it and returns quietly at every failed check. The
	 * event code is eventType followed by eventPos, and its first character picks the channel: 1
	 * for dot, 0 for exception, 2 for service. Each channel needs a status other than 0 and a
	 * non-empty address. For example, eventType "0" with eventPos "12" gives code "012", which
	 * goes to the exception address.
	 */
	private void postEvent(HashMap<String, String> map,String requestMethod)
	{
		DataOutputStream out=null;
		HttpURLConnection urlConn=null;
		String postUrl=null;
		// Placeholder or failed strategies carry a result code other than 0 and stop here.
		if(strategy.getResultCode()!=0)
		{
			return;
		}
		String eventCode=map.get("eventType")+map.get("eventPos");
		SDKUtil.log("HttpHandler", "eventCode="+eventCode);
		if(eventCode.startsWith("1"))
		{
			if(strategy.getDotStatus()==0)
			{
				return;
			}
			postUrl=strategy.getDotAddress();
		}
		else if(eventCode.startsWith("0"))
		{
			if(strategy.getExcStatus()==0)
			{
				return;
			}
			postUrl=strategy.getExcAddress();
		}
		else if(eventCode.startsWith("2"))
		{
			if(strategy.getSerStatus()==0)
			{
				return;
			}
			postUrl=strategy.getSerAddress();
		}
		else
		{
			return;
		}
		SDKUtil.log("HttpHandler", "postUrl="+postUrl);

		if(TextUtils.isEmpty(postUrl))
		{
			return;
		}

		/**
		 * 判断网络
		 */
		SDKUtil.log("HttpHandler", "dotexceptionStrategy.getNetType()="+strategy.getNetType());
		// netType 2 limits sending to an active Wi-Fi or Ethernet connection. Any other netType
		// imposes no network check.
		if(strategy.getNetType()==2)
		{
			ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
			if(networkInfo==null)
			{
				return;
			}
			else if(!(networkInfo.getType()==ConnectivityManager.TYPE_WIFI || networkInfo.getType()==ConnectivityManager.TYPE_ETHERNET))
			{
				return;
			}
		}

		//过滤上传事件
		if(strategy.getDotExcTagList()==null||strategy.getDotExcTagList().size()==0)
		{//TagList未发现
			return;
		}
		// Only the first tag whose code matches decides the outcome. If that tag's status is not
		// "1", the search stops and the upload is blocked, even when a later tag with the same
		// code says "1".
		boolean uploadFlag=false;
		for(DotExcTag event : strategy.getDotExcTagList())
		{
			if(event==null)
			{
				continue;
			}
			if(!eventCode.equals(event.getEventCode()))
			{//事件操作吗不相等
				continue;
			}
			if("1".equals(event.getEventStatus()))
			{//是否需要上传
				uploadFlag=true;
			}
			break;
		}

		SDKUtil.log("HttpHandler", "uploadFlag="+uploadFlag);
		if(uploadFlag==false)
		{
			return;
		}

		try
		{
			URL url=null;
			// The GET branch puts every map entry into the query, URL-encoded, and leaves a
			// trailing "&". Empty values are sent as "key=".
			if("GET".equals(requestMethod))
			{
				StringBuilder sb=new StringBuilder(postUrl);
				sb.append("?");
				Iterator iter=map.entrySet().iterator();
				while(iter.hasNext())
				{
					Map.Entry entry=(Map.Entry)iter.next();
					String key=(String)entry.getKey();
					String value="";
					if(!TextUtils.isEmpty((String)entry.getValue()))
					{
						value=URLEncoder.encode((String)entry.getValue(),"UTF-8");
					}
					sb.append(key).append("=").append(value).append("&");
				}
				url=new URL(sb.toString());
				SDKUtil.log("HttpHandler", "url="+url.toString());
				urlConn=(HttpURLConnection)url.openConnection();
				urlConn.setRequestMethod("GET");
				urlConn.setConnectTimeout(6000);
				urlConn.setReadTimeout(6000);
				urlConn.setRequestProperty("Accept-Language","zh-CN");
				urlConn.setRequestProperty("Referer",url.toString());
				urlConn.setRequestProperty("Charset","UTF-8");
				urlConn.connect();
			}
			else
			{
				url=new URL(postUrl.toString());
				urlConn=(HttpURLConnection)url.openConnection();
				urlConn.setRequestMethod("POST");
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setConnectTimeout(6000);
				urlConn.setReadTimeout(6000);
				urlConn.setRequestProperty("Accept-Language","zh-CN");
				urlConn.setRequestProperty("Referer",url.toString());
				urlConn.setRequestProperty("Charset","UTF-8");
				urlConn.setRequestProperty("Content-Type","application/json;charset=UTF-8");
				urlConn.connect();
				out=new DataOutputStream(urlConn.getOutputStream());
				// The POST body is the map as a JSON object. getBytes with no charset uses the
				// platform default, which is UTF-8 on Android.
				String value=new JSONObject(map).toString();
				SDKUtil.log("HttpHandler", "value="+value);
				out.write(value.getBytes());
				out.flush();
				out.close();
			}
			// getResponseCode waits for the server's reply, which completes the request; the
			// response body is not read.
			SDKUtil.log("HttpHandler", "postException responseCode="+urlConn.getResponseCode());
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(out!=null)
			{
				try
				{
					out.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(urlConn!=null)
			{
				urlConn.disconnect();
			}
		}

	}

	/**
	 * 批量上报
	 */
	private void postEventList(String eventType,List<HashMap<String, String>> list)
	{
		DataOutputStream out=null;
		HttpURLConnection urlConn=null;
		String postUrl=null;
		// Any strategy whose result code is not 0 ends the batch here, as in postEvent.
		if(strategy.getResultCode()!=0)
		{
			return;
		}
		if(list==null || list.isEmpty() || TextUtils.isEmpty(eventType))
		{
			return;
		}

		/**
		 * 判断网络
		 */
		SDKUtil.log("HttpHandler", "dotexceptionStrategy.getNetType()="+strategy.getNetType());
		// Unlike postEvent, the network check runs before the channel is chosen.
		if(strategy.getNetType()==2)
		{
			ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
			if(networkInfo==null)
			{
				return;
			}
			else if(!(networkInfo.getType()==ConnectivityManager.TYPE_WIFI || networkInfo.getType()==ConnectivityManager.TYPE_ETHERNET))
			{
				return;
			}
		}

		// Here the channel comes from the batch eventType rather than from each map. A channel
		// whose status is not 1 leaves postUrl null, which ends the call below.
		if(eventType.startsWith("1") && strategy.getDotStatus()==1)
		{
			postUrl=strategy.getDotAddress();
		}
		else if(eventType.startsWith("0") && strategy.getExcStatus()==1)
		{
			postUrl=strategy.getExcAddress();
		}
		else if(eventType.startsWith("2") && strategy.getSerStatus()==1)
		{
			postUrl=strategy.getSerAddress();
		}

		if(TextUtils.isEmpty(postUrl))
		{
			return;
		}

		//过滤上传事件
		if(strategy.getDotExcTagList()==null||strategy.getDotExcTagList().size()==0)
		{//TagList未发现
			return;
		}

		// Keeps each map whose code matches any tag with status "1", in input order. Unlike
		// postEvent, a matching tag with another status does not end the search; for example, tags
		// "101" with status 0 and "101" with status 1 still let code "101" through.
		List<HashMap<String, String>> uploadEvents=new ArrayList<HashMap<String, String>>();
		for(HashMap<String, String> map : list)
		{
			String eventCode=map.get("eventType")+map.get("eventPos");
			SDKUtil.log("HttpHandler", "eventCode="+eventCode);
			for(DotExcTag event : strategy.getDotExcTagList())
			{
				if(event==null)
				{
					continue;
				}
				if(eventCode.equals(event.getEventCode()) && "1".equals(event.getEventStatus()))
				{
					uploadEvents.add(map);
					break;
				}
			}
		}

		if(uploadEvents.isEmpty())
		{
			return;
		}

		SDKUtil.log("HttpHandler", "can upload");

		try
		{
			URL url=new URL(postUrl.toString());
			urlConn=(HttpURLConnection)url.openConnection();
			urlConn.setRequestMethod("POST");
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setConnectTimeout(6000);
			urlConn.setReadTimeout(6000);
			urlConn.setRequestProperty("Accept-Language","zh-CN");
			urlConn.setRequestProperty("Referer",url.toString());
			urlConn.setRequestProperty("Charset","UTF-8");
			urlConn.setRequestProperty("Content-Type","application/json");
			urlConn.connect();
			out=new DataOutputStream(urlConn.getOutputStream());
			// The whole kept batch is sent as one JSON array, encoded in UTF-8.
			String value=new JSONArray(uploadEvents).toString();
			SDKUtil.log("HttpHandler", "value="+value);
			out.write(value.getBytes("UTF-8"));
			out.flush();
			out.close();
			SDKUtil.log("HttpHandler", "postException responseCode="+urlConn.getResponseCode());
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(out!=null)
			{
				try
				{
					out.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(urlConn!=null)
			{
				urlConn.disconnect();
			}
		}

	}

	/**
	 * Turns the reply XML into a StrategyResponse, reading only the response, resultCode and
	 * policyContent tags. An empty body gives result code 2, and any parse or number error gives
	 * null. A non-empty policyContent is written to preferences as soon as it is read, which makes
	 * it the fallback for later fetches. fetchStrategy clears it again if it fails to parse.
	 */
	private StrategyResponse parseResponse(String responseContent) throws IOException
	{
		StrategyResponse response=null;
		if(TextUtils.isEmpty(responseContent))
		{
			response=new StrategyResponse(this);
			response.setResultCode(2);
		}
		else
		{
			try
			{
				XmlPullParserFactory pullParserFactory=XmlPullParserFactory.newInstance();
				pullParserFactory.setNamespaceAware(true);
				XmlPullParser pullParser=pullParserFactory.newPullParser();
				pullParser.setInput(new StringReader(responseContent));
				String name=null;
				// The loop advances with next() after each event. nextText() inside a case has
				// already moved to the closing tag, so the following next() continues after it.
				int eventCode=pullParser.getEventType();
				while(eventCode!=XmlPullParser.END_DOCUMENT)
				{
					switch(eventCode)
					{
						case XmlPullParser.START_DOCUMENT:
						{
							break;
						}
						case XmlPullParser.START_TAG:
						{
							name=pullParser.getName();
							if(name.equalsIgnoreCase("response"))
							{
								response=new StrategyResponse(this);
								break;
							}
							if(name.equalsIgnoreCase("resultCode"))
							{
								String resultCode=pullParser.nextText();
								if(!TextUtils.isEmpty(resultCode))
									response.setResultCode(Integer.parseInt(resultCode));
								break;
							}
							if(name.equalsIgnoreCase("policyContent"))
							{
								response.setPolicyContent(pullParser.nextText());
								if(!TextUtils.isEmpty(response.getPolicyContent()))
								{//存在放入
									SharedPreferences preferences=context.getSharedPreferences("dotexceptionStrategy_"+appKey,
											0);
									preferences.edit().putString("policyContent",response.getPolicyContent()).commit();
								}
								break;
							}
							break;
						}
						case XmlPullParser.END_TAG:
						{
							break;
						}
					}
					eventCode=pullParser.next();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				response=null;
			}
		}
		return response;
	}

	/**
	 * Decodes the policy content and reads the strategy XML. It returns null for empty input, for
	 * empty decoded text, and for any parse or number error. Tags that are absent leave the values
	 * DotStrategy starts with.
	 */
	private DotStrategy parseStrategy(String policyContent) throws IOException
	{
		DotStrategy strategy=null;
		if(TextUtils.isEmpty(policyContent))
		{
			return strategy;
		}

		String strategyString=null;
		// If Base64 decoding fails inside decompressPolicy, bytes stays null and the gzip step
		// throws NullPointerException. Catching it here leaves strategyString null, so the method
		// returns null.
		try
		{
			strategyString=decompressPolicy(policyContent);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		SDKUtil.log("HttpHandler", "strategyString="+strategyString);
		if(TextUtils.isEmpty(strategyString))
		{
			return strategy;
		}

		try
		{
			DotExcTag dotExcTag=null;
			XmlPullParserFactory pullParserFactory=XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser pullParser=pullParserFactory.newPullParser();
			pullParser.setInput(new StringReader(strategyString));
			String name=null;
			List<DotExcTag> dotExcTagList=null;
			int eventCode=pullParser.getEventType();
			while(eventCode!=XmlPullParser.END_DOCUMENT)
			{
				switch(eventCode)
				{
					case XmlPullParser.START_DOCUMENT:
					{
						break;
					}
					case XmlPullParser.START_TAG:
					{
						name=pullParser.getName();
						if(name.equalsIgnoreCase("response"))
						{
							strategy=new DotStrategy(this);
							break;
						}
						if(name.equalsIgnoreCase("resultCode"))
						{
							String resultCode=pullParser.nextText();
							if(!TextUtils.isEmpty(resultCode))
							{
								strategy.setResultCode(Integer.parseInt(resultCode));
							}
							break;
						}
						if(name.equalsIgnoreCase("dotStatus"))
						{
							String dotStatus=pullParser.nextText();
							if(!TextUtils.isEmpty(dotStatus))
							{
								strategy.setDotStatus(Integer.parseInt(dotStatus));
							}
							break;
						}
						if(name.equalsIgnoreCase("excStatus"))
						{
							String excStatus=pullParser.nextText();
							if(!TextUtils.isEmpty(excStatus))
							{
								strategy.setExcStatus(Integer.parseInt(excStatus));
							}
							break;
						}
						if(name.equalsIgnoreCase("serStatus"))
						{
							String serStatus=pullParser.nextText();
							if(!TextUtils.isEmpty(serStatus))
							{
								strategy.setSerStatus(Integer.parseInt(serStatus));
							}
							break;
						}
						if(name.equalsIgnoreCase("dotAddress"))
						{
							String dotAddress=pullParser.nextText();
							strategy.setDotAddress(dotAddress);
							break;
						}
						if(name.equalsIgnoreCase("policySeq"))
						{
							String policySeq=pullParser.nextText();
							if(!TextUtils.isEmpty(policySeq))
							{
								strategy.setPolicySeq(Long.parseLong(policySeq));
							}
							break;
						}
						if(name.equalsIgnoreCase("excAddress"))
						{
							String excAddress=pullParser.nextText();
							strategy.setExcAddress(excAddress);
							break;
						}
						if(name.equalsIgnoreCase("serAddress"))
						{
							String serAddress=pullParser.nextText();
							strategy.setSerAddress(serAddress);
							break;
						}
						if(name.equalsIgnoreCase("netType"))
						{
							String netType=pullParser.nextText();
							if(!TextUtils.isEmpty(netType))
							{
								strategy.setNetType(Integer.parseInt(netType));
							}
							break;
						}
						// Tags are collected in document order. An opening dotExcTag starts a new
						// entry, eventCode and eventStatus fill the latest entry, and a closing
						// dotExcTag appends it. The list is attached to the strategy only when
						// dotExcTagList closes.
						if(name.equalsIgnoreCase("dotExcTagList"))
						{
							dotExcTagList=new ArrayList<DotExcTag>();
							break;
						}
						if(name.equalsIgnoreCase("dotExcTag"))
						{
							dotExcTag=new DotExcTag(this);
							break;
						}
						if(name.equalsIgnoreCase("eventCode"))
						{
							dotExcTag.setEventCode(pullParser.nextText());
							break;
						}
						if(name.equalsIgnoreCase("eventStatus"))
						{
							dotExcTag.setEventStatus(pullParser.nextText());
							break;
						}
						break;
					}
					case XmlPullParser.END_TAG:
					{
						name=pullParser.getName();
						if("dotExcTagList".equalsIgnoreCase(name))
						{
							if(dotExcTagList!=null)
							{
								strategy.setDotExcTagList(dotExcTagList);
							}
						}
						else if("dotExcTag".equalsIgnoreCase(name))
						{
							if(dotExcTag!=null)
							{
								dotExcTagList.add(dotExcTag);
							}
						}
						break;
					}
				}
				eventCode=pullParser.next();

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			strategy=null;
		}

		return strategy;
	}

	/**
	 * 解压字符串
	 */
	protected String decompressPolicy(String data)
	{
		// Reverses the policy encoding in three steps: AesUtil.decryptFromHex, then Base64
		// decoding, then gzip inflation read 8 KB at a time and returned as UTF-8 text. Empty
		// input comes back unchanged, and a gzip read error returns an empty string.
		if(!TextUtils.isEmpty(data))
		{
			data=AesUtil.decryptFromHex(data);
			byte[] bytes=null;
			try
			{
				bytes=Base64.decode(data,Base64.DEFAULT);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			GZIPInputStream gzipIn=null;
			ByteArrayOutputStream out=null;
			try
			{
				ByteArrayInputStream in=new ByteArrayInputStream(bytes);
				gzipIn=new GZIPInputStream(in);
				out=new ByteArrayOutputStream();

				byte[] buffer=new byte[8192];
				int n=0;
				while(-1!=(n=gzipIn.read(buffer)))
				{
					out.write(buffer,0,n);
				}

				bytes=out.toByteArray();
				data=new String(bytes,"UTF-8");
			}
			catch(IOException e)
			{
				e.printStackTrace();
				Log.e("UTF-8","error in decompress data : "+e.getMessage());
				data="";
			}
			finally
			{
				try
				{
					if(out!=null)
					{
						out.close();
					}
					if(gzipIn!=null)
					{
						gzipIn.close();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.e("UTF-8","error in decompress data : "+e.getMessage());
				}
			}
		}
		return data;
	}

	/**
	 * Returns false only when SignatureHelper.checkSignature returns exactly the fixed XML
	 * signature-error reply. Any other result, including null, counts as verified.
	 */
	public static boolean verifySignature(String s)
	{
		String signPubKey=SignatureHelper.getSignPublicKey();
		String notmatch="<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>900001</errorCode><errorDesc>signatureError</errorDesc><error_code>900001</error_code><error_name>signatureError</error_name></response>";
		return !notmatch.equals(SignatureHelper.checkSignature(s,signPubKey));
	}

	/**
	 * Same check for JSON replies through checkSignatureJsonServer, compared against a fixed JSON
	 * signature-error object.
	 */
	public static boolean verifySignatureJson_signatureServer(String s)
	{
		String signPubKey=SignatureHelper.getSignPublicKey();
		String notmatch="{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";
		return !notmatch.equals(SignatureHelper.checkSignatureJsonServer(s,signPubKey));

	}

	/**
	 * JSON check through checkSignatureJson, with the same key and the same failure string as the
	 * server variant.
	 */
	public static boolean verifySignatureJson_signature(String s)
	{
		String signPubKey=SignatureHelper.getSignPublicKey();
		String notmatch="{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";
		return !notmatch.equals(SignatureHelper.checkSignatureJson(s,signPubKey));
	}

	/**
	 * Uses the separate key from getEduSignPublicKey together with checkSignatureJsonEdu. The
	 * failure string matches the other JSON checks.
	 */
	public static boolean verifySignatureJson_signature_edu(String s)
	{
		String signPubKey=SignatureHelper.getEduSignPublicKey();
		String notmatch="{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";
		return !notmatch.equals(SignatureHelper.checkSignatureJsonEdu(s,signPubKey));
	}

}
