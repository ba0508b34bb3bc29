/*
 * Loads the app list shown by the recommendation view. getData passes a group number, shifted up
 * by one, to the app store service handler, whose listener casts the result to a
 * MobileAppListReply and hands it to the view. A second route wraps a blocking HTTP GET and a
 * fastjson parse in an Rx Observable, runs it on an IO thread and delivers the parsed reply's app
 * list to the view on the main thread. Both routes read mView, the view inherited from
 * BasePresenter, and skip the update when it is null.
 */
package com.zalmevik.hiphone.base.ui.recommand;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.http.HttpHandler;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.bean.RecommandAppInfo;
import com.zalmevik.hiphone.base.bean.RecommandAppReply;
import com.zalmevik.hiphone.base.ui.base.BasePresenter;
import com.zalmevik.hiphone.base.ui.react.AndroidScheduler;
import com.zalmevik.hiphone.base.util.AppLog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RecommandPresenter extends BasePresenter<RecommandContract.View> implements RecommandContract.Presenter {

    private final static String TAG = RecommandPresenter.class.getSimpleName();

    @Override
    public void getData(final int groupNum) {
        // The service receives one more than the caller's number, so getData(0) requests group 1.
        getAppListData(groupNum+1);
    }

    private void getAppListData(int groupNumber) {
        // With no view attached, no request is sent at all.
        if(mView!=null){

            // the view is implemented by a fragment hosted in an activity
            Fragment fragment = (Fragment) mView;
            // getContext is cast to Activity only to reach the Application, which is what the
            // service handler's getInstance is given.
            Activity activity = (Activity) fragment.getContext();


            AppStoreServiceHandler.getInstance(activity.getApplication()).getMobileNecessaryApps(groupNumber,new DataRetrieveListener() {
                @Override
                public void dataRetrieved(int appStoreAccessTypeDefine, Object arg) {
                    MobileAppListReply listReply = (MobileAppListReply)arg;
                    AppLog.d(TAG,"origin list: " + listReply);
                    // mView is checked again because the listener runs after the request was made,
                    // and the view may have been cleared in between.
                    if(listReply != null && mView != null){
                        mView.setAppInfos(listReply);
                    }

                }
            });
        }
    }

    private void getNetData(int groupNum) {
        Observable<RecommandAppReply> observable = getObservable(groupNum);
        // subscribeOn moves the blocking call in getObservable onto an IO thread; observeOn brings
        // the callbacks back to the main thread, so onNext can update the view.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Subscriber<RecommandAppReply>() {
            @Override
            public void onCompleted() {

                AppLog.d(TAG, "onCompleted");

            }

            @Override
            public void onError(Throwable e) {

                // Errors, including the failure emitted by getObservable, are only logged and the
                // view is not told.
                AppLog.e(TAG, "onError",e);
            }

            @Override
            public void onNext(RecommandAppReply recommandAppReply) {

                if(recommandAppReply == null){
                    return;
                }

                List<RecommandAppInfo> dataList = recommandAppReply.getObjectlists();

                if(mView != null){
                    mView.setAppInfoList(dataList);
                }

            }
        });
    }

    private Observable<RecommandAppReply> getObservable(final int group ){
        // Observable.create defers the work, so the HTTP call runs each time the Observable is
        // subscribed, not when it is built.
        Observable<RecommandAppReply> observable = Observable.create(new Observable.OnSubscribe<RecommandAppReply>() {
            @Override
            public void call(Subscriber<? super RecommandAppReply> subscriber) {
                String url = "http://www.wanandroid.com/tools/mockapi/2687/store-try";
                // httpGetString blocks until the response arrives, which is why getNetData
                // subscribes on the IO scheduler.
                String result = HttpHandler.httpGetString(url, "UTF-8", false );

                AppLog.d(TAG, "result = " + result);

                RecommandAppReply reply = null;

                // A null or empty response skips parsing and leaves reply null, which ends in
                // onError below.
                if(!TextUtils.isEmpty(result)){
                    try{
                        reply = JSON.parseObject(result, RecommandAppReply.class);
                    }catch(Exception e){
                        AppLog.e(TAG, "json error", e);
                    }
                }

                // Each subscription ends either with onNext followed by onCompleted or with
                // onError, never both, so onNext only ever receives a non-null reply.
                if (reply != null) {
                    subscriber.onNext(reply);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("get recommand apps fail"));
                }
            }
        });

        return observable;
    }
}
