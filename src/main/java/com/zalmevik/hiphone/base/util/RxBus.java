package com.zalmevik.hiphone.base.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus on a PublishSubject: post hands an object to every current subscriber of its type;
 * subscribers only see what is posted after they subscribe.
 */
public class RxBus {
    private static volatile RxBus sInstance;
    private final Subject<Object, Object> mBus;

    private RxBus() {
        // serialized, so post may be called from any thread
        mBus = new SerializedSubject<Object, Object>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * The posted objects that are instances of eventType.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
