/*
 * Launches other apps, activities or broadcasts from a JSON descriptor. startApp(Context, String)
 * reads startupType. Types 1 to 3 are copied into a StartupInfo and handed to startApp(Context,
 * StartupInfo). Type 4 builds an Intent from a key/value array held in startupUrl and opens a
 * market page when the named package is not installed. Any other type, including unparseable JSON,
 * shows an error. Parse and launch failures are reported through showToast, which keeps a single
 * static toast so messages don't stack.
 */
package com.bradalor.cloud.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.bradalor.cloud.sdk.bean.global.StartupInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析并执行应用启动操作
 */
public class StartAppUtil {
    static String errorMessage = "暂时无法跳转应用";
    static String emptyParamMessage = "数据异常";
    static String returnErrorMessage = "返回异常";
	//控制前台不显示重复的toast
    static Toast lastToast = null;
    /**
     * 解析启动应用信息
     * @param context
     * @param param JSON格式的启动参数
     */
    public static void startApp(Context context, String param) {
        // Logged only when DEBUG is loggable for the tag.
        CryptoUtils.log("StartAppUtil", "param=" + param);
        if(TextUtils.isEmpty(param)) {
            showToast(context, emptyParamMessage);
            return;
        }
        // Malformed JSON leaves jobj null, so startupType stays 0 and the switch falls to the
        // error toast.
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
            jobj = null;
        }
        String startupUrl = null;
        String packageName = null;
        int startupType = 0;
        if(jobj != null) {
            // optInt yields 0 and optString an empty string for missing keys, so a missing
            // startupType also ends in the error toast.
            startupType = jobj.optInt("startupType");
            startupUrl = jobj.optString("startupUrl");
            packageName = jobj.optString("packageName");
        }
        switch(startupType) {
            case 1:
            case 2:
            case 3:
            {
                // jobj cannot be null here, since only a parsed object gives a non-zero type.
                StartupInfo startupInfo = new StartupInfo();
                startupInfo.setStartupType(startupType);
                startupInfo.setStartupCommand(jobj.optString("startupCommand"));
                startupInfo.setStartupUrl(jobj.optString("startupUrl"));
                startupInfo.setPackageName(jobj.optString("packageName"));
                startApp(context, startupInfo);
                break;
            }
            case 4:
            {
                Intent intent = new Intent();
				// Every type 4 Intent carries the calling app's package name under
				// thirdPackageName, unless it is later replaced by a launch or market Intent.
				intent.putExtra("thirdPackageName", context.getPackageName());
                JSONArray intentData = null;
                if (!TextUtils.isEmpty(startupUrl)) {
                    try {
                        // For type 4, startupUrl holds a JSON array of objects with key and value
                        // fields, plus a type field for extras.
                        intentData = new JSONArray(startupUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        intentData = null;
                    }
                }
                Intent startIntent;
                if (intentData != null && intentData.length() > 0) {
                    // NEW_TASK is set up front, but an intentFlags entry later calls setFlags,
                    // which replaces it along with every other flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle b = new Bundle();
                    int intentType = 0;
                    for(int i=0; i<intentData.length(); i++) {
                        JSONObject keyValueObj = null;
                        try {
                            keyValueObj = intentData.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            keyValueObj = null;
                        }
                        if(keyValueObj == null) {
                            continue;
                        }
                        // Entries apply in array order. className pairs with the packageName seen
                        // so far, so [{packageName:p},{className:p.Main}] targets p, while the
                        // reverse order uses the top-level packageName.
                        String key = keyValueObj.optString("key");
                        if (key.equals("startupType")) {
                            intentType = keyValueObj.optInt("value");
                        } else if (key.equals("packageName")) {
                            packageName = keyValueObj.optString("value");
                        } else if (key.equals("action")) {
                            intent.setAction(keyValueObj.optString("value"));
                        } else if (key.equals("className")) {
                            intent.setClassName(packageName, keyValueObj.optString("value"));
                        } else if (key.equals("intentType")) {
                            intent.setType(keyValueObj.optString("value"));
                        } else if (key.equals("category")) {
                            intent.addCategory(keyValueObj.optString("value"));
                        } else if (key.equals("intentFlags")) {
                            intent.setFlags(keyValueObj.optInt("value"));
                        } else if (key.equals("uri")) {
                            intent.setData(Uri.parse(keyValueObj.optString("value")));
                        } else {
                            // Other keys become Bundle extras typed by the type field; an entry
                            // with an unknown type is dropped.
                            String value_type = keyValueObj.optString("type");
                            if(value_type.equals("String")){
                                b.putString(key, keyValueObj.optString("value"));
                            }else if (value_type.equals("int")) {
                                b.putInt(key, keyValueObj.optInt("value"));
                            } else if (value_type.equals("long")) {
                                b.putLong(key, keyValueObj.optLong("value"));
                            } else if (value_type.equals("boolean")) {
                                b.putBoolean(key, keyValueObj.optBoolean("value"));
                            } else if (value_type.equals("double")) {
                                b.putDouble(key, keyValueObj.optDouble("value"));
                            }
                        }
                    }
                    // The startupType entry picks the dispatch. 1 starts the Intent with extras. 2
                    // broadcasts it with extras and returns before the install check. 3 tries the
                    // package's launch Intent. Anything else starts the Intent without extras.
                    switch (intentType) {
                        case 1:
                            if (b != null)
                                intent.putExtras(b);
                            startIntent = intent;
                            break;
                        case 2: {
                            if (b != null)
                                intent.putExtras(b);
                            context.sendBroadcast(intent);
                            return;
                        }
                        case 3: {
                            // With no package name or no launch Intent, case 3 falls through to
                            // default and uses the built Intent.
                            if (!TextUtils.isEmpty(packageName)) {
                                startIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                if (startIntent != null)
                                    break;
                            }
                        }
                        default:
                            startIntent = intent;
                    }
                } else {
                    // An empty or unparseable array uses the package's launch Intent when one
                    // exists, and otherwise the bare Intent carrying only thirdPackageName.
                    if (!TextUtils.isEmpty(packageName)) {
                        startIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (startIntent == null)
                            startIntent = intent;
                    } else
                        startIntent = intent;
                }
                if (startIntent == null) {
                    startIntent = new Intent();
                }
                // CLEAR_TOP is added to whichever Intent was chosen.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 应用未安装时跳转到应用市场下载
                if(!TextUtils.isEmpty(packageName) && !checkPackageInfo(context, packageName)){
                    startIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startIntent.setData(Uri.parse("himarket://details?id=" + packageName + "&isAutoDownload=1"));
                }
                try {
                    // Any exception from the launch becomes the error toast.
                    context.startActivity(startIntent);
                } catch (Exception e) {
                    showToast(context, errorMessage);
                }
                break;
            }
            default:
                showToast(context, errorMessage);
            break;
        }
    }

    /**
     * 根据StartupInfo解析应用启动
     * @param context
     * @param startupInfo
     */
    public static void startApp(Context context, StartupInfo startupInfo) {
        // A null StartupInfo only shows the error toast.
        if (startupInfo != null) {

            Intent intent = new Intent();
            JSONObject startupUrl = null;
            //先解析JSON格式参数
            if (startupInfo.getStartupType() == 2 && !TextUtils.isEmpty(startupInfo.getStartupUrl())) {
                try {
                    startupUrl = new JSONObject(startupInfo.getStartupUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(context, errorMessage);
                    return;
                }
            }

            switch (startupInfo.getStartupType()) {
                case 1:
                    try {
                        // Type 1 targets the class named by startupCommand inside the package, or
                        // the package's launch Intent when no command is given; with no package
                        // name, the empty Intent is started.
                        if (!TextUtils.isEmpty(startupInfo.getPackageName())) {
                            if (!TextUtils.isEmpty(startupInfo.getStartupCommand())) {
                                intent.setComponent(new ComponentName(startupInfo.getPackageName(), startupInfo.getStartupCommand()));
                            } else {
                                intent = context.getPackageManager().getLaunchIntentForPackage(startupInfo.getPackageName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Type 3 is an action Intent, with startupCommand as the action and
                    // startupUrl, when present, as the data.
                    intent.setAction(startupInfo.getStartupCommand());
                    if (!TextUtils.isEmpty(startupInfo.getStartupUrl())) {
                        intent.setData(Uri.parse(startupInfo.getStartupUrl()));
                    }
                    break;
                case 2:
                    // Every key of the parsed object becomes a string extra. An exception while
                    // filling the Bundle is printed and the broadcast is still sent. The method
                    // then returns, so no activity starts.
                    Intent broadcastIntent = new Intent();
                    try {
                        broadcastIntent.setAction(startupInfo.getStartupCommand());

                        Bundle broadcastBd = new Bundle();
                        Iterator<String> iterator = null;

                        if (startupUrl != null) {
                            iterator = startupUrl.keys();
                        }
                        while (iterator != null && iterator.hasNext()) {
                            String key = (String) iterator.next();
                            broadcastBd.putString(key, startupUrl.getString(key));
                        }

                        broadcastIntent.putExtras(broadcastBd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.sendBroadcast(broadcastIntent);
                    return;
                // Other types start the empty Intent.
                default:
                    break;
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                showToast(context, errorMessage);
                return;
            }
        }else {
            showToast(context, errorMessage);
        }
    }

    /**
     * 在屏幕顶部显示提示toast
     */
    public static void showToast(Context ctx, String message){
    	// Cancelling the previous toast keeps only the latest message on screen.
    	if(lastToast != null){
    		lastToast.cancel(); 
    	}
		// Built from the application context and shown at the top, 30 pixels down.
		lastToast = Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT);
		lastToast.setGravity(Gravity.TOP, 0, 30);
		lastToast.show();
    }
    
    /**
     * 校验包名对应的应用是否已安装
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean checkPackageInfo(Context context, String pkgName) {
		boolean isInstall = false;
		// Null or empty names count as not installed, without querying.
		if (null == pkgName || "".equals(pkgName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for unknown packages, which leaves the
			// result false.
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					pkgName, 0);
			if (null != packInfo) {
				isInstall = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
		}

		return isInstall;
	}
}
