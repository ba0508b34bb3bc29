/*
 * Static helpers for an ad SDK: they convert URL lists to and from JSON strings, delete stored
 * resource, temporary and empty files, fill `${...}` placeholders in report URLs with device, time
 * and ad values, check audio focus, unzip archives, and test whether the app's package is on top.
 * `assembleSendData` builds on `replaceAll` and `replaceBlank`. `deleteResourceFileExpired` and
 * `deleteTmpFile` build on `deleteFiles` for removal. `isAppVisibleToUser` depends on
 * `getCurrentTopPackage`. The string conversions come in pairs whose formats must stay matched.
 */
package com.ju.sdk.cmpm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.ju.sdk.cmpm.AdSdk;
import com.ju.sdk.cmpm.bean.ReportUrlInfo;
import com.ju.sdk.cmpm.bean.UrlInfo;
import com.ju.sdk.cmpm.request.HiCloudKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	private static final String TAG = "CommonUtils";
	
	/**
	 * Builds a JSON array with one object per entry, holding keys id, code, url and salt. A null
	 * list gives "[]". An entry whose put fails is still added with the fields set before the
	 * failure.
	 */
	public static String getStringFromURLList(List<UrlInfo> durls) {
		JSONArray jsonArray = new JSONArray();
		if (durls != null) {
			
			int lenght = durls.size();
			for (int i = 0; i < lenght; i++) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("id", durls.get(i).getCodeId());		//广告id
					jsonObj.put("code", durls.get(i).getCode());		//广告监播类型
					jsonObj.put("url", durls.get(i).getUrl());			//url
					jsonObj.put("salt", durls.get(i).getSalt());		//加密因子
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonObj);
			}
		}
		return jsonArray.toString();
	}
	
	/**
	 * Reverses getStringFromURLList using optString, so a missing key becomes an empty string. If
	 * the string is not valid JSON, the entries parsed before the exception are returned, or an
	 * empty list.
	 */
	public static List<UrlInfo> getURLListFromString(String durls) {
		List<UrlInfo> list = new ArrayList<UrlInfo>();
		
		try {
			JSONArray array = new JSONArray(durls);
			for (int i = 0; i < array.length(); i++) {
				UrlInfo stat = new UrlInfo();
				JSONObject object = array.optJSONObject(i);
				stat.setCodeId(object.optString("id"));					//广告id
				stat.setCode(object.optString("code"));					//广告监播类型
				stat.setUrl(object.optString("url"));					//url
				stat.setSalt(object.optString("salt"));					//加密因子
				list.add(stat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Packs all items into a single object inside a one-element array, keyed by index. For
	 * example, ["a","b"] becomes [{"0":"a","1":"b"}]. A null or empty list gives "", which
	 * getListFromString maps back to an empty list.
	 */
	public static String getStringFromList(List<String> list) {
		String str = "";
		if (list != null && list.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			int lenght = list.size();
			for (int i = 0; i < lenght; i++) {
				try {
					jsonObj.put(String.valueOf(i), list.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonArray.put(jsonObj);
			str = jsonArray.toString();
		}
		
		return str;
	}
	
	public static List<String> getListFromString(String listStr) {
		List<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(listStr)) {
			return list;
		}
		
		try {
			int length = listStr.length();
			// Cuts off the first and last characters, the outer brackets written by
			// getStringFromList, and parses what remains as the single object.
			JSONObject obj = new JSONObject(listStr.substring(1, length - 1));
			int count = obj.length();
			// Reads keys "0" to count-1 in order, so the original list order is restored. Null
			// values are skipped.
			for (int i = 0; i < count; i++) {
				if (!obj.isNull(String.valueOf(i))) {
					list.add(obj.getString(String.valueOf(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * 删除本地存储的资源文件
	 * @param top 存储资源的根目录
	 * @param filePathList 需要保留的文件路径, 以".tmp"结尾的文件也会保留
	 */
	public static void deleteResourceFileExpired(File top, List<String> filePathList) {
		// Only direct children of top are tested. A child that is not kept is removed with
		// deleteFiles, so a whole subdirectory goes with it.
		ADLog.d(TAG, "deleteResourceFileExpired(File top = " + top 
				+ ", List<String> filePathList = " + filePathList + ")");
		
		if (filePathList != null) {
			List<String> keptPaths = new ArrayList<String>();
			for (String filePath : filePathList) {
				// Turns JSON-escaped "\/" back into "/" so that the kept paths can equal the
				// absolute paths from File.
				keptPaths.add(filePath.replace("\\/", "/"));
			}
			filePathList = keptPaths;
		}

		File[] files = top.listFiles();
		// listFiles returns null when top is not a directory or cannot be read, so nothing is
		// deleted.
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			String filePath = files[i].getAbsolutePath();

			// Names ending in ".tmp" are always kept, whether or not they are listed.
			if (filePath.endsWith(".tmp")) {
				continue;
			} else if (filePathList != null && filePathList.contains(filePath)) {
				continue;
			}
			
			ADLog.d(TAG, "!!!!!!!!!!delete file " + filePath);
			deleteFiles(files[i]);
		}
	}
	
	
	/**
	 * 删除临时文件及空文件(不进入子目录)
	 * @param top 去哪个路径下搜索临时文件
	 * @param p 表示是不是临时文件的正则式
	 */
	public static void deleteTmpFile(File top, Pattern p) {
		// A directory's own files are passed back through the else branch. Subdirectories are
		// skipped, so the search goes only one level deep.
		if (top.isDirectory()) {
			File[] files = top.listFiles();
			if (files != null){
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						continue;
					}
					
					deleteTmpFile(files[i], p);
				}
			}
		} else {
			Matcher matcher = p.matcher(top.getName());
			// matches() needs the whole file name to fit the pattern. Any file of length 0 is
			// deleted even if its name does not match.
			if (matcher.matches() || top.length() <= 0) {
				if (!top.delete()) {
					ADLog.d(TAG, "WAIRNING deleteTmpFile: file.delete() RETURN FALSE. file=" + top);
				}
			}
		}
	}
	
	
	public static void deleteFiles(File file) {
		if (file == null) {
			return;
		}
		
		if (file.exists()) {
			// Children are deleted first because File.delete fails on a directory that is not
			// empty.
			if (file.isDirectory()) {
				File[] lstFiles = file.listFiles();
				
				if (lstFiles != null && lstFiles.length > 0) {
					for (File temp : lstFiles) {
						if (temp != null) {
							deleteFiles(temp);
						}
					}
				}
			}
			
			if (!file.delete()) {
				ADLog.d(TAG, "WAIRNING deleteFiles: file.delete() RETURN FALSE. file=" + file);
			}
			
		}
	}
	
	
	/**
	 * 动态参数化功能
	 * @param context
	 * @param urlInfo
	 * @return
	 */
	public static String assembleSendData(Context context, ReportUrlInfo urlInfo) {
		// Every `${NAME}` token in the URL is replaced with a value. The MD5 of the MAC and the
		// AES-encrypted device ID and model are worked out first so the DEVICEID1, MAC1, MODEL1
		// and SIGN tokens can use them.
		String assembleUrl = urlInfo.getUrl();
		String deviceId = AdSdk.getMsDeviceId(context);
		String deviceID1 = EncryptUtils.aesEncrypt(deviceId);
		String mac = AdSdk.getMsMac(context);
		String mac1 = "";
		if (!TextUtils.isEmpty(mac)) {
			mac1 = HiCloudKey.encyptStringMD5(mac);
		}
		String model = AndroidUtil.getModel(context);
		String model1 = EncryptUtils.aesEncrypt(model);
		
		ADLog.d(TAG, "before URL is " + assembleUrl);
		try {
			assembleUrl = replaceAll(assembleUrl, "\\$\\{DEVICEID\\}", deviceId);
			assembleUrl = replaceAll(assembleUrl, "\\$\\{DEVICEID1\\}", deviceID1);
			assembleUrl = replaceAll(assembleUrl, "\\$\\{MAC\\}", mac);
			assembleUrl = replaceAll(assembleUrl, "\\$\\{MAC1\\}", mac1);
			String ip = AndroidUtil.getLocalIpAddress();
			assembleUrl = replaceAll(assembleUrl, "\\$\\{IP\\}", ip);
			long time = 0;
			// The report time is read as epoch seconds. A missing value or 0 falls back to the
			// current time, and the same value feeds TIME, TIME1-3 and the signature.
			if (!TextUtils.isEmpty(urlInfo.getTime())) {
				time = Long.valueOf(urlInfo.getTime(), 10);
			}
			
			if (time == 0) {
				time = System.currentTimeMillis() / 1000;
				ADLog.d(TAG, "adEffectInfo.getEffectTime() is 0, so to getcurrent time:" + time);
			}
			
			assembleUrl = replaceAll(assembleUrl, "\\$\\{TIME\\}", time + "");
			
			// The value is multiplied by 1000 because Date takes milliseconds.
			Date effectTime = new Date(time * 1000);
			SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMddHHmmss");
			assembleUrl = replaceAll(assembleUrl, "\\$\\{TIME1\\}", formatTime.format(effectTime));
			
			SimpleDateFormat formatTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// URL-encoding turns the space into "+" and ":" into "%3A" (and "/" into "%2F" for
			// TIME3), so the formatted time fits in a URL.
			assembleUrl = replaceAll(assembleUrl, "\\$\\{TIME2\\}", URLEncoder.encode(formatTime1.format(effectTime), "UTF-8"));
			
			SimpleDateFormat formatTime2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			assembleUrl = replaceAll(assembleUrl, "\\$\\{TIME3\\}", URLEncoder.encode(formatTime2.format(effectTime), "UTF-8"));
			
			assembleUrl = replaceAll(assembleUrl, "\\$\\{ADCODE\\}", urlInfo.getAdCode());
			assembleUrl = replaceAll(assembleUrl, "\\$\\{PACKAGENAME\\}", urlInfo.getPackageName()); 
			assembleUrl = replaceAll(assembleUrl, "\\$\\{ADPOLICY\\}", urlInfo.getPolicyId()); 
			assembleUrl = replaceAll(assembleUrl, "\\$\\{ADID\\}", urlInfo.getAdId() + "");
			assembleUrl = replaceAll(assembleUrl, "\\$\\{OSTYPE\\}", AndroidUtil.getOsType());
			assembleUrl = replaceAll(assembleUrl, "\\$\\{OSVERSION\\}", AndroidUtil.getSystemVersion(context));
			assembleUrl = replaceAll(assembleUrl, "\\$\\{NET\\}", AndroidUtil.getNet(context));
			assembleUrl = replaceAll(assembleUrl, "\\$\\{DISPLAYTIMES\\}", urlInfo.getDuration() + ""); //播放时长
			assembleUrl = replaceAll(assembleUrl, "\\$\\{OBJECTID\\}", urlInfo.getObjectId()); 
			
			assembleUrl = replaceAll(assembleUrl, "\\$\\{MODEL\\}", model);
			assembleUrl = replaceAll(assembleUrl, "\\$\\{MODEL1\\}", model1);
			assembleUrl = replaceAll(assembleUrl, "\\$\\{ACTION\\}", urlInfo.getType() + ""); 	// 监播点类型
			assembleUrl = replaceAll(assembleUrl, "\\$\\{TIMEZONE\\}", AndroidUtil.getCurrentTimeZone(context));    //时区
			assembleUrl = replaceAll(assembleUrl, "\\$\\{PROVIDERID\\}", urlInfo.getProviderId());
			assembleUrl = replaceAll(assembleUrl, "\\$\\{PLAYTYPE\\}", urlInfo.getPlayType() + "");
			
			String key = urlInfo.getSalt();
			// A signature is built only when a salt is set. It reads the URL after all the other
			// placeholders are filled.
			if (!TextUtils.isEmpty(key)) {
				// URL按','分段，取第一个以b开头的段，去掉b后作为广告ID
				String adId = ""; 
				String adid1 = assembleUrl;
				String[] adids = adid1.split(",");
				if (adids != null && adids.length > 0) {
					for (int i = 0; i < adids.length; i++) {
						if (adids[i].startsWith("b")) {
							adId = adids[i].substring(1);
							break;
						}
					}
				}
				// For example, a segment "b123" gives adId "123", and the MD5 covers "123"
				// followed by the MAC hash, IP, time and salt.
				String sign = adId+mac1+ip+time+key; // 广告ID + mac的md5 + ip + 时间戳 + 加密因子
				sign = HiCloudKey.encyptStringMD5(sign);
				assembleUrl = replaceAll(assembleUrl, "\\$\\{SIGN\\}", sign);	//签名串，Md5加密
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
				// 去除${}
				assembleUrl = replaceAll(assembleUrl, "\\$", "");
				assembleUrl = replaceAll(assembleUrl, "\\{", "");
				assembleUrl = replaceAll(assembleUrl, "\\}", "");
		}
		ADLog.d(TAG, "after replace URL: " + assembleUrl);
		
		// All whitespace is then removed from the finished URL.
		assembleUrl = replaceBlank(assembleUrl);

		return assembleUrl;
	}
	
	
	public static String replaceBlank(String src) {
		String dest = ""; 
		if (src != null) { 
			// The "\s*" branch also matches empty strings, but replacing those with "" changes
			// nothing, so the net effect is that every whitespace run is deleted.
			Pattern pattern = Pattern.compile("\\s*|\t|\r|\n"); 
			Matcher matcher = pattern.matcher(src); 
			dest = matcher.replaceAll(""); 
		} 
		ADLog.d("CommonUtils", "replaceBlank url is:" + dest);
		return dest; 
	} 
	
	
	/**
	 * Returns true at once when no music is playing. Otherwise it requests transient focus on the
	 * music stream with no listener, and returns true only if that focus is granted. A missing
	 * AudioManager gives false.
	 */
	public static boolean checkAudioFocus(Context context) {
		AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		boolean result = false;
		if (audioManager != null) {
			boolean musicActive = audioManager.isMusicActive();
			if (!musicActive) {
				result = true;
			} else {
				//有音乐在播放时申请音频焦点，申请成功才返回true
				int audioResult = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				if (audioResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					result = true;
				} else {
					result = false;
				}
			}
			ADLog.d(TAG, "-- checkAudioFocus: result = " + result + ", musicActive = " + musicActive);
		}
        return result;
    }
	
	
	/**
	 * Extracts only when the target directory does not exist yet. If it is already there, the
	 * archive is not read. A failure on one entry is logged and the rest of the entries go on.
	 */
	public static void unzip(String unZipRootPath, final String zipFilePath) {
	    ADLog.d(TAG, "targetDir is " + unZipRootPath);
	    File targetDir = new File(unZipRootPath);
	    if (!targetDir.exists()) {
	    	boolean mr = targetDir.mkdirs();
	    	ADLog.d(TAG, "mkdirs result is " + mr);
	    	
	    	try {
	    		int BUFFER = 4096;
	    		String strEntry;
	    	    BufferedOutputStream dest;

	    	    FileInputStream fis = new FileInputStream(zipFilePath);
	    	    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
	    	    ZipEntry entry;

	    	    try {
	    	    while ((entry = zis.getNextEntry()) != null) {
	    	      try {
	    	    	  ADLog.d(TAG, "Unzip:" + entry);
	    	    	  int count;
	    	    	  byte data[] = new byte[BUFFER];

	    	    	  strEntry = entry.getName();

	    	    	  if (strEntry.endsWith("/")) {
	    	    		  continue;
	    	    	  }

	    	    	  // The entry name is resolved against the target directory. Entries that
	    	    	  // resolve outside it fail the canonical-path check below and are skipped.
	    	    	  File entryFile = new File(targetDir, strEntry);
	    	    	  // 跳过解压后会落到目标目录之外的条目
	    	    	  if (!entryFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
	    	    		  continue;
	    	    	  }
	    	    	  // Creates the parent folders each entry needs, because archives may leave
	    	    	  // out separate directory entries.
	    	    	  File entryDir = new File(entryFile.getParent() + "/");
	    	    	  
	    	    	  ADLog.d(TAG, "file is " + entryDir.getAbsolutePath());
	    	    	  
	    	    	  if (!entryDir.exists()) {
	    	    		  boolean result = entryDir.mkdirs();
	    	    		  ADLog.d(TAG, "result is " + result);
	    	    	  }
	    	    	  
	    	    	  FileOutputStream fos = new FileOutputStream(entryFile);
	    	    	  dest = new BufferedOutputStream(fos, BUFFER);
	    	    	  try {
	    	    	  // The loop copies the current entry only: read returns -1 at the end of each
	    	    	  // entry, not at the end of the archive.
	    	    	  while ((count = zis.read(data, 0, BUFFER)) != -1) {
	    	    		  dest.write(data, 0, count);
	    	    	  }
	    	    	  dest.flush();
	    	    	  } finally {
	    	    	  dest.close();
	    	    	  }
	    	    	  
	    	      } catch (Exception e) {
	    	    	  e.printStackTrace();
	    	      }
	    	    }
	    	    } finally {
	    	    zis.close();
	    	    }

	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    }
	}
	
	
	public static boolean isAppVisibleToUser(Context context) {
		boolean result = false;
		if (context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				String topPackage = getCurrentTopPackage(am);
				String packageName = context.getPackageName();
				
				// The helper returns "" when the top package is unknown, and that never equals
				// this package, so the result is false.
				result = TextUtils.equals(packageName, topPackage);
			}
		}
		return result;
	}
	
	@SuppressWarnings("deprecation")
	private static String getCurrentTopPackage(ActivityManager am){
		String packageName = "";
		// From API 21 the top package is found among running processes; below that it comes from
		// the top activity of the newest running task.
		if (Build.VERSION.SDK_INT >= 21) {
			Field field = null;

            try {
                // processState is read by reflection. If the lookup fails, field stays null,
                // getInt throws inside the catch, and no process is picked.
                field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception ignored) {

            }

            ActivityManager.RunningAppProcessInfo currentInfo = null;
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                // The first foreground process with importance reason code 0 and processState 2 is
                // taken, and its first package is the result.
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && app.importanceReasonCode == 0) {
                    Integer state = null;
                    try {
                        state = field.getInt(app);
                    } catch (Exception ignored) {

                    }
                    if (state != null && state == 2) {
                        currentInfo = app;
                        break;
                    }
                }
            }
            if (currentInfo != null && null != currentInfo.pkgList  && currentInfo.pkgList.length > 0){
                packageName =  currentInfo.pkgList[0];
            }
            
		} else {
			try {
				// Any failure here, such as an empty task list, is ignored and leaves the result
				// as "".
				ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
				packageName = info.topActivity.getPackageName();
			} catch (Exception e) {
			}
		}
		
		return packageName;
	}
	
	/**
	 * oldStr is a regular expression, hence the escaped "\\$\\{...\\}" patterns in
	 * assembleSendData. A null replacement becomes "", which erases the matched token, and a null
	 * source stays null.
	 */
	public static String replaceAll(String str, String oldStr, String newStr) {
		if (str == null) {
			return null;
		}
		if (null == newStr) {
			newStr = "";
		}
		return str.replaceAll(oldStr, newStr);
	}
	
	
}
