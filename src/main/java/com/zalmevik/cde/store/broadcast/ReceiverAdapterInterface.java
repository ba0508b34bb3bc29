/*
 * Declares what an implementation must supply: action strings for app-detail return, quitting,
 * logout, customer-info change and new customer, plus an object that describes the return from app
 * management.
 */
package com.zalmevik.cde.store.broadcast;

/**
 * 从广播中获取特定的Action和Intent
 *
 */
public interface ReceiverAdapterInterface {



    /*
     * 获取应用详情返回的Action
     */
    String getAppDetailBackAction();

    /*
     * 获取应用管理返回对象
     */
    AppManagerBackObject getAppManagerBackAction();


    /*
     * 获取退出系统的Action
     */
    String getQuitAppAction();

    /*
     * 获取注销系统的Action
     */
    String getLogoutAction();

    /*
     * 获取更改用户信息的Action
     */
    String getCustomerInfoChangeAction();

    /*
     * 获取新用户的Action
     */
    String getNewCustomerAction();

    /**
     * 应用管理对象
     *
     */
    class AppManagerBackObject {
        /**
         * Two class references and a return action string, filled in by the implementation of
         * getAppManagerBackAction.
         */
        public Class mAppManagerClass;
        public Class mStartClass;
        public String backAction;
    }
}
