/*
 * Reads files bundled in the app's assets. getFromAssets loads a whole file as UTF-8 text, and
 * readObject feeds that text to JsonUtil.parse to build an object of the requested class.
 * getAssetsMatchingItems lists a folder's entries, filtered by a substring. Both readers are
 * synchronized on the class, so concurrent reads run one at a time.
 */
package com.ju.lib.utils.file;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ju.lib.utils.base.JuPlatException;
import com.ju.lib.utils.jsonxml.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
* Assets.java
* com.ju.lib.utils.file 
* 在Asset目录下的文件的工具，静态方法
*/
public class Assets {

	/**
	 * 
	* 方法名：getFromAssets
	* 函数的说明：把在Asset目录下的txt文本(几乎都是json数据) 返回成String格式
	 * @param context
	 * @param fileName asset目录下的文件路径，比如"json/errorMsg.json"
	 * @return 读取失败时返回null
	 */
	public synchronized static String getFromAssets(@NonNull Context context, String fileName) {
		InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), "UTF-8");
			bufReader = new BufferedReader(inputReader);        
			String line = "";        
			StringBuffer Result = new StringBuffer();        
			// readLine strips line breaks, so a multi-line file comes back as one joined line;
			// this suits JSON but changes plain text.
			while ((line = bufReader.readLine()) != null) {
				Result.append(line); 
			}
			return Result.toString();
		} catch (Exception e) {
			e.printStackTrace();        
		}finally{
        	// This block also runs on success, after the return value is built. Closing the
        	// BufferedReader also closes the InputStreamReader it wraps.
        	try {
        		if(bufReader!=null){
        			bufReader.close();
        		}
        		if(inputReader!=null){
        			inputReader.close();
        		}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
        }
		// Reached only after an exception, such as a missing file, so callers must expect null.
		return null;
	}
	/**
	 * 
	* 方法名：readObject
	* 函数的说明：把读取到的Asset目录下的文本数据封装成对象(泛型)
	 * @param context
	 * @param fileName asset目录下的文件路径，比如"json/errorMsg.json"
	 * @param classOfT 封装的类
	 * @return
	 * @throws JuPlatException 参数为null时抛出
	 */
	public synchronized static <T> T readObject(@NonNull Context context, String fileName, Class<T> classOfT)throws JuPlatException{
		if(context == null || fileName == null || classOfT == null) {
			throw new JuPlatException(0, "readObject() param is null");
		}
		String result = getFromAssets(context, fileName);
		// result is null when the asset could not be read, and it is passed on to JsonUtil.parse
		// unchanged.
		return JsonUtil.parse(result, classOfT);
	}
	/** 
	* 方法名：getAssetsMatchingItems
	* 函数的说明：获得符合指定包名和指定字符串内容的文件list集合，比如需要获得asset目录下以.jpg为后缀的文件list集合
	* path="", matchingWord=".jpg",  那么返回的集合就是所有符合.jpg的文件名字的集合
	* @param context
	* @param path  Asset目录下文件包名，比如"aaa/bbb"
	* @param matchingWord 匹配的文件名字中包含的字符串
	* @return
	 */
	public static List<String> getAssetsMatchingItems(@NonNull Context context,String path, String matchingWord){
		List<String> items = null;
		try {
			String[] ret = context.getResources().getAssets().list(path);
			// An empty or missing listing returns null rather than an empty list.
			if(ret == null || ret.length == 0) {
				return null;
			}
			if(matchingWord == null || "".equals(matchingWord)){
				// Without a filter, the listing is returned through Arrays.asList, a fixed-size
				// view that rejects add and remove.
				return Arrays.asList(ret);
			}
			items = new ArrayList<String>();
			for(int i = 0; i < ret.length; i++){
				// This is a substring test, not a suffix test: ".jpg" also keeps "a.jpg.bak".
				if(ret[i].contains(matchingWord)){
					items.add(ret[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// items stays null if list throws, because that call comes before the list is created.
		return items;
	}
}
