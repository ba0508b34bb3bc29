/*
 * Acts as a screenless launch point: it reads a deep-link URI from the launching intent, works out
 * which store screen the URI host names, builds a new intent for that screen and finishes itself.
 * The host is first matched against the partner entries in HiAppStore.thirdPartnerStruct, then
 * against the fixed hosts details, search, manage, album and website, whose target class names
 * come from HiAppStore.parterNeedsClass. processThirdPackageName runs first, so the calling
 * package is already in the launch extras when routes copy them and build their upJson reporting
 * string. When the device supports it, the launch tries a silo switch first and falls back to
 * startActivity.
 */
package com.zalmevik.cde.store.broadcast;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.bean.ThirdPartnerStruct;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.logging.HiLog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Each onCreate call ends with finish(), so every launch is a one-shot dispatch that leaves
 * nothing of this activity on screen.
 */
public class AppStoreThirdPartnerEntry extends Activity {
	/**
	 * Keys of the upJson reporting object built in onCreate and processGoDetail; SRCEVENTCODE is
	 * always set to EXT_JUMP_INTO in this class, and EVENTCODE names the page being entered.
	 */
	public static final String REQUESTID="requestid";
	public static final String SESSIONID="sessionid";
	public static final String EVENTCODE="eventcode";
	public static final String SRCEVENTCODE="srceventcode";
	public static final String SRC3RDPACKAGENAME="srcpackagename";
	private Context context;
	
	/**
	 * Event codes written under EVENTCODE: SEARCH_PAGE for the search route, APPMANAGE for manage
	 * and APP for details.
	 */
	public static final String SEARCH_PAGE="200200";
	public static final String APPMANAGE="206001";
	public static final String APP="207000";
	
	/**
	 * The album route picks CATEGORY or TOPIC from its isCategory query flag.
	 */
	public static final String CATEGORY="221000";
	public static final String TOPIC="222000";
	
	/**
	 * COLUMNID and ROWID are written only on the album topic branch, with the fixed value -1.
	 */
	public static final String COLUMNID="columnid";
	public static final String ROWID="rowid";
	public static final String TABID="tabid";
	public static final String PACKAGENAME="packagename";
	public static final String APPID="appid";
	
	public static final String APPORIGINAL="original";
	
	/**
	 * Source event code reported for every jump made through this entry.
	 */
	public static final String EXT_JUMP_INTO="219000";
	public static final String GROUPID = "groupid";
	
	public static final String CATEGORYID= "categoryid";
	public static final String TOPICID="topicid";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		
		// Set on every launch before any routing, whichever route follows.
		HiAppStore.isSafe=true;
		
		// A null launch intent is replaced by an empty one, so extras can be added below without
		// null checks; with no data URI nothing is started and the activity just finishes.
		if (intent == null) {
		    intent = new Intent();
        }
		
		 // Read once here; it later decides whether AndroidUtil.changeSiloJump is tried before a
		 // plain startActivity.
		 boolean isSupportChangeSillo=AndroidUtil.is3TvSupportChangeSilo(context);
		
		// extraBundle is read after this, and every route copies it into newIntent, so the target
		// screen also sees ISTHIRDPARTNERENTRY=true.
		intent.putExtra("ISTHIRDPARTNERENTRY", true);
		Uri uri=intent.getData();
		if(uri!=null){
			HiLog.d(TAG,"1mf2 third onCreate:"+uri.toString());
		}
		// Must run before getExtras below, so the resolved THIRDPARTNER_PACKAGENAME is part of
		// extraBundle and reaches newIntent.
		processThirdPackageName(intent);
		Intent newIntent = null;
		Bundle extraBundle = intent.getExtras();
		
		if(uri != null) {
			String mode = uri.getHost();
			// Boolean.parseBoolean ignores case, so "TRUE" gives true and "yes" gives false; the
			// value goes into the forwarded extras only when the parameter is present, and it is
			// skipped when the query parameters are copied below.
			String backToMain = uri.getQueryParameter("backToMain");
			
			try {
				boolean isBack = Boolean.parseBoolean(backToMain);
				if (!TextUtils.isEmpty(backToMain)) {
					extraBundle.putBoolean("backToMain", isBack);
				}
				Log.d("backToMain", "backToMain:" + backToMain + " isBack:" + isBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(mode)) {

				// The first partner entry whose host equals the URI host wins (break); the fixed
				// host checks below still run afterwards and replace newIntent if they also match.
				for (int i = 0; i < HiAppStore.thirdPartnerStruct.size(); i++) {
					ThirdPartnerStruct bean = HiAppStore.thirdPartnerStruct.get(i);

					if (mode.equals(bean.getHost())) {
						String from = bean.getHost();
						boolean signOnPopUp = bean.isSignOnPopUp();
						String backAction = bean.getBackAction();
						String destClass = bean.getClassName();
						String action = bean.getParameter();
						// A loginFlag of 0 sends the user straight to the partner's class; any
						// other value opens the sign-on screen when the entry asks for a pop-up.
						int loginFlag = ((HiAppStore) (context.getApplicationContext())).getLoginStatus();

						newIntent =new Intent();
						Set<String> query_parameterNames = uri.getQueryParameterNames();

						// Every query parameter except backToMain becomes a string extra, e.g.
						// ?x=1&y=a gives x="1" and y="a"; the launch extras are added afterwards,
						// so a launch extra with the same name overrides the query value.
						if (query_parameterNames != null && query_parameterNames.size() > 0) {

							HiLog.d("ParameterNames:" + query_parameterNames);

							Iterator<String> iterator = query_parameterNames.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								if("backToMain".equals(key)){
									continue;
								}
								String value = uri.getQueryParameter(key);
								newIntent.putExtra(key, value);
							}
						}
						if (extraBundle != null) {
							newIntent.putExtras(extraBundle);
						}
						if (loginFlag == 0) {
							newIntent.setClassName(context, destClass);
						} else {

							if (signOnPopUp) {
								// The sign-on screen is reached by an action restricted to this
								// package; its bundle also carries the partner's BackAction and
								// its host under "from".
								newIntent.setAction(HiAppStore.parterNeedsClass.get("signon"));
								newIntent.setPackage(context.getPackageName()); // the key and secret stay in the app
								Bundle bundle = new Bundle();
								bundle.putString("BackAction", backAction);
								bundle.putString("AppKey", CDEConst.getAppKey());
								bundle.putString("AppSecret", CDEConst.getAppSecret());
								bundle.putString("from", from);
								newIntent.putExtras(bundle);
							} else {
								newIntent.setClassName(context, destClass);
							}
						}

						newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						break;
					}
				}
			}
			
			// details reads appId as the numeric id and id as the package name; processGoDetail
			// then sets the target class and flags.
			if ("details".equals(mode)) {
				newIntent =new Intent();
				if (extraBundle != null) {
					newIntent.putExtras(extraBundle);
				}
				// 此处需要跳转详情页面
				String appID = uri.getQueryParameter("appId");
				String id = uri.getQueryParameter("id");
				String expandid = uri.getQueryParameter("isAutoDownload");
				processGoDetail(newIntent, appID, id, expandid);
				HiLog.d("准备通过首页中转进入详情:" + "isAutoDownload packageName:" + id);
			} else if ("search".equals(mode)) {
				newIntent =new Intent();
				String word=uri.getQueryParameter("q");
				// A query of the form pname:<package> skips search and opens details directly,
				// e.g. q=pname:abc gives packageName "abc", appId 0 and isAutoDownload "0".
				if(!TextUtils.isEmpty(word)&&word.startsWith("pname:")){
					int len="pname:".length();
					if (extraBundle != null) {
						newIntent.putExtras(extraBundle);
					}
					processGoDetail(newIntent,"0",word.substring(len),"0");
				}else{
					newIntent.putExtra(CDEConst.SEARCH_WORDS,word);
					if (extraBundle != null) {
						newIntent.putExtras(extraBundle);
					}
					// The package name that processThirdPackageName resolved is already in
					// newIntent through the copied extras; here it is copied again under the
					// srcpackagename key.
					newIntent.putExtra(SRC3RDPACKAGENAME, newIntent.getStringExtra("THIRDPARTNER_PACKAGENAME"));
					newIntent.setClassName(context, HiAppStore.parterNeedsClass.get("search"));
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						JSONObject jobj2 = new JSONObject();
						jobj2.put(SRCEVENTCODE, EXT_JUMP_INTO);
						jobj2.put(EVENTCODE, SEARCH_PAGE);
						String src3rdPackageName = newIntent.getStringExtra("THIRDPARTNER_PACKAGENAME");
						// -1 is reported when no calling package could be found.
						if(TextUtils.isEmpty(src3rdPackageName))
						{
							src3rdPackageName = "-1";
						}
						jobj2.put(SRC3RDPACKAGENAME,src3rdPackageName);
						jobj2.put(SESSIONID, HiAppStore.mApp.getUDID());//session
						jobj2.put(REQUESTID, String.valueOf(System.currentTimeMillis()));
						newIntent.putExtra("upJson", jobj2.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("manage".equals(mode)) {
				newIntent =new Intent();
				if (extraBundle != null) {
					newIntent.putExtras(extraBundle);
				}
				// AppManager defaults to 1 when it is missing or is not an integer, e.g.
				// AppManager=2 gives 2 and AppManager=x gives 1.
				int type = 1;
				String appManger = uri.getQueryParameter("AppManager");
				if (appManger == null) {
					type = 1;
				} else {
					try {
						type = Integer.parseInt(appManger);
					} catch (NumberFormatException e) {
						type = 1;
					}
				}
				newIntent.setClassName(context, HiAppStore.parterNeedsClass.get("manage"));
				HiLog.i("AppManagerEntryBroadcast","is enter &is login " + HiAppStore.mApp.getIsEnter());
				newIntent.putExtra("AppManager", type);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					JSONObject jobj3 = new JSONObject();
					jobj3.put(SESSIONID, HiAppStore.mApp.getUDID());
					jobj3.put(SRCEVENTCODE, EXT_JUMP_INTO);
					jobj3.put(EVENTCODE, APPMANAGE);
					String src3rdPackageName = newIntent.getStringExtra("THIRDPARTNER_PACKAGENAME");
					if(TextUtils.isEmpty(src3rdPackageName))
					{
						src3rdPackageName = "-1";
					}
					jobj3.put(SRC3RDPACKAGENAME,src3rdPackageName);
					newIntent.putExtra("upJson", jobj3.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if("album".equals(mode)){ // album?isCategory=template&storeId=geren&categoryId=6458423906
				
				String temp=uri.getQueryParameter("isCategory");
				boolean isCateogry=Boolean.parseBoolean(temp);
				HiLog.d("跳转页接收   isCateogry=" + isCateogry);
				
				String storeId=uri.getQueryParameter("storeId");
				
				String categoryId=uri.getQueryParameter("categoryId");
				
				Bundle bundle = new Bundle();
				// isDigitsOnly rejects signs and letters; a digit string too long for a long still
				// fails in Long.valueOf, and every failed case stores -1, e.g. "6458423906" gives
				// 6458423906 while "12a" gives -1.
				if(!TextUtils.isEmpty(categoryId) && TextUtils.isDigitsOnly(categoryId)){
					try {
						bundle.putLong("categoryId",Long.valueOf(categoryId));
					} catch (NumberFormatException e) {
						bundle.putLong("categoryId",-1);
					}
				} else {
					bundle.putLong("categoryId",-1);
				}
				bundle.putBoolean("isCategory",isCateogry);
				bundle.putString("storeId",storeId);
				newIntent =new Intent();
				newIntent.setClassName(context,HiAppStore.parterNeedsClass.get("album"));
				if (extraBundle != null) {
					newIntent.putExtras(extraBundle);
				}
				// bundle goes in after the launch extras, so categoryId, isCategory and storeId
				// from the URI override launch extras with the same names.
				newIntent.putExtras(bundle);
				newIntent.putExtra("pagename",this.getString(R.string.appstore_category));
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					JSONObject jobj2 = new JSONObject();
					jobj2.put(SESSIONID,HiAppStore.mApp.getUDID());
					jobj2.put(SRCEVENTCODE, EXT_JUMP_INTO);
					jobj2.put(REQUESTID,String.valueOf(System.currentTimeMillis()));
					// The raw categoryId text is reported, not the parsed value, so a missing
					// parameter appears as "null".
					jobj2.put(EVENTCODE,isCateogry?CATEGORY:TOPIC);
					if(isCateogry){
						jobj2.put(CATEGORYID,String.valueOf(categoryId));
					}else{
						jobj2.put(TOPICID,String.valueOf(categoryId));
						jobj2.put(COLUMNID, "-1");
						jobj2.put(ROWID, "-1");
						jobj2.put(APPORIGINAL, "0");
					}
					String src3rdPackageName = newIntent.getStringExtra("THIRDPARTNER_PACKAGENAME");
					if(TextUtils.isEmpty(src3rdPackageName))
					{
						src3rdPackageName = "-1";
					}
					jobj2.put(SRC3RDPACKAGENAME,src3rdPackageName);
					newIntent.putExtra("upJson", jobj2.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}else if("website".equals(mode)){
				// This route adds no NEW_TASK flag itself, and the URL is taken from the full URI
				// text by UtilTools.getUrlFromMessagePush.
				newIntent =new Intent();
				newIntent.setClassName(context, HiAppStore.parterNeedsClass.get("website"));
				if (extraBundle != null) {
					newIntent.putExtras(extraBundle);
				}
				String url = UtilTools.getUrlFromMessagePush(uri.toString());
				newIntent.putExtra("url",url);
				newIntent.putExtra("app_url_name",uri.getQueryParameter("app_url_name"));
			}

			HiLog.d("AppStoreThirdPartnerEntry",
					"AppStoreThirdPartnerEntry1:" + uri.getEncodedPath() + " 2:" + uri.getPath()
							+ " 3:" + uri.getQuery() + " 4:" + uri.getEncodedSchemeSpecificPart()
							+ " 5:" + uri.getHost() + " uri:" + uri);
		}

		// newIntent stays null when the host matched nothing, and then the activity only finishes;
		// CLEAR_TOP is added unless the caller set ISINSIDE.
		if (newIntent != null) {
			newIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			boolean isInside = intent.getBooleanExtra("ISINSIDE", false);
			if ( !isInside) {
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// 切屏不成功，则调用startActivity
			if (!isSupportChangeSillo || !AndroidUtil.changeSiloJump(context, newIntent, context.getPackageName())) {
				context.startActivity(newIntent);
			}
		}
		this.finish();
	}
	/**
	 * Fills a details intent: an empty or non-numeric appID becomes 0L, e.g. "12" gives 12L and
	 * "abc" gives 0L, while upJson keeps the raw appID text; THIRDPARTNER_PACKAGENAME is read from
	 * newIntent, so callers add the launch extras first.
	 */
	private void processGoDetail(Intent newIntent, String appID, String id, String expandid) {
		if (!TextUtils.isEmpty(appID)) {
			try {
				newIntent.putExtra("appId", Long.valueOf(appID));
			} catch (NumberFormatException e) {
				newIntent.putExtra("appId", 0L);
			}
		} else {
			newIntent.putExtra("appId", 0L);
		}
		newIntent.putExtra("packageName", id);
		newIntent.putExtra("isAutoDownload", expandid);
		try {
			JSONObject jobj2 = new JSONObject();
			jobj2.put(SESSIONID, HiAppStore.mApp.getUDID());
			jobj2.put(SRCEVENTCODE, EXT_JUMP_INTO);
			jobj2.put(EVENTCODE,APP);
			jobj2.put(REQUESTID, String.valueOf(System.currentTimeMillis()));
			jobj2.put(APPID, appID);
			jobj2.put(APPORIGINAL, "0");
			String src3rdPackageName = newIntent.getStringExtra("THIRDPARTNER_PACKAGENAME");
			if(TextUtils.isEmpty(src3rdPackageName))
			{
				src3rdPackageName = "-1";
			}
			jobj2.put(SRC3RDPACKAGENAME,src3rdPackageName);
			newIntent.putExtra("upJson", jobj2.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		newIntent.setClassName(context, HiAppStore.parterNeedsClass.get("details"));
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	/**
	 * Finds the calling package in this order: an existing THIRDPARTNER_PACKAGENAME, then
	 * thirdPackageName, then the recent task list; whatever is found is written back under
	 * THIRDPARTNER_PACKAGENAME, and if nothing is found the extra stays unset.
	 */
	private void processThirdPackageName(Intent intent){
		String orginPackageName=intent.getStringExtra("THIRDPARTNER_PACKAGENAME");
		if(TextUtils.isEmpty(orginPackageName)){
			orginPackageName=intent.getStringExtra("thirdPackageName");
			if(TextUtils.isEmpty(orginPackageName)){
				try {		
					ActivityManager mActivityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	                // Goes on only when exactly two recent tasks come back, then takes the first
	                // whose base component is outside this package; any exception, such as a task
	                // with no component, is logged and leaves the extra unset.
	                List<ActivityManager.RecentTaskInfo> recents=mActivityManager.getRecentTasks(2, 0);
	                if(recents.size()==2){
	                	for(int i=0;i<recents.size();i++){
	                		
	                		Intent app=recents.get(i).baseIntent;
	                		ComponentName cn=app.getComponent();
		    				String packageNamessss=cn.getPackageName();
		    				String classNamesss=cn.getClassName();
		    				if(!TextUtils.isEmpty(packageNamessss)&&!packageNamessss.equals(context.getPackageName())){
		    					HiLog.d("Receiver" +" ComponentName:"+classNamesss+" "+packageNamessss);
		    					intent.putExtra("THIRDPARTNER_PACKAGENAME",packageNamessss);
		    					break;
		    				}else{
		    					continue;
		    				}
	                	}
	                }
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				intent.putExtra("THIRDPARTNER_PACKAGENAME",orginPackageName);
			}
		}
	}

	/**
	 * These lifecycle overrides only log under TAG and add nothing beyond the superclass behavior.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		HiLog.d(TAG,"1mf2 third onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		HiLog.d(TAG,"1mf2 third onResume");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HiLog.d(TAG,"1mf2 third onNewIntent");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HiLog.d(TAG,"1mf2 third onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		HiLog.d(TAG,"1mf2 third onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		HiLog.d(TAG,"1mf2 third onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		HiLog.d(TAG,"1mf2 third onRestart");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		HiLog.d(TAG,"1mf2 third onRestoreInstanceState");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HiLog.d(TAG,"1mf2 third onSaveInstanceState");
	}
	
	private static final String TAG = "AppStoreThirdPartnerEntry";
}
