/*
 * Runs the clock sync on the SyncThread's looper in rounds of two messages. Message 0 rebuilds the
 * shared host list from cached hosts and the addresses of a DNS name, then posts message 1.
 * Message 1 tries each host up to three times with a short HTTP POST, decrypts the reply through
 * TimeCrypto, caches the hosts it lists and records the time and sync moment in syncState. After a
 * round the handler either quits the looper, posts message 0 again after a delay taken from
 * delayCount, or posts nothing.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 时间同步消息处理
 * 
 */
class SyncHandler extends Handler {
    /**
     * The creating thread; its service and deviceId hold all state the two messages share.
     */
    final SyncThread owner;

    SyncHandler(SyncThread owner) {
        // The no-argument super() binds the handler to the calling thread's looper, so it must be
        // built on SyncThread after Looper.prepare.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            TimeCrypto.logDebug("SystemTime", "msg.what" + msg.what);
            // A new list each round, so hosts from the previous round are dropped.
            owner.service.hostList = new ArrayList<String>();
            
            // Cached hosts are added first, so they are tried before resolved addresses.
            String[] cacheHostArray = owner.service.getCachedHosts();
            if (cacheHostArray != null && cacheHostArray.length > 0) {
                for (String host : cacheHostArray) {
                    owner.service.hostList.add(host);
                }
                
            }

            List<InetAddress> ds = null;
            // A failed lookup is printed and leaves ds null, so the round goes on with cached
            // hosts only.
            try {
                ds = owner.service.resolveHost("clock-server.example");
            } catch (UnknownHostException e2) {
                e2.printStackTrace();
            }

            if (ds != null && !ds.isEmpty()) {
                for (InetAddress ip : ds) {
                    owner.service.hostList.add(ip.getHostAddress());
                }
            }
                
                
            for(String ip: owner.service.hostList){
                TimeCrypto.logDebug("SystemTime", "ip=" + ip);
            }

            // Message 1 runs on the same looper after this message returns and uses the list just
            // built.
            owner.service.syncHandler.sendEmptyMessage(1);
            break;
        case 1:
            long currentTimeMillis = 0;
            String result = null;

            // The label lets an attempt either end the whole loop or jump straight to the next
            // host.
            outter: for(String serv: owner.service.hostList){
                // Up to three tries per host; a try that neither succeeds nor throws falls through
                // to the next try on the same host.
                for (int var = 0; var < 3; var++) {
                    
                    String url = null;
                    TimeCrypto.logDebug("SystemTime", "url" + var
                            + "=" + serv);
                    HttpURLConnection urlcon = null;
                    DataOutputStream out = null;
                    InputStream in = null;
                    ByteArrayOutputStream byteout = null;
                    
                    long startTime = 0;
                    
                    try {
                        // The host is used as given, and the device id is the only query
                        // parameter.
                        url = "http://" + serv + "/t?";

                        
                        StringBuilder sb = new StringBuilder();
                        
                        sb.append("device_id").append("=").append(owner.deviceId);
                        
                        url += sb.toString();
                        URL u = new URL(url);
                        urlcon = (HttpURLConnection) u.openConnection();
                        urlcon.setRequestMethod("POST");
                        urlcon.setDoInput(true);
                        urlcon.setDoOutput(true);

                        // With 200 ms connect and read limits, a slow host throws a timeout and
                        // the catch moves on to the next host.
                        urlcon.setConnectTimeout(200);
                        urlcon.setReadTimeout(200);
                        urlcon.connect();

                        out = new DataOutputStream(urlcon.getOutputStream());
                        
                        String content = "123";
                        out.writeBytes(content);
                        
                        // The start mark is taken after the body is written but before flush and
                        // close; it pairs with the end mark for the 200 ms check and the midpoint.
                        startTime = SystemClock.elapsedRealtime();
                        TimeCrypto.logDebug("SystemTime", "startTime=" + startTime);
                        
                        out.flush();
                        out.close(); // flush and close
                        
                        // A status other than 200 neither succeeds nor throws, so the same host is
                        // tried again.
                        if (urlcon.getResponseCode() == 200) {
                            in = urlcon.getInputStream();
                            byteout = new ByteArrayOutputStream();
                            byte buff[] = new byte[1024];
                            int len;
                            while (-1 != (len = in.read(buff))) {
                                byteout.write(buff, 0, len);
                                byteout.flush();
                            }
                            result = byteout.toString("utf-8");
                            TimeCrypto.logDebug("SystemTime", "result=" + result);
                            
                            long endTime = 0;
                            // endTime stays 0 for an empty body, which makes the check below fail.
                            if(!TextUtils.isEmpty(result)){
                                endTime = SystemClock.elapsedRealtime();
                                TimeCrypto.logDebug("SystemTime", "endTime=" + endTime);
                            }

                            // Only replies whose start-to-end gap is at most 200 ms are used; a
                            // slower reply counts as a failed try on the same host.
                            if (result!=null && endTime > 0 && startTime > 0
                                    && endTime-startTime <= 200) {
                                String resultdecrypt = TimeCrypto
                                        .decryptResponse(owner.deviceId, result);
                                TimeCrypto.logDebug("SystemTime", "resultdecrypt=" + resultdecrypt);
                                JSONObject jObject;
                                jObject = new JSONObject(resultdecrypt);

                                // getLong and getJSONArray throw when their key is missing, so a
                                // usable reply must carry both "time" and "ips"; a throw lands in
                                // the catch and skips to the next host.
                                long serverTimeMillis = jObject.getLong("time");
                                TimeCrypto.logDebug("SystemTime", "serverTimeMillis=" + serverTimeMillis);
                                
                                JSONArray jsonArray = jObject.getJSONArray("ips");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<String> newIps = new ArrayList<String>();
                                    for (int index = 0; index < jsonArray
                                            .length(); index++) {
                                        Object host = jsonArray.get(index);
                                        newIps.add(host.toString());
                                    }
                                    // Replaces the whole cached list for the next round; this
                                    // round keeps using the list already built.
                                    owner.service.saveHosts(newIps);
                                }
                                
                                // Example: start 10,000, end 10,080 and server time 5,000,000 give
                                // 5,000,040, the server time moved forward by half the round trip.
                                currentTimeMillis = (endTime- startTime) / 2 + serverTimeMillis;
                                
                                // 成功后更新
                                owner.service.syncState.setSyncedTime(currentTimeMillis);
                                // The end mark becomes the sync moment because the estimate above
                                // is the time at endTime.
                                owner.service.syncState.setSyncElapsed(endTime);
                                
                                TimeCrypto.logDebug("SystemTime", "currentTimeMillis=" + currentTimeMillis);
                                
                                // A positive result ends all tries; otherwise the next host is
                                // tried.
                                if (currentTimeMillis > 0) {
                                    break outter;
                                }
                                continue outter;
                            }
                            
                        }
                    } catch (Exception e) {
                        // Any failure, timeouts included, resets the result and skips the
                        // remaining tries on this host.
                        e.printStackTrace();
                        // 出错时换下一个服务器
                        currentTimeMillis = 0;
                        continue outter;
                    } finally {
                        // Each close has its own try, so one failing close does not block the
                        // others or the disconnect.
                        try {
                            if(byteout != null){
                                byteout.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            if(in != null){
                                in.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        
                        try {
                            if(out != null){
                                out.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        
                        if(urlcon != null){
                            urlcon.disconnect();
                        }
                        
                    }
                    
                }
            }
            
            // A round with no time adds one failure; a success leaves the count as it was.
            if(currentTimeMillis == 0){
                owner.service.delayCount ++;
            }

            TimeCrypto.logDebug("SystemTime", "delayCount="
                    + owner.service.delayCount);

            // Quitting the looper ends SyncThread.run. It happens once the synced seconds pass a
            // fixed threshold or after the twelfth failed round.
            if ((currentTimeMillis / 1000) > 1505109931
                    || owner.service.delayCount > 11) {
                Looper.myLooper().quit();
                break;
            }
            
            // Example: the third failed round leaves delayCount at 3 and retries after
            // delayTimes[3] = 4 s. From the sixth failure on, each retry waits 250 s. A success
            // with delayCount still 0 posts nothing and leaves the looper idle.
            if (owner.service.delayCount > 5) {
                owner.service.syncHandler.sendEmptyMessageDelayed(0, 250000);
            } else if (owner.service.delayCount <= 5
                    && owner.service.delayCount > 0) {
                TimeCrypto.logDebug("SystemTime", "delayTime[delayCount]*1000="
                        + owner.service.delayTimes[owner.service.delayCount]
                                * 1000);
                owner.service.syncHandler.sendEmptyMessageDelayed(0,
                        owner.service.delayTimes[owner.service.delayCount]
                                * 1000);
            }
            break;
        }
    }
}
