/*
 * Keeps one static, process-wide list of login listeners. Notifications go to every registered
 * listener in registration order: notifyLoginStatusChanged picks onLogined or onLoginOut from its
 * flag, and notifyAccountStatusChanged passes the new CustomerInfo.
 */
package com.zalmevik.cde.store.common;

import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态监听管理
 */
public class LoginStatusManager {
    /**
     * A plain ArrayList shared by every caller. Registration and notification have no locking, so
     * calls are expected from one thread.
     */
    public static List<OnLoginStatusChangedListener> listeners = new ArrayList<OnLoginStatusChangedListener>();

    public static void registerLoginStatusChangedListener(
            OnLoginStatusChangedListener listener) {
        // contains uses equals, so registering the same listener twice keeps a single entry and it
        // is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    public static void unRegisterLoginStatusChangedListener(
            OnLoginStatusChangedListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The size is re-read on each pass, so a listener that registers another during a callback
     * also gets called in this pass.
     */
    public static void notifyLoginStatusChanged(boolean isLogined) {
        if (listeners.size() > 0) {
            if (isLogined) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLogined();
                }
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLoginOut();
                }
            }

        }

    }

    public static void notifyAccountStatusChanged(CustomerInfo customerInfo) {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onAccountChange(customerInfo);
            }
        }
    }

    public static void clearListeners() {
        listeners.clear();
    }

    public interface OnLoginStatusChangedListener {
        void onLogined();

        void onLoginOut();

        void onAccountChange(CustomerInfo customerInfo);
    }

}
