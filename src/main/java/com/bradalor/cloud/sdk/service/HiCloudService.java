/*
 * Base for the cloud service facades, holding a set of common parameters and three request
 * helpers: a GET with query parameters, a form POST, and a string POST, each sent through the
 * client passed in. Headers are attached only when the header map is non-empty. Each helper takes
 * a fallback reply text holding a placeholder tag: a successful response replaces the whole text
 * with the body, while an HTTP error status or an HttpException is written into the placeholder.
 * The outcome is logged and returned as a string.
 */
package com.bradalor.cloud.sdk.service;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.utils.CryptoUtils;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostStringBuilder;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.util.HashMap;
import java.util.Map;

public abstract class HiCloudService {

    /**
     * Common parameters, null until setSystemParams or addSystemParams runs; applySystemParams
     * copies them into a caller's map.
     */
    protected HashMap<String,String> systemParams;


    /**
     * 设置公共参数
     */
    public void setSystemParams(HashMap<String,String> systemParams){
        // Keeps the caller's map itself, not a copy, so later changes by either side are shared;
        // passing null drops all common parameters.
        this.systemParams = systemParams;
    }


    /**
     * 添加公共参数，key为空时忽略
     */
    public void addSystemParams(String key,String value){
        // TextUtils.isEmpty is true for null and for a zero-length key, so both are skipped; the
        // map is created on first use.
        if (!TextUtils.isEmpty(key)){
            if(systemParams == null){
                systemParams = new HashMap();
            }
            // A repeated key replaces its earlier value.
            systemParams.put(key,value);
        }
    }

    /**
     * 公共参数添加到传入的map中
     */
    protected void applySystemParams(HashMap<String,String> hearders){
        if (hearders == null){
            hearders = new HashMap();
        }
        // Keys already in the target map are overwritten by the common value of the same name.
        if (systemParams != null && !systemParams.isEmpty()) {
            hearders.putAll(systemParams);
        }
    }

    protected String buildUrl(String host, String path, boolean isHTTPS) {
        StringBuilder urlBuilder;
        if(isHTTPS) {
            urlBuilder = new StringBuilder("https://"+host);
        } else {
            urlBuilder = new StringBuilder("http://"+host);
        }
        urlBuilder.append("/").append(path).append("");
        return urlBuilder.toString();
    }

    /**
     * The result argument is the reply returned when no body arrives, and errorCodeTag is the text
     * inside it to replace. On the failure branches String.replace needs both to be non-null or a
     * NullPointerException escapes, as does any exception other than HttpException.
     */
    protected String doGet(IHttpApi mIhauiHttpApi, String url,Map<String,String> params, ISignature signature, String result, String errorCodeTag, Map<String,String> header) {
        try {
            HiResponse hiResponse;
            // With a null or empty header map no hearders call is made, which is how the
            // six-argument overload sends none.
            if (header != null && !header.isEmpty()){
                hiResponse = ((GetBuilder) ((GetBuilder) mIhauiHttpApi.get().url(url))
                        .addQueryParams(params))
                        .hearders(header)
                        .signature(signature)
                        .execute();
            }else{
                hiResponse = ((GetBuilder) ((GetBuilder) mIhauiHttpApi.get().url(url))
                        .addQueryParams(params))
                        .signature(signature)
                        .execute();
            }
            // A null response leaves the fallback text unchanged; on success the body replaces it
            // entirely and the tag is not used.
            if (hiResponse != null) {
                if (hiResponse.isSuccessful()) {
                    String res = hiResponse.getBody().string();
                    CryptoUtils.log("HttpHandler", "result=" + res);
                    result = res;
                } else {
                    // Example: fallback {"code":"ERR"} with tag ERR and status 404 gives
                    // {"code":"404"}; every occurrence of the tag is replaced.
                    int code = hiResponse.getCode();
                    String retErrorCode = "" + code;
                    retErrorCode = retErrorCode.replace("\"", "");
                    result = result.replace(errorCodeTag, retErrorCode);
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
            // The exception text goes through CryptoUtils.toUtf8 and loses its double quotes
            // before it fills the placeholder, so a tag inside a quoted JSON value stays one
            // well-formed string.
            String error = e + ":" + e.getMessage() + ":" + e.getCause();
            error = CryptoUtils.toUtf8(error);
            error = error.replace("\"", "");
            result = result.replace(errorCodeTag, error);
        }

        // A successful body is logged twice, once above and once here.
        CryptoUtils.log("HttpHandler", "result=" + result);
        return result;
    }

    protected String doGet(IHttpApi mIhauiHttpApi, String url,Map<String,String> params, ISignature signature, String result, String errorCodeTag) {
        return this.doGet(mIhauiHttpApi,url,params,signature,result,errorCodeTag,null);
    }

    /**
     * Same flow and fallback handling as doGet, but params travel as a form body instead of query
     * parameters.
     */
    protected  String doPostForm(IHttpApi mIhauiHttpApi, String url,Map<String,String> params, ISignature signature, String result, String errorCodeTag,Map<String,String> header) {
        try {
            HiResponse hiResponse;
            if (header != null && !header.isEmpty()){
                hiResponse = ((PostFormBuilder) mIhauiHttpApi.postForm().url(url))
                        .params(params)
                        .hearders(header)
                        .signature(signature)
                        .execute();
            }else{
                hiResponse = ((PostFormBuilder) mIhauiHttpApi.postForm().url(url))
                        .params(params)
                        .signature(signature)
                        .execute();
            }
            if (hiResponse != null) {
                if (hiResponse.isSuccessful()) {
                    String res = hiResponse.getBody().string();
                    CryptoUtils.log("HttpHandler", "result=" + res);
                    result = res;
                } else {
                    int code = hiResponse.getCode();
                    String retErrorCode = "" + code;
                    retErrorCode = retErrorCode.replace("\"", "");
                    result = result.replace(errorCodeTag, retErrorCode);
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
            String error = e + ":" + e.getMessage() + ":" + e.getCause();
            error = CryptoUtils.toUtf8(error);
            error = error.replace("\"", "");
            result = result.replace(errorCodeTag, error);
        }

        CryptoUtils.log("HttpHandler", "result=" + result);
        return result;
    }

    protected  String doPostForm(IHttpApi mIhauiHttpApi, String url,Map<String,String> params, ISignature signature, String result, String errorCodeTag) {
        return this.doPostForm(mIhauiHttpApi,url,params,signature,result,errorCodeTag,null);
    }

    /**
     * Posts content as the raw body; contentType is set only when non-empty, otherwise none is set
     * here. Error handling and the fallback-with-tag rules match doGet.
     */
    protected String doPostString(IHttpApi mIhauiHttpApi, String url, String content, ISignature signature, String result, String errorCodeTag,Map<String,String> header,String contentType) {
        try {
            HiResponse hiResponse;
            if (header != null && !header.isEmpty()){
                if (TextUtils.isEmpty(contentType)) {
                    hiResponse = mIhauiHttpApi.postString().url(url).content(content)
                            .hearders(header)
                            .signature(signature)
                            .execute();
                } else {
                    hiResponse = ((PostStringBuilder) mIhauiHttpApi.postString().url(url).content(content).contentType(contentType))
                            .hearders(header)
                            .signature(signature)
                            .execute();
                }
            }else{
                if (TextUtils.isEmpty(contentType)) {
                    hiResponse = mIhauiHttpApi.postString().url(url).content(content)
                            .signature(signature)
                            .execute();
                } else {
                    hiResponse = mIhauiHttpApi.postString().url(url).content(content).contentType(contentType)
                            .signature(signature)
                            .execute();
                }
            }
            if (hiResponse != null) {
                if (hiResponse.isSuccessful()) {
                    String res = hiResponse.getBody().string();
                    CryptoUtils.log("HttpHandler", "result=" + res);
                    result = res;
                } else {
                    int code = hiResponse.getCode();
                    String retErrorCode = "" + code;
                    retErrorCode = retErrorCode.replace("\"", "");
                    result = result.replace(errorCodeTag, retErrorCode);
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
            String error = e + ":" + e.getMessage() + ":" + e.getCause();
            error = CryptoUtils.toUtf8(error);
            error = error.replace("\"", "");
            result = result.replace(errorCodeTag, error);
        }

        CryptoUtils.log("HttpHandler", "result=" + result);
        return result;
    }
}
