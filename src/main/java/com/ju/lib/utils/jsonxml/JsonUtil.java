/*
 * Wraps LoganSquare JSON parsing and serialization in static helpers that turn an IOException into
 * a null return after printing its stack trace. The parse methods also send the failure to LogUtil
 * with a fixed error code, while the serialize methods only print the trace. The only shared state
 * is the log tag and the error-code constants.
 */
package com.ju.lib.utils.jsonxml;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ju.lib.utils.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Json处理工具类
 */
public class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    /**
     * 解析失败时写入日志的错误码
     */
    public static final class DataJsonFailCode {

        private static final String DATAJSON = "005";

        /**
         * Concatenates the shared prefix with "020", giving the code "005020".
         */
        public static final String JSON_FILTER = DATAJSON + "020";
    }

    /**
     * 将json流转换为clazz对应的Bean, 解析失败返回null
     *
     * @param json  json输入流
     * @param clazz Bean的class对象
     */
    public static <E> E parse(InputStream json, Class<E> clazz) {
        E result = null;
        try {
            result = LoganSquare.parse(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            // All three parse methods log the same message and code, so the log entry alone does
            // not show which overload failed.
            LogUtil.e(TAG, "JSONException parseFilterData", DataJsonFailCode.JSON_FILTER, e);
        }
        return result;
    }

    /**
     * 将json字符串转换为clazz对应的Bean, 解析失败返回null
     *
     * @param json  json字符串
     * @param clazz Bean的class对象
     */
    public static <E> E parse(String json, Class<E> clazz) {
        E result = null;
        try {
            result = LoganSquare.parse(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "JSONException parseFilterData", DataJsonFailCode.JSON_FILTER, e);
        }
        return result;
    }

    /**
     * 将json字符串转换为clazz对应Bean的List, 解析失败返回null
     *
     * @param json  json字符串
     * @param clazz Bean的class对象
     */
    public static <E> List<E> parseList(String json, Class<E> clazz) {
        List<E> result = null;
        try {
            // On failure the caller gets null rather than an empty list, so the result needs a
            // null check before iterating.
            result = LoganSquare.parseList(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "JSONException parseFilterData", DataJsonFailCode.JSON_FILTER, e);
        }
        return result;
    }

    /**
     * Bean对象转换为json, 失败返回null
     */
    public static <E> String serialize(E object) {
        String result = null;
        try {
            result = LoganSquare.serialize(object);
        } catch (IOException e) {
            // Unlike the parse methods, a serialization failure is not passed to LogUtil and only
            // shows up in the printed stack trace.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * List对象转换为json, 失败返回null
     *
     * @param object 要转换的List
     * @param clazz  List元素的class对象
     */
    public static <E> String serialize(List<E> object, Class<E> clazz) {
        String result = null;
        try {
            result = LoganSquare.serialize(object, clazz);
        } catch (IOException e) {
            // As with the single-object serialize, the failure is only printed and the caller sees
            // null.
            e.printStackTrace();
        }
        return result;
    }

}
