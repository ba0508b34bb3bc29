/*
 * Static helpers send GET, form POST and JSON POST requests through the shared client from
 * HttpClientPool. Each request comes in two forms: one returns the body, read with the given
 * charset and passed through CommonTools.decodeUnicode, giving an empty string for an empty url
 * and null for a non-200 status or an exception; the other returns the status code, or -1. Each
 * path consumes the response entity or aborts the request so the pooled connection is released.
 * Only the string-returning GET and form POST retry, and only on IOException.
 */
package com.zalmevik.hitv.http;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * This class defines the connect for the http
 */
public class HttpClientHandler {
	/**
	 * getString and postString stop retrying when CommonTools.isExist, called with the flag true,
	 * reports the exception message against these entries.
	 */
	public static String[] ignoreErrors = new String[]{"No route to host"};
	
	/**
     * This accessor method handles get request and get response as string.
     *
     * @param url url
     * @param urlParameters response encoding
     * @return response String, null on failure, empty if url is empty
     */
	public static String getString(String url, String urlParameters) {
		// Starts the retry counter at zero; the second argument is the charset used to read the
		// body.
		return getString(url, urlParameters, 0);
	}
	/**
	 * This accessor method handles get request and get response int statusCode.
	 *
	 * @param url
	 *            url
	 * @param urlParameters
	 *            encoding
	 * @return response status code, -1 on failure
	 */
	public static int getStringStatusCode(String url, String urlParameters){
		// Stays -1 for an empty url or for an exception raised before execute returns a response.
		int result = -1;

		HiLog.d("HttpClientHandler " + " request : " + url);
		if(url == null || url.equals("")) {
			return result;
		}
		HttpGet getRequest = new HttpGet(url);    
		try{
			DefaultHttpClient httpClient = HttpClientPool.getHttpClient();
			HttpResponse httpResponse = httpClient.execute(getRequest);
			// Any status is returned, not only 200; a 404 comes back as 404.
			result = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				// Reading the body out releases the connection to the pool; if this throws, the
				// status already stored is still returned.
				entity.consumeContent();
			}
	    }catch(Exception e){
	    	getRequest.abort();
	    	e.printStackTrace();
	    	HiLog.e("error in handle request ");
	    }
		return result;
	}
	
	
	private static String getString(String url, String urlParameters, int i){
		// Empty string only for a null or empty url; set to null below so every later failure
		// returns null.
		String resultStr = "";
		HiLog.d("HttpClientHandler " + " request : " + url);
		if(url == null || url.equals("")) {
			return resultStr;
		}
		resultStr = null;
		// Built outside the try, so an IllegalArgumentException from a malformed url reaches the
		// caller.
		HttpGet getRequest = new HttpGet(url);    
		try{
			DefaultHttpClient httpClient = HttpClientPool.getHttpClient();
			HttpResponse httpResponse = httpClient.execute(getRequest);
			if(httpResponse.getStatusLine().getStatusCode() != 200){
	        	HiLog.e("error in request ,errorcode:" + httpResponse.getStatusLine().getStatusCode());
	        	// Abort drops the connection without reading the body, leaving the result null.
	        	getRequest.abort();
	        }else{
	        	HttpEntity entity = httpResponse.getEntity();
	        	if (entity != null) {
	        		try {
	        			// A 200 response without an entity leaves the result null.
	        			resultStr =	EntityUtils.toString(entity, urlParameters);
	        			resultStr = CommonTools.decodeUnicode(resultStr);
	        		}  finally {
	        			entity.consumeContent();
	        		}
	        	}
	        }
	        }catch(Exception e){
	        	getRequest.abort();
	        	e.printStackTrace();
	        	HiLog.e("error in handle request ");
	        	
	        	// Only IOException is retried; any other exception, such as one from
	        	// decodeUnicode, falls through with a null result.
	        	if(e instanceof IOException){
	    			HiLog.i("error in getString:" + e.getMessage());
	    			// i counts earlier attempts, so retries happen at i 0, 1 and 2 and the request
	    			// runs at most four times; at i 3, or with a listed message, the null result
	    			// falls through.
	    			if(CommonTools.isExist(e.getMessage(), ignoreErrors, true) || i >= 3)
	    			{
	    			}else{
	    				HiLog.v("try to retry times: " + i + " connections:" + url);
	    				// Returns the retry's result directly, so only the last attempt's outcome
	    				// reaches the caller.
	    				return getString(url,urlParameters,i+1);
	    			}
	    		}
	        }
		return resultStr;
	}
	/**
     * This accessor method handles post request and get response as string.
     *
     * @param url url
     * @param parameters form parameters
     * @param urlParameters encoding
     * @return response String, null on failure, empty if url is empty
     */
	public static String postString(String url, Map<String, String> parameters, String urlParameters) {
		// Starts the retry counter at zero for the private overload; the third argument is the
		// form and response charset.
		return postString(url, parameters, urlParameters, 0);
	}
	private static String postString(String url, Map<String, String> parameters, String urlParameters, int index){
		String resultStr = "";
		if(url == null || url.equals("")) {
			return resultStr;
		}
		
		// Used only for the debug log: the url followed by raw, unencoded key=value& pairs.
		StringBuilder postParameter = new StringBuilder();
		postParameter.append(url).append("?");
		resultStr = null;
		List<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
		// A null or empty map posts an empty form; null values are sent as empty strings, and
		// field order follows the map's iteration order.
		if(parameters != null && !parameters.isEmpty()){
			Iterator<Entry<String, String>> paramIterator = parameters.entrySet().iterator();
			while(paramIterator.hasNext()){
				Entry<String, String> param = paramIterator.next();
				String attr = param.getKey();
				String value = param.getValue();
				if(value == null) {
					value = "";
				} 
				paramPairs.add(new BasicNameValuePair(attr, value));
				
				postParameter.append(attr).append("=").append(value).append("&");
			}
		}
		
		try {
			// Builds the form entity twice just for logging and URL-decodes it as UTF-8 whatever
			// charset is given; any failure here is printed and the request still goes out.
			HiLog.d("HttpClientHandler "
					+ " request : " + url
					+ " postParameter:" + postParameter.toString() 
					+ " EntityUtils:" + EntityUtils.toString(new UrlEncodedFormEntity(paramPairs, urlParameters))
					+ " decode:" + URLDecoder.decode(EntityUtils.toString(new UrlEncodedFormEntity(paramPairs, urlParameters)), "UTF-8"));
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		DefaultHttpClient httpClient =  HttpClientPool.getHttpClient();
		HttpPost postRequest = new HttpPost(url);
	    try {
	    	postRequest.setEntity(new UrlEncodedFormEntity(paramPairs, urlParameters));
	        HttpResponse httpResponse = httpClient.execute(postRequest);
	        if(httpResponse.getStatusLine().getStatusCode() != 200){
	        	HiLog.e("error in request ,errorcode:" + httpResponse.getStatusLine().getStatusCode());
	        	postRequest.abort();
	        	resultStr = null;
	        }else{
		        HttpEntity entity = httpResponse.getEntity();
		        if (entity != null) {
		            try {
		                resultStr = EntityUtils.toString(entity,urlParameters);
		                resultStr = CommonTools.decodeUnicode(resultStr);
		            } finally {
		                entity.consumeContent();
		            }
		        }
	        }
	    } catch (Exception e) {
	    	postRequest.abort();
	    	e.printStackTrace();
	    	HiLog.e("error in handle request" + postRequest.getURI().toString());
	    	// Same limit as the GET retry: an IOException whose message is not listed retries
	    	// while index is below 3, for at most four attempts, re-reading the map each time.
	    	if(e instanceof IOException && (!(CommonTools.isExist(e.getMessage(), ignoreErrors, true)))){
	    		if(index < 3){
	    			HiLog.v("try to retry post times: " + index + " connections:" + url);
	    			return postString(url, parameters, urlParameters, index + 1);
	    		}
	    	}
	    }
		return resultStr;
	}
	
    /**
     * This accessor method handles post request and get response int statusCode.
     *
     * @param url
     *            url
     * @param parameters
     *            form parameters
     * @param urlParameters
     *            encoding
     * @return response status code, -1 on failure
     */
	public static int postStringStatusCode(String url, Map<String, String> parameters, String urlParameters) {
		// Returns -1 for an empty url or any exception; this form never retries.
		int result = -1;
		if(url == null || url.equals("")) {
			return result;
		}
		
		StringBuilder postParameter = new StringBuilder();
		postParameter.append(url).append("?");
		List<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
		if(parameters != null && !parameters.isEmpty()){
			Iterator<Entry<String, String>> paramIterator = parameters.entrySet().iterator();
			while(paramIterator.hasNext()){
				Entry<String, String> param = paramIterator.next();
				String attr = param.getKey();
				String value = param.getValue();
				if(value == null) {
					value = "";
				} 
				paramPairs.add(new BasicNameValuePair(attr, value));
				
				postParameter.append(attr).append("=").append(value).append("&");
			}
		}
		
		try {
			HiLog.d("HttpClientHandler "
					+ " request : " + url
					+ " postParameter:" + postParameter.toString() 
					+ " EntityUtils:" + EntityUtils.toString(new UrlEncodedFormEntity(paramPairs, urlParameters))
					+ " decode:" + URLDecoder.decode(EntityUtils.toString(new UrlEncodedFormEntity(paramPairs, urlParameters)), "UTF-8"));
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		DefaultHttpClient httpClient =  HttpClientPool.getHttpClient();
		HttpPost postRequest = new HttpPost(url);
		try {
			postRequest.setEntity(new UrlEncodedFormEntity(paramPairs, urlParameters));
			HttpResponse httpResponse = httpClient.execute(postRequest);
			// Whatever status the server sends is returned; the body is consumed only to free the
			// connection.
			result = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (Exception e) {
			postRequest.abort();
			e.printStackTrace();
			HiLog.e("error in handle request" + postRequest.getURI().toString());
		}
		return result;
	}
	/**
     * This accessor method handles json  post request and get response as string.
     *
     * @param url url
     * @param parameters json body
     * @param urlParameters encoding
     * @return response String, null on failure, empty if url is empty
     */
	public static String postJsonString(String url, String parameters, String urlParameters) {
		
		String resultStr = "";
		if(url == null || url.equals("")) {
			return resultStr;
		}
		StringBuilder postParameter = new StringBuilder();
		// Log-only; the JSON text is shown after a '?' although it is sent as the request body.
		postParameter.append(url).append("?").append(parameters);
		resultStr = null;
		HiLog.d("HttpClientHandler "
				+ " request : " + url
				+ " postjsonParameter:" + postParameter.toString());
		DefaultHttpClient httpClient =  HttpClientPool.getHttpClient();
		HttpPost postRequest = new HttpPost(url);
		try {
			// Encodes the JSON text in the given charset; a null body or unknown charset throws
			// here and ends in the catch with a null result.
			StringEntity jsonentity = new StringEntity(parameters, urlParameters);
			// Replaces the entity's default content type with application/json.
			jsonentity.setContentType("application/json");
			postRequest.setEntity(jsonentity);
		    HttpResponse httpResponse = httpClient.execute(postRequest);
		    if(httpResponse.getStatusLine().getStatusCode() != 200){
	        	HiLog.e("error in request ,errorcode:" + httpResponse.getStatusLine().getStatusCode());
	        	postRequest.abort();
	        	resultStr = null;
	        }else{
		        HttpEntity entity = httpResponse.getEntity();
		        if (entity != null) {
		            try {
		                resultStr = EntityUtils.toString(entity,urlParameters);
		                resultStr = CommonTools.decodeUnicode(resultStr);
		            } finally {
		                entity.consumeContent();
		            }
		        }
	          }
	       } catch (Exception e) {
	    	// JSON posts are not retried, unlike postString, so one failed attempt returns null.
	    	postRequest.abort();
	    	e.printStackTrace();
	    	HiLog.e("error in handle request");
	      }
		return resultStr;
	}
	/**
     * This accessor method handles json post request and get response int statusCode.
     *
     * @param url
     *            url
     * @param parameters
     *            json body
     * @param urlParameters
     *            encoding
     * @return response status code, -1 on failure
     */
	public static int postJsonStringStatusCode(String url, String parameters, String urlParameters) {
		// Returns -1 for an empty url or any exception, with no retry.
		int result = -1;
		if(url == null || url.equals("")) {
			return result;
		}
		StringBuilder postParameter = new StringBuilder();
		postParameter.append(url).append("?").append(parameters);
		HiLog.d("HttpClientHandler "
				+ " request : " + url
				+ " postjsonParameter:" + postParameter.toString());
		DefaultHttpClient httpClient =  HttpClientPool.getHttpClient();
		HttpPost postRequest = new HttpPost(url);
		try {
			StringEntity jsonentity = new StringEntity(parameters, urlParameters);
			jsonentity.setContentType("application/json");
			postRequest.setEntity(jsonentity);
			HttpResponse httpResponse = httpClient.execute(postRequest);
			// Returned as sent; the body is discarded only so the connection goes back to the
			// pool.
			result = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (Exception e) {
			postRequest.abort();
			e.printStackTrace();
			HiLog.e("error in handle request");
		}
		return result;
	}

}
