/*
 * Turns download tasks into notify tasks and saves and reads them through the DbService that
 * HiCommonService holds. addNotifyTask copies the app fields from a DownloadTask, stamps the
 * creation time and hands the result to insertNotifyTask. getNotifyTasks reads the stored tasks
 * back. Database exceptions in both paths are logged through print under TAG and never reach the
 * caller.
 */
package com.zalmevik.hitv.remoteservice.service;

import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;

public class RemoteService  {

    private static final String TAG = "RemoteServiceDebug";
    /**
     * Starts as an empty string, so getNewToken returns null only after setNewToken was given
     * null.
     */
    private String newToken = "";

    public RemoteService() {
        super();
    }

    public String getNewToken() {
        return newToken;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }

    /**
     * Looked up on every call rather than cached, so each database access uses whatever DbService
     * HiCommonService holds at that moment.
     */
    private DbService getDbService() {
        return HiCommonService.getInstance().getDbService();
    }

    /**
     * 新增要发送的通知信息.
     */
    public void insertNotifyTask(NotifyTask notifyTask) {
        // Any exception is logged and swallowed, so the caller cannot tell whether the row was
        // stored.
        try {
            getDbService().insertNotifyTask(notifyTask);
        } catch (Exception e) {
            print("********!!!!!!!!Sqlite Insert NotifyTask error! Reason:" + e.toString());
        }
    }

    public void reportDownloadStart(DownloadTask downloadTask) {
    }

    public void reportDownloadStart(NotifyTask notifyTask) {
    }

    public void reportDownloadFinish(DownloadTask downloadTask) {
    }

    public void reportDownloadFinish(NotifyTask notifyTask) {
    }

    public void reportDownloadCancel(DownloadTask downloadTask) {
    }

    public void reportDownloadFailed(DownloadTask downloadTask) {
    }

    public void reportDownloadCancel(NotifyTask notifyTask) {
    }

    public void reportDownloadPause(DownloadTask downloadTask) {
    }

    public void reportDownloadPatching(DownloadTask downloadTask) {
    }

    public void reportDownloadPause(NotifyTask notifyTask) {
    }

    public void reportDownloadProgress(DownloadTask downloadTask) {
    }

    public void reportDownloadInstallFinish(DownloadTask downloadTask) {
    }

    public void reportDownloadResume(DownloadTask downloadTask) {
    }

    public void reportDownloadResume(NotifyTask notifyTask) {
    }

    public void reportAppInstallStart(DownloadTask downloadTask) {
    }

    public void reportAppInstallStart(NotifyTask notifyTask) {
    }

    public void reportAppInstallFinish(DownloadTask downloadTask) {
    }

    public void reportAppInstallFinish(NotifyTask notifyTask) {
    }

    public void reportAppUninstalled(Object uninstalledApp) {
    }

    public void retryNotifyHitvService() {
    }

    public List<Object> queryInstalledApps() {
        List<Object> list = null;
        return list;
    }

    /**
     * Synchronized on this instance, so concurrent calls on the same RemoteService build and
     * insert one task at a time. A null downloadTask throws a NullPointerException before anything
     * is inserted. loginName and subscriberId are stored as given, including null.
     */
    public synchronized void addNotifyTask(DownloadTask downloadTask,int actionType,String loginName,Long subscriberId){
        NotifyTask notifyTask = new NotifyTask();
        notifyTask.setAppId(downloadTask.getAppId());
        notifyTask.setAppName(downloadTask.getAppName());
        notifyTask.setAppSize(downloadTask.getAppSize());
        notifyTask.setAppPackName(downloadTask.getAppPackName());
        notifyTask.setAppVersion(downloadTask.getAppVersion());
        notifyTask.setApkVersion(downloadTask.getApkVersion());
        notifyTask.setAppIconUrl(downloadTask.getAppIconUrl());
        notifyTask.setDeveloper(downloadTask.getDeveloper());
        notifyTask.setActionType(actionType);
        notifyTask.setLoginName(loginName);
        notifyTask.setSubscriberId(subscriberId);
        // The creation date is the current time in epoch milliseconds, as returned by
        // CalculateDate.today().getTime().
        notifyTask.setCreateDate(CalculateDate.today().getTime());
        insertNotifyTask(notifyTask);
    }

        /**
         * 查询所有通知信息.
         */
    public List<NotifyTask> getNotifyTasks() {

        // The empty list is the result when the query throws. A null returned by DbService is
        // passed through unchanged.
        List<NotifyTask> notifyTaskList = new ArrayList<NotifyTask>();
        try {
            notifyTaskList = getDbService().getNotifyTasks();
        } catch (Exception e) {
            print("********!!!!!!!!Sqlite query all NotifyTasks error! Reason:" + e.toString());
        }
        return notifyTaskList;
    }


    /**
     * Public and static, so other classes can log under this class's info-level tag.
     */
    public static void print(String msg) {
        HiLog.i(TAG, msg);
    }

}
