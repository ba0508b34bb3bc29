/*
 * Turns the JSON reply text in the inherited data field into a HotwordsListReply, a flat list of
 * search-term strings, returned through the inherited result field. parse stores resultcode as the
 * reply status. It then either copies a top-level errorcode and errordesc into errorInfo, or reads
 * each object in the searchwords array and keeps its hotword value. Exceptions are printed and
 * leave a blank errorInfo, while the partly filled reply is still returned.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.HotwordsListReply;
import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileHotwordsParser extends AppStoreDataParser{

    private final String mTagErrorCode = "errorcode";
    private final String mTagErrorDesc = "errordesc";
    private final String totalnum = "totalnum";
    private final String searchwords = "searchwords";
    private final String hotword  = "hotword";
    private final String mTagResultcode = "resultcode";
    /**
     * One reply per parser instance; running parse again appends more words to the same list.
     */
    HotwordsListReply reply = new HotwordsListReply();
    
    public MobileHotwordsParser() {
        super();
        
    }

    @Override
    public void parse() {

    	
        if (SDKUtil.isEmpty(data)) {
            this.result = reply;
            errorInfo = new ErrorData();
        } else {
            try {
                JSONObject jo = new JSONObject(data);
                // A missing resultcode reads as 0 and leaves errorInfo untouched; for example,
                // resultcode 5 gives status "5" and a blank ErrorData.
                int resultcode = jo.optInt(mTagResultcode);
                if (resultcode != 0) {
                    errorInfo = new ErrorData();
                }
                reply.setStatus(String.valueOf(resultcode));

                // A top-level "errorcode" key skips the word list.
                if (jo.has(mTagErrorCode)) {
                    int errorCode = jo.optInt(mTagErrorCode);
                    String errorDesc = jo.optString(mTagErrorDesc);
                    // Reuses the ErrorData made for a nonzero resultcode, so both paths end with
                    // the server's code and description on the same object.
                    if (errorInfo == null) {
                        errorInfo = new ErrorData();
                    }
                    errorInfo.setErrorCode(String.valueOf(errorCode));
                    errorInfo.setErrorName(errorDesc);
                } else {

                    JSONArray searchWordsArray = jo.optJSONArray(searchwords);
                    
                    if(null!=searchWordsArray && searchWordsArray.length()>0){
                      
                        for(int i = 0; i < searchWordsArray.length(); i++) {
                            JSONObject jsonObject = searchWordsArray.optJSONObject(i);
                            
                            // optString gives an empty string when hotword is missing, so such an
                            // entry still adds a blank word, while non-object elements add
                            // nothing.
                            if(null!=jsonObject){
                                reply.getList().add(jsonObject.optString(hotword));
                            }   
                        }
                    }   
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                if (errorInfo == null) {
                    errorInfo = new ErrorData();
                }
            }

            // Assigned after the try block so the result is set even when parsing throws.
            this.result = reply;
        }
    }

}
