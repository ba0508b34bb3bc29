/*
 * Handles downloads: it checks a download request, chooses whether the file goes to external
 * storage or the app's private files directory, stores the task and its byte-range parts through
 * the database service, and queues one DownloadThread per part in the shared DownloadThreadPool.
 * Tasks are tracked in the shared DownloadContext from HiCommonService. State changes on those
 * tasks are written to the database and reported through the remote service. Requests enter
 * through doDownloadTask or prepareDoDownloadTask, which reuse a matching task already in the
 * context (re-downloading or resuming it) or create a new one. Results are integer codes with 0 on
 * success, and most failures also set the task to FAILED, store the code as its error code and
 * report it failed.
 */
package com.zalmevik.hitv.download.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.download.bean.PrepareDownloadListener;
import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.service.RemoteService;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.DownloadThreadPool;
import com.zalmevik.hitv.util.FileDeleteThread;
import com.zalmevik.hitv.util.FileUtil;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/*
 * 下载模块业务逻辑处理实现类
 */
public class DownloadServiceImpl implements DownloadService {
  
  /**
   * Log tag used by print and by the HiLog debug calls in this class; the pause log and printCheck
   * use their own tags.
   */
  private static final String TAG = "DownloadDebug";

  /**
   * Set to true only at the end of a successful initDownloadTask, and read by checkIfInit. An
   * exception during init leaves it false, so the next checkIfInit runs the whole initialization
   * again.
   */
  private boolean isInit = false;
  /**
   * 30 MiB (31,457,280 bytes) of headroom that every space check below adds on top of what the
   * download itself needs.
   */
  private static final int LEFT_SPACE = 30 * 1024 * 1024;

  /**
   * Runs initDownloadTask only while isInit is false; once an init has succeeded, later calls do
   * nothing.
   */
  private void checkIfInit()
  {
    if (!isInit)
      initDownloadTask();
  }

  /**
   * Each accessor below looks its collaborator up in the HiCommonService singleton on every call
   * instead of caching it, so this class holds no references of its own and uses whatever instance
   * the singleton returns at that moment.
   */
  private DbService getDbService()
  {
    return HiCommonService.getInstance().getDbService();
  }

  @Override
  public DownloadContext getDownloadContext()
  {
    return HiCommonService.getInstance().getDownloadContext();
  }

  private AppService getAppService()
  {
    return HiCommonService.getInstance().getAppService();
  }

  private RemoteService getRemoteService()
  {
    return HiCommonService.getInstance().getRemoteService();
  }

  private EnvironmentService getEnvironmentService()
  {
    return HiCommonService.getInstance().getEnvironmentService();
  }

  private Context getContext()
  {
    return HiCommonService.getInstance().getContext();
  }

  /**
   * Reads from the database through DbService, not from the in-memory DownloadContext, so the
   * returned task may not be the object the context holds.
   */
  @Override
  public DownloadTask getFinishedDownloadTaskByPackNameAndVersionCode(String packName, String appVersion) {
    return getDbService().getFinishedDownloadTaskByPackNameAndAppVersion(packName,appVersion);
  }

  @Override
  public DownloadTask getDownloadTaskByTaskId(String taskId) {
    return getDbService().getDownloadTaskByTaskId(taskId);
  }

  /**
   * This method and the update methods that follow each wrap one DbService call and swallow any
   * exception after logging it, so callers get no signal when a row was not written.
   */
  @Override
  public void updateDownloadingThreadSize(long taskId, long startPos,
      long downloadSize) {
    try {
      getDbService().updateDownloadingThreadSize(taskId, startPos, downloadSize);
    } catch (Exception e) {
      e.printStackTrace();
      print("Sqlite downloadSize update error！ Cannot update DownloadingThread's downloadSize!" + e.toString());
    }
  }

  @Override
  public void updateDownloadStatus(long taskId, int downloadStatus,
      Integer errorCode, Long endDate) {
    try {
      getDbService().updateDownloadStatus(taskId,downloadStatus,errorCode,endDate);
    } catch (Exception e) {
      e.printStackTrace();
      print("Sqlite downloadTask status update error!" + e.toString());
    }
  }

  /**
   * The task is added to the context only after the database write returns; if DbService throws,
   * the context is left unchanged.
   */
  @Override
  public void updateAllDownloadStatus(DownloadTask task) {
    try {
      getDbService().updateAllDownloadStatus(task);
      getDownloadContext().addDownloadTask(task);
    } catch (Exception e) {
      e.printStackTrace();
      print("Sqlite downloadTask status update error!" + e.toString());
    }
  }

  @Override
  public void updateDownloadApkVersion(long taskId, String versionCode) {
    try {
      getDbService().updateDownloadTaskApkVersion(taskId, versionCode);
    } catch (Exception e) {
      e.printStackTrace();
      print("Sqlite downloadTask apkVersion update error!" + e.toString());
    }
  }

  public void updateDownloadTaskSavePath(long taskId, String savePath) {
    try {
      getDbService().updateDownloadTaskSavePath(taskId, savePath);
    } catch (Exception e) {
      e.printStackTrace();
      print("Sqlite downloadTask savePath update error!" + e.toString());
    }
  }

  /**
   * Returns false only when DbService throws. Unlike deleteDownloadTask(long), it neither touches
   * the context nor treats appointment tasks differently.
   */
  public boolean deleteDownloadingThreadAndDownloadTask(long taskId) {
    boolean isDeleteSucc = true;
    try{
      getDbService().deleteDownloadingThreadAndDownloadTask(taskId);
    }catch(Exception e) {
      e.printStackTrace();
      isDeleteSucc = false;
      print("Delete DownloadingThread&&DownloadTask according to TaskId error!" + e.toString());
    }
    return isDeleteSucc;
  }

  /**
   * Looks the task up in the in-memory context, not the database, so an unknown id returns false
   * and changes nothing. A running task is switched to PAUSE first. Ordinary tasks have their
   * database rows and context entry removed. An appointment task is removed only once
   * CalculateDate.getMonthDiff gives at least 3 months since its begin time; otherwise it is kept
   * and reset on a background thread. True is returned as soon as the task was found, before that
   * thread has done anything.
   */
  @Override
  public boolean deleteDownloadTask(long taskId) {
    boolean isDeleteSucc = false;
    try{
      DownloadTask downloadTask = getDownloadContext().getDownloadTaskByTaskId(taskId);
      if (downloadTask != null) {
        if (downloadTask.getState() instanceof Downloading) {
          downloadTask.setState(DownloadContext.PAUSE);
        }
        boolean isRealDelete = false;
        if (downloadTask.isAppointmentTask()) {
          long currentTime = System.currentTimeMillis();
          long beginTime = downloadTask.getAppointmentBeginTime();
          // If the begin time is still in the future, the month difference is never computed and
          // the appointment is kept and reset.
          if (currentTime >= beginTime) {
            Date currentDate = new Date(currentTime); 
            Date beginDate = new Date(beginTime); 
            if (CalculateDate.getMonthDiff(currentDate, beginDate) >= 3) {
              isRealDelete = true;
              getDbService().deleteDownloadingThreadAndDownloadTask(taskId);
              getDownloadContext().removeDownloadTask(taskId);
            }
          }          
          if (!isRealDelete) {
            // The reset runs on a new plain Thread, so this method returns before the file is
            // deleted and the parts are rebuilt. The thread changes the same task object that the
            // context returned.
            new Thread () {
              @Override
              public void run() {
                String appSavePath = downloadTask.getSavePath();
                String appFileName = downloadTask.getFileName();
                String downloadFilePath = appSavePath + File.separator + appFileName;
                File downloadFile = new File(downloadFilePath);
                FileUtil.deleteDownloadFile(downloadFile);
                downloadTask.setDownloadSize(0);
                downloadTask.setState(DownloadContext.DOWNLOADING);
                downloadTask.getParts().clear();
                long downloadFileSize = 0;
                if (downloadTask.isPatchTask()) {
                  downloadFileSize = downloadTask.getPatchFileSize();
                } else {
                  downloadFileSize = downloadTask.getAppSize();
                }
                // Splits the file into threadSize byte ranges of size / threadSize + 1 bytes each,
                // with the last range taking whatever remains. Example: size 10 with 3 threads
                // gives a part length of 4, so the parts start at 0, 4 and 8 with lengths 4, 4 and
                // 2. Part numbers run from 1.
                long partLength = downloadFileSize / downloadTask.getThreadSize() + 1;
                for (int i = 0; i < downloadTask.getThreadSize(); i++) {
                  long length = partLength;
                  if (i == downloadTask.getThreadSize() - 1) {
                    length = downloadFileSize - i * partLength;
                  }
                  Part part = new Part(i * partLength, length, 0,
                      downloadTask.getTaskId(), i+1);
                  downloadTask.getParts().add(part);
                }
                // The task goes back through the registered download service's doDownloadTask
                // while in the DOWNLOADING state set above. It is then set to READY, its thread
                // rows are replaced with the new parts, and the full record is rewritten, so the
                // database ends up holding READY and the rebuilt ranges.
                HiCommonService.getInstance().getDownloadService().doDownloadTask(downloadTask);
                downloadTask.setState(DownloadContext.READY);
                HiCommonService.getInstance().getDownloadService().deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
                HiCommonService.getInstance().getDownloadService().insertDownloadingThread(downloadTask);
                HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(downloadTask);
              }
            }.start();
          }
        } else {
          getDbService().deleteDownloadingThreadAndDownloadTask(taskId);
          getDownloadContext().removeDownloadTask(taskId);
        }
        isDeleteSucc = true;
      }
    }catch(Exception e) {
      e.printStackTrace();
      print("Delete DownloadTask according to TaskId error!" + e.toString());
    }
    return isDeleteSucc;
  }

  @Override
  public void deleteDownloadingThreadByTaskId(long taskId) {
    try{
      getDbService().deleteDownloadingThreadByTaskId(taskId);
    }catch(Exception e) {
      e.printStackTrace();
      print("Delete DownloadingThread according to TaskId error!" + e.toString());
    }
  }

  /**
   * Unlike the surrounding wrappers, this does not catch, so an exception from DbService reaches
   * the caller.
   */
  @Override
  public boolean insertDownloadingThread(DownloadTask downloadTask) {
    boolean isInsert = getDbService().insertDownloadingThread(downloadTask);
    return isInsert;
  }

  @Override
  public void finishDownloadDbProcess(long taskId) {
    try {
      getDbService().finishDownloadDbProcess(taskId);
    } catch (Exception e) {
      e.printStackTrace();
      print("finish Download DB Process Error!!!" + e.toString());
    }
  }

  /**
   * dbSucc starts at 1, so an exception thrown by DbService is returned as the same value as a
   * failed transaction.
   */
  public int insertDownloadTaskAndDownloadingThreads(DownloadTask downloadTask) {
    // Database Error
    int dbSucc = 1;
    try {
      // According to Transaction, 0 is OK, 1 is Error
      dbSucc = getDbService().insertDownloadTaskAndDownloadingThreads(downloadTask);
    } catch (Exception e) {
      e.printStackTrace();
      print("insert downloadTask and downloadingThreads Error!!!" + e.toString());
    }
    return dbSucc;
  }

  /**
   * Returns -1 when DbService throws; otherwise returns whatever id DbService gives for the new
   * row.
   */
  public long insertDownloadTask(DownloadTask downloadTask) {
    long taskId = -1;
    try {
      taskId = getDbService().insertDownloadTask(downloadTask);
    } catch (Exception e) {
      e.printStackTrace();
      print("insert downloadTask into DB Process Error!!!" + e.toString());
    }
    return taskId;
  }

  /**
   * Each report method hands the task unchanged to the remote service. The download methods below
   * call them next to their state changes, so these methods are where task progress leaves this
   * class.
   */
  @Override
  public void reportDownloadStart(DownloadTask downloadTask){
    getRemoteService().reportDownloadStart(downloadTask);
  }

  @Override
  public void reportDownloadResume(DownloadTask downloadTask){
    getRemoteService().reportDownloadResume(downloadTask);
  }

  @Override
  public void reportDownloadPause(DownloadTask downloadTask){
    getRemoteService().reportDownloadPause(downloadTask);
  }

  @Override
  public void reportDownloadCancel(DownloadTask downloadTask){
    getRemoteService().reportDownloadCancel(downloadTask);
  }

  @Override
  public void reportDownloadFinish(DownloadTask downloadTask){
    getRemoteService().reportDownloadFinish(downloadTask);
  }

  @Override
  public void reportDownloadFailed(DownloadTask downloadTask){
    getRemoteService().reportDownloadFailed(downloadTask);
  }

  @Override
  public void reportDownloadProgress(DownloadTask downloadTask){
    getRemoteService().reportDownloadProgress(downloadTask);
  }
  
  @Override
  public void reportDownloadInstallFinish(DownloadTask downloadTask){
    getRemoteService().reportDownloadInstallFinish(downloadTask);
  }
  
  @Override
  public void reportDownloadPatching(DownloadTask downloadTask){
    getRemoteService().reportDownloadPatching(downloadTask);
  }

  /**
   * 下载模块初始化时，初始化之前SMART启动退出后，下载模块中各种状态的下载任务
   */
  @Override
  public void initDownloadTask() {
    
    // Order matters here. Rows the database still marks as downloading are switched to paused
    // before the task list is read, so a task interrupted in a previous run is loaded back as
    // paused. Each task is added to the context and given its parts from the database. It is then
    // reported: finished and not installed as finished, finished and installed not at all, and
    // everything else as paused.
    try{
      print("???????"+"******!!!!!!!!"+"Exist Download Map from last time's size:"+getDownloadContext().downloadTasks.size());
      HiCommonService.getInstance().getDbService().updateDownloadingToPause();
      List<DownloadTask> downloadTaskList = HiCommonService.getInstance().getDbService().getDownloadTasks();
      if(downloadTaskList != null && downloadTaskList.size() > 0){
        print("*********!!!"+" Download Init Data, downloadList size:"+downloadTaskList.size());
        for(DownloadTask downloadTask:downloadTaskList){
          print("appName(taskId):"+downloadTask.getAppName()+"(" + downloadTask.getTaskId() +"),status is:"+downloadTask.getState().getStateValue()+" packageName:"+downloadTask.getAppPackName());
          getDownloadContext().addDownloadTask(downloadTask);
          downloadTask.setParts(HiCommonService.getInstance().getDbService().getPartsByTaskId(downloadTask.getTaskId()));
          
          // state value 6 is finished
          if(downloadTask.getState().getStateValue()==6&&downloadTask.getInstallStatus()==0){
            reportDownloadFinish(downloadTask);
          }else if(downloadTask.getState().getStateValue()==6&&downloadTask.getInstallStatus()==1){
            // finished and installed, nothing to report
          }else{
            reportDownloadPause(downloadTask);
          }
        }
      }else{
        print("*********!!!"+" Download Init Data, downloadList size is 0 or is null!");
      }
      // Reached only when nothing threw. A failure is logged without a stack trace and leaves
      // isInit false.
      isInit = true;
    }catch(Exception e){
      print("***************!!!!!!!"+"Exception in Download Task Data Init process!");
      print(e.toString());
    }
  }

  @Override
  public void clearDownloadTaskForExitAppStore()
  {
    print("!!!!!!!!!!!!!!clearDownloadTaskForExitAppStore execute!!!!!!!!!!!!!!!!!");
    // Every task in the context, including finished ones, is paused in memory, reported paused and
    // removed from the context. The database is then changed by a separate updateFailTaskToPause
    // call rather than once per task.
    List<DownloadTask> downloadTaskList = getDownloadContext().getAllTasks();
    for (DownloadTask downloadTask : downloadTaskList) {
      downloadTask.setState(DownloadContext.PAUSE);
      reportDownloadPause(downloadTask);
      getDownloadContext().removeDownloadTask(downloadTask.getTaskId());
    }
    getDbService().updateFailTaskToPause();
    print("************!!!"+" Update downloading to pause succ!");
  }

  @Override
  public int doDownloadTask(final DownloadTask downloadTask) {
    // Clearing threadStart before the shared path is the only difference from
    // prepareDoDownloadTask, apart from the missing prepare listener.
    if (downloadTask != null) {
      downloadTask.setThreadStart(false);
    }
    return realDoDownloadTask(downloadTask, null);
  }

  @Override
  public int prepareDoDownloadTask(DownloadTask downloadTask,PrepareDownloadListener prepareDownloadListener) {
    // A non-null listener stops reportDownloadStart in the create and re-download paths, and it is
    // passed to every DownloadThread created for the task.
    return realDoDownloadTask(downloadTask, prepareDownloadListener);
  }

  /**
   * Returns 9 for a null task without changing anything. Otherwise the task is matched in the
   * context by package name and by sessionId parsed as an int. A sessionId that is null or not a
   * number makes parseInt throw NumberFormatException, which is printed, and the request is then
   * treated as a brand-new task. A matching task takes over the request's listeners and is then
   * reported finished (returning -2), re-downloaded from zero, or resumed. Without a match,
   * createDownloadTaskForSmartTV handles the request.
   */
  private int realDoDownloadTask(DownloadTask downloadTask,PrepareDownloadListener prepareDownloadListener) {
   
    int taskResultStatus = 0;
    if(downloadTask == null){
      print("doDownloadTask is null");
      taskResultStatus = 9;
    }else{
      HiLog.d(TAG, "doDownloadTask state:" + downloadTask.getState());
      print("doDownloadTask appid:" + downloadTask.getAppId());
      print("doDownloadTask appName:" + downloadTask.getAppName());
      print("doDownloadTask appVersion:" + downloadTask.getAppVersion());
      print("doDownloadTask packageName:" + downloadTask.getAppPackName());
      print("doDownloadTask appSize:" + downloadTask.getAppSize());
      print("doDownloadTask iconUrl:" + downloadTask.getAppIconUrl());
      print("doDownloadTask savePath:" + downloadTask.getSavePath());
      print("doDownloadTask fileName:" + downloadTask.getFileName());
      print("doDownloadTask saveFile:" + downloadTask.getSaveFile().toString());
      print("doDownloadTask downloadUrl:" + downloadTask.getAppDownloadUrl());
      print("doDownloadTask downloadType:" + downloadTask.getDownloadType());
      print("doDownloadTask storeType:" + downloadTask.getStoreType());
      print("doDownloadTask genreInfo:" + downloadTask.getGenreInfo());
      print("doDownloadTask sessionId:" + downloadTask.getSessionId());
      print("doDownloadTask patchurl:" + downloadTask.getPatchUrl());

      DownloadTask existDownloadTask = null;
      try {
        existDownloadTask = getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(downloadTask.getAppPackName(), Integer.parseInt(downloadTask.getSessionId()));
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      // From here on the task already in the context, not the one passed in, is what gets resumed
      // or restarted. The incoming task only supplies its listeners, and in the -2 case also has
      // its own state set to FINISHED.
      if (existDownloadTask != null) {
        existDownloadTask.setSpeed(0);
        // The single primary listener is replaced only when the request carries a non-null one;
        // otherwise the existing task keeps its own.
        DownloadListener downloadListener = downloadTask.getDownloadListener();
        if (downloadListener != null) {
          existDownloadTask.setDownloadListener(downloadListener);
        }

        List<DownloadListener> temp = downloadTask.getDownloadListeners();
        // add all download listener, check duplication.
        for (int index = 0; index < temp.size(); index++) {
          boolean flag = true;
          DownloadListener tempDownloadListener = temp.get(index);
          List<DownloadListener> existTemp = existDownloadTask.getDownloadListeners();
          for (int j = 0; j < existTemp.size(); j++) {
            if (tempDownloadListener != null && tempDownloadListener.equals(existTemp.get(j))) {
              flag = false;
              break;
            }
          }
          if (flag) {
            existDownloadTask.addDownloadListener(tempDownloadListener);
          }
        }

        if (existDownloadTask.getState() instanceof Finished) {

          File file = existDownloadTask.getSaveFile();

          // CommonTools.isDownloadTaskFinish decides whether the finished record can be reused.
          // True returns -2 and reports the task finished. False deletes the old file and patch
          // file and starts the same task id again from zero.
          if (CommonTools.isDownloadTaskFinish(existDownloadTask)) {
            print("exist and is already finished downloading!");
            downloadTask.setState(DownloadContext.FINISHED);

            reportDownloadFinish(existDownloadTask);
            taskResultStatus = -2;
          } else {
            /*
             * delete if it is already downloading finished and to
             * redownload.
             */
            print("Finished task & go to re downloading!");
            // With no prepare listener, the restart is reported at once and reportStart is set, so
            // a later pass through createDownloadTaskForSmartTV does not report it a second time.
            // With a listener, the flag is cleared and no start is reported here.
            if(prepareDownloadListener == null){
              existDownloadTask.setReportStart(true);
              reportDownloadStart(existDownloadTask);
            }else{
              existDownloadTask.setReportStart(false);
            }
            FileUtil.deleteDownloadFile(file);
            FileUtil.deleteDownloadFile(existDownloadTask.getPatchSaveFile());
            existDownloadTask.setDownloadSize(0);            
            // The state has to leave Finished here, because resumeDownloadTaskForSmartTV does
            // nothing for tasks whose state is Downloading or Finished.
            existDownloadTask.setState(DownloadContext.READY);
            existDownloadTask.getParts().clear();
            long downloadFileSize = 0;
            if (existDownloadTask.isPatchTask()) {
              downloadFileSize = existDownloadTask.getPatchFileSize();
            } else {
              downloadFileSize = existDownloadTask.getAppSize();
            }

            // The space check can move the save path to external storage or to flash. A non-zero
            // result is returned as is, leaving the task READY with an empty parts list and its
            // old thread rows still in the database.
            int checkResult = checkCreateSpaceAvailable(existDownloadTask);
            if (checkResult != 0) {
              taskResultStatus = checkResult;
            } else {
              // Same range split. Example: size 9 with 3 threads gives a part length of 4, so the
              // parts start at 0, 4 and 8 with lengths 4, 4 and 1.
              long partLength = downloadFileSize / existDownloadTask.getThreadSize() + 1;
              for (int index = 0; index < existDownloadTask.getThreadSize(); index++) {
                long length = partLength;
                if (index == existDownloadTask.getThreadSize() - 1) {
                  length = downloadFileSize - index * partLength;
                }
                Part part = new Part(index * partLength, length, 0,
                    existDownloadTask.getTaskId(), index+1);
                existDownloadTask.getParts().add(part);
              }
              /**
               * Update corresponding msg in Downloading_Threads table
               */
              existDownloadTask.setInstallStatus(0);
              // Old thread rows are deleted before the new parts are inserted, so the table holds
              // only the fresh ranges. The task is then put back in the context before it is
              // resumed.
              HiCommonService.getInstance().getDownloadService().deleteDownloadingThreadByTaskId(existDownloadTask.getTaskId());
              HiCommonService.getInstance().getDownloadService().insertDownloadingThread(existDownloadTask);
              getDownloadContext().addDownloadTask(existDownloadTask);
              taskResultStatus = resumeDownloadTaskForSmartTV(existDownloadTask,prepareDownloadListener);
            }
          }
        } else {
          // An unfinished match is resumed. A match that is already Downloading passes through
          // resumeDownloadTaskForSmartTV unchanged and 0 is returned, so a repeated request starts
          // no extra threads.
          existDownloadTask.setInstallStatus(0);
          print("unfinished, resume its download process!");
          taskResultStatus = resumeDownloadTaskForSmartTV(existDownloadTask,prepareDownloadListener);
        }
      } else {
        /**
         * Create New One Download Task
         */
        print("??????"+"********A whole new downloadTask!");
        taskResultStatus = createDownloadTaskForSmartTV(downloadTask,prepareDownloadListener);
      }
    }
 
    return taskResultStatus;
  }

  /**
   * Returns 0 when the task may go on. Appointment tasks skip the size and URL checks, and a
   * malformed URL is ignored for them. For other tasks, the first failing check sets FAILED,
   * stores the code, reports the failure and returns the code: 13 for a size of zero or less, 14
   * for an empty download URL, and 17 when java.net.URL cannot parse the download URL, or the
   * patch URL of a patch task that has one.
   */
  private int checkDownloadTask(DownloadTask downloadTask){
    // a missing name, package or version is replaced by a default before the size and url checks
    if (downloadTask.getAppName() == null || downloadTask.getAppName().equals("")) {
      String appName = String.valueOf(System.currentTimeMillis());
      HiLog.d(TAG, "Null appname & set new name to: " + appName);
      downloadTask.setAppName(appName);
    }
    if (downloadTask.getAppPackName() == null || downloadTask.getAppPackName().equals("")) {
      downloadTask.setAppPackName("packName");
    }
    if ((downloadTask.getAppVersion() == null || downloadTask.getAppVersion().equals("") )) {
      downloadTask.setAppVersion("appVersion");
    }
    {
      if (downloadTask.getAppSize() <= 0 && !downloadTask.isAppointmentTask()) {
        downloadTask.setState(DownloadContext.FAILED);
        downloadTask.setErrorCode(13);
        reportDownloadFailed(downloadTask);
        HiLog.d(TAG, "error app size: " + downloadTask.getAppSize());
        return 13;
      }
      
      if ((downloadTask.getAppDownloadUrl() == null || downloadTask.getAppDownloadUrl().equals("")) && !downloadTask.isAppointmentTask()) {
        HiLog.d(TAG, "error durl: " + downloadTask.getAppSize());
        downloadTask.setState(DownloadContext.FAILED);
        downloadTask.setErrorCode(14);
        reportDownloadFailed(downloadTask);
        return 14;
      }
    }
    try {
        // The URL objects are built only to see whether parsing throws; they are then discarded.
        new URL(downloadTask.getAppDownloadUrl());
        if (!TextUtils.isEmpty(downloadTask.getPatchUrl()) && downloadTask.isPatchTask()) {
          new URL(downloadTask.getPatchUrl());
        }
    } catch (MalformedURLException me) {
      me.printStackTrace();
      if (!downloadTask.isAppointmentTask()) {
        downloadTask.setState(DownloadContext.FAILED);
        downloadTask.setErrorCode(17);
        reportDownloadFailed(downloadTask);
        return 17;
      }
    }
      
    return 0;
  }

  /**
   * Decides where the file will be saved. External storage is chosen only when its free space,
   * minus the space reserved for other unfinished tasks, is above twice the app size plus
   * LEFT_SPACE, and the running app is not one of the two listed packages. Otherwise
   * initDataDownloadPath decides, using the same reduced external figure. Example: a 100 MiB app
   * needs more than 230 MiB of net external space to go there directly. Only appSize is used here,
   * even for patch tasks.
   */
  @Override
  public int checkCreateSpaceAvailable(DownloadTask downloadTask) {
    long downloadFileSize = downloadTask.getAppSize();
    // first check external size
    long externalAvailable = EnvironmentService.getAvailableExternalMemorySize() - getPresetSpace();
    int downloadType = 0;
    String packageName = HiCommonService.getInstance().getContext().getPackageName();
    // if external size is enough (except for store and game center), download to sdcard
    if(externalAvailable > 2 * downloadFileSize + LEFT_SPACE && !"com.zalmevik.store.tv".equals(packageName) && !"com.zalmevik.tv.gamecenter".equals(packageName) ){
      downloadType = 1;
    }
    
    print("createCheckSpaceValid getAvailableExternalMemorySize size:" + externalAvailable
        + " downloadFileSize:" + downloadFileSize
        + " downloadType：" + downloadType);
    
    if (downloadType == 0) {
      return initDataDownloadPath(downloadTask, externalAvailable);
    }
    else {
      return initSDCardPath(downloadTask);
    }
  }

  /**
   * Points the save path and the save file (save path, separator, file name) at the external
   * download directory EnvironmentService gives for this task, creating the directory if it is
   * absent, and returns 0. A null or empty directory fails the task with 15.
   */
  private int initSDCardPath(DownloadTask downloadTask)
  {
    int result = 0;
    String appDownloadPath = EnvironmentService.getAppDownloadPathInSdcard(downloadTask);
    if (appDownloadPath != null && !appDownloadPath.equals("")) {
      downloadTask.setSavePath(appDownloadPath);
      downloadTask.setSaveFile(new File(downloadTask.getSavePath() + File.separator + downloadTask.getFileName()));
      print("**********" +
          "Application will be Downloaded To /mnt/sdcard, path:"
          + downloadTask.getSavePath() + "!");
      File downloadDir = new File(appDownloadPath);
      if (!downloadDir.exists()) {
        downloadDir.mkdirs();
        print("create download path in /mnt/sdcard:" + appDownloadPath + " succ!");
      } else {
        print("App download Path is exist in /mnt/sdcard, no use to create dir:" + appDownloadPath);
      }
    } else {
      result = 15;
      print("Cannot get appDownload path in /mnt/sdcard !");
      downloadTask.setState(DownloadContext.FAILED);
      downloadTask.setErrorCode(result);
      reportDownloadFailed(downloadTask);
    }
    
    return result;
  }
  
  /**
   * Adds up 2 × appSize − downloadSize over every unfinished task in the context, which is the
   * space those tasks still claim under the twice-the-size rule. Example: one 50 MiB task with 20
   * MiB already downloaded reserves 80 MiB. Both placement checks subtract this total from the raw
   * free space, and it is computed again on each call.
   */
  private long getPresetSpace() {
    long presetSpace = 0;
    List<DownloadTask> tasks = HiCommonService.getInstance().getDownloadContext().getUnfinishedTasks();
    for (int i = 0; i < tasks.size(); i++) {
      DownloadTask task = tasks.get(i);
      long appSize = task.getAppSize();
      long downloadedSize = task.getDownloadSize();
      presetSpace += 2 * appSize - downloadedSize;
    }
    print("Application need presetspace is at least:" + presetSpace);
    return presetSpace;
  }
  
  /**
   * externalAvailable arrives already reduced by the preset space. The save path is set to the
   * files directory first and stays there if the task fails with 2. Example for a 100 MiB file:
   * flash 210 MiB and external 300 MiB are not both below 230, and 210 is not below 200, so the
   * file goes to flash. With flash at 150 MiB it goes to external storage, and with both at 210
   * MiB the task fails.
   */
  private int initDataDownloadPath(DownloadTask downloadTask, long externalAvailable) {
    int result = 0;
    long downloadFileSize = downloadTask.getAppSize();
    File downloadDir = getContext().getFilesDir();
    downloadTask.setSavePath(downloadDir.toString());
    print("**********" +
        "Application will be Downloaded To Flash, path:"
        + downloadTask.getSavePath() + "!");
    // fail if neither inner flash nor sdcard has enough space,
    // fall back to sdcard if inner flash is too small,
    // otherwise create the file in inner flash
    long availbleData = EnvironmentService.getAndroidDataAvailableMemorySize() - getPresetSpace();
    if (availbleData < 2 * downloadFileSize + LEFT_SPACE && externalAvailable < 2 * downloadFileSize + LEFT_SPACE) {
      result = 2;
      downloadTask.setState(DownloadContext.FAILED);
      downloadTask.setErrorCode(2);
      reportDownloadFailed(downloadTask);
      if(downloadTask.getSaveFile().exists()){
        downloadTask.getSaveFile().delete();
      }
    } else if(availbleData < 2 * downloadFileSize){
      
      result = initSDCardPath(downloadTask);
    } else {
      try {
        // openFileOutput in MODE_PRIVATE creates the file in the app's private files directory, or
        // truncates an existing one. Closing it at once leaves an empty file, which
        // getFileStreamPath then gives as the task's save file. Any failure here gives 3.
        FileOutputStream saveFileWithRwMode = getContext().openFileOutput(downloadTask.getFileName(), Context.MODE_PRIVATE);
        saveFileWithRwMode.close();
        
        downloadTask.setSavePath(getContext().getFilesDir().getAbsolutePath());
        downloadTask.setSaveFile(getContext().getFileStreamPath(downloadTask.getFileName()));
        print("***!!!create downloadTask RW File, file path:"+downloadTask.getSaveFile().getAbsolutePath()+" for AppName:"+downloadTask.getAppName());
      }catch (Exception e) {
        e.printStackTrace();
        print("*******!!!!!!!!!!Create RW File in data/packName/files Exception:" +e.toString()+
            ";  AppName:"+downloadTask.getAppName());
        result = 3;
        downloadTask.setState(DownloadContext.FAILED);
        downloadTask.setErrorCode(3);
        reportDownloadFailed(downloadTask);
        if(downloadTask.getSaveFile().exists()){
          downloadTask.getSaveFile().delete();
        }
      }
    }
    return result;
  }

  /**
   * Returns 4, setting the task to FAILED and reporting it, when EnvironmentService says there is
   * no network connection; otherwise returns 0.
   */
  private int checkEnvironmentValid(DownloadTask downloadTask) {
    int result = 0;

    if (!EnvironmentService.isNetworkConnected(getContext())) {
      result = 4;
      HiLog.d(TAG, "error isNetworkConnected false: ");
      downloadTask.setState(DownloadContext.FAILED);
      downloadTask.setErrorCode(4);
      reportDownloadFailed(downloadTask);
    }

    return result;
  }
  
  // create a new download task
  public int createDownloadTaskForSmartTV(final DownloadTask downloadTask,PrepareDownloadListener prepareDownloadListener) {
    // createDate is set only while it is still 0, so a task passed back in from a resume or
    // re-download path keeps its first date.
    if(downloadTask.getCreateDate() == 0){
      downloadTask.setCreateDate(CalculateDate.today().getTime());    
    }
    /**
     * Step1 check input downloadTask is valid or not
     */
    int result = checkDownloadTask(downloadTask);
    
    /**
     * Step2 check space and create download Path
     */
    if(result == 0){
      result = checkCreateSpaceAvailable(downloadTask);
      if (result == 0) {

        /**
         * Step3 set state and save downloadTask into db
         */
          if (downloadTask.isAppointmentTask()) {
            // An appointment whose begin time is still ahead is stored as READY and is later saved
            // without starting any threads. One whose time has come is handled like an ordinary
            // task.
            if (downloadTask.getAppointmentBeginTime() > System.currentTimeMillis()) {
              downloadTask.setState(DownloadContext.READY);
            }else{
              downloadTask.setState(DownloadContext.DOWNLOADING);
            }           
            
          } else {
            downloadTask.setState(DownloadContext.DOWNLOADING);
          }
        
        
        /**
         * Insert downloadTask&downloadingThread into DB will make sure,
         * downloadTask&downloadingThread's relationship is pairly.
         */
        int dbResult = insertDownloadTaskAndDownloadingThreads(downloadTask);
        // Code 7 covers both a failed transaction and an exception, because
        // insertDownloadTaskAndDownloadingThreads returns 1 for both.
        if (dbResult == 1) {
          print("Database Error, Cannot insert DownloadTask record!");
          result = 7;
          downloadTask.setState(DownloadContext.FAILED);
          downloadTask.setErrorCode(result);
          reportDownloadFailed(downloadTask);
        } else {

          print("create downloadTask succ,downloadTask(id:" + downloadTask.getTaskId() + ",name:"
              + downloadTask.getAppName() + ")'s partList size is:" + downloadTask.getParts().size());
          // The task enters the context only after the database insert succeeded, so a failed
          // insert leaves no entry in the context.
          getDownloadContext().addDownloadTask(downloadTask);

          /**
           * Step4 create download Threads according to db
           */
          try {
            // The begin time is compared with the clock again here rather than reusing the state
            // chosen above.
            if (downloadTask.isAppointmentTask() && downloadTask.getAppointmentBeginTime() > System.currentTimeMillis()) {
              print("AppointmentTask only save to database:" + downloadTask.getAppPackName());
            } else {
              // Start is reported at most once per task, and never for requests that carry a
              // prepare listener.
              if(prepareDownloadListener == null && downloadTask.isReportStart() == false){
                downloadTask.setReportStart(true);
                reportDownloadStart(downloadTask);
              }             
              // threadStart only records whether the pool currently runs fewer than
              // DOWNLOADTASKNUM downloads; the threads below are queued either way.
              if(DownloadThreadPool.getDownloadingNum() < DownloadThreadPool.DOWNLOADTASKNUM) {
                downloadTask.setThreadStart(true);
              }else{
                downloadTask.setThreadStart(false);
              }
              // Threads index getParts() by 0 to threadSize − 1, so the parts list must already
              // hold threadSize entries at this point. An index error falls into the catch below
              // and returns 3.
              for (int i = 0; i < downloadTask.getThreadSize(); i++) {
                print("启动线程" + (i + 1) + "执行应用下载！");
                DownloadThread downloadThread = new DownloadThread(this, downloadTask, downloadTask.getParts().get(i),prepareDownloadListener);
                addDownloadThread(downloadThread);
              }
              reportDownloadResume(downloadTask);
            }
            

          } catch (Exception e) {
            // On failure the error state is also written to the database, because the task row
            // already exists at this point.
            e.printStackTrace();
            downloadTask.setState(DownloadContext.FAILED);
            downloadTask.setErrorCode(3);
            updateDownloadStatus(downloadTask.getTaskId(), downloadTask.getState().getStateValue(), downloadTask.getErrorCode(), null);
            print("_____update downloadTask error status in db succ! error:"+ e.toString());
            reportDownloadFailed(downloadTask);
            result = 3;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Resumes a task whose file is in the app's private files directory. The partial file (the patch
   * file for patch tasks) counts as usable only if it exists and is at least as long as the
   * recorded download size. If flash still has room, the download simply continues in place.
   * Otherwise, if external storage has room, a usable file is moved there and resumed, and a
   * missing or short one is dropped so the task restarts from zero on external storage. With room
   * on neither side the task fails with 2.
   */
  private int processDataModeDownload(DownloadTask downloadTask,PrepareDownloadListener prepareDownloadListener) {
    int result = 0;
    boolean isDownloadFileExist = true;
    print("processDataModeDownload");
    File myFile = null;
    if (downloadTask.isPatchTask()) {
      myFile = downloadTask.getPatchSaveFile();
    } else {
      myFile = downloadTask.getSaveFile();
    }
    if (!myFile.exists()) {
      isDownloadFileExist = false;
      HiLog.d(TAG, "file not exists false: ");
    } else {
      // A file shorter than downloadSize cannot hold the bytes the saved parts claim, so it is
      // treated the same as a missing file.
      if (myFile.length() < downloadTask.getDownloadSize()) {
        isDownloadFileExist = false;
        print("Download File length error, isDownloadFileExist set to false!");
      }else{
        print("Download File right, isDownloadFileExist set to true!");
      }
    }
    
    //first check flash size is ok
    if(isDataSpaceAvailable(downloadTask)) {
      result = processDownloading(downloadTask,prepareDownloadListener);
    } else {
      //then check sdcard
      if (isSDCardSpaceAvailable(downloadTask)) {
        if (isDownloadFileExist) {
          if (myFile != null && myFile.exists()) {
            String fileBak = EnvironmentService.getAppDownloadPathInSdcard(downloadTask);
            File manifest_bak;
            if (downloadTask.isPatchTask()) {
              manifest_bak = new File(fileBak + File.separator + downloadTask.getPatchFileName());
            } else {
              manifest_bak = new File(fileBak+File.separator+downloadTask.getFileName());
            }
              
            // The move is a copy followed by deleting the source, with renameTo tried if the copy
            // throws. Whether the target then exists decides the outcome: if it is missing, the
            // task is deleted and created again from scratch; if it is present, the save path and
            // file are switched over and the saved parts resume.
            try {
              FileUtils.copyFile(myFile, manifest_bak);
            } catch (IOException e) {
              e.printStackTrace();
              myFile.renameTo(manifest_bak);
            }
            FileUtil.deleteDownloadFileWithResult(myFile);
            if (!manifest_bak.exists()) {
              deleteDownloadTask(downloadTask);
              result = createDownloadTaskForSmartTV(downloadTask,prepareDownloadListener);
            } else {
              downloadTask.setSavePath(fileBak);
              downloadTask.setSaveFile(manifest_bak);
              result = processDownloading(downloadTask,prepareDownloadListener);
            }
          } else {
            print("Some error happens");
            result = 9;
            downloadTask.setState(DownloadContext.FAILED);
            downloadTask.setErrorCode(9);
            reportDownloadFailed(downloadTask);
          }
        } else {
          print("File not exists & to download new task.");
          FileUtil.deleteDownloadFileWithResult(downloadTask.getSaveFile());
          FileUtil.deleteDownloadFileWithResult(downloadTask.getPatchSaveFile());
          // The old file, the patch file, the parts and the thread rows are all discarded before
          // new parts are built and stored.
          downloadTask.getParts().clear();
          deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
          long downloadFileSize = 0;
          if (downloadTask.isPatchTask()) {
            downloadFileSize = downloadTask.getPatchFileSize();
          } else {
            downloadFileSize = downloadTask.getAppSize();
          }
          // Same range split. Example: size 100 with 2 threads gives a part length of 51, so the
          // parts are 0 to 51 and 51 with length 49.
          long partLength = downloadFileSize / downloadTask.getThreadSize() + 1;
          for (int i = 0; i < downloadTask.getThreadSize(); i++) {
            long length = partLength;
            if (i == downloadTask.getThreadSize() - 1) {
              length = downloadFileSize - i * partLength;
            }
            Part part = new Part(i * partLength, length, 0,
                downloadTask.getTaskId(), i+1);
            downloadTask.getParts().add(part);
          }
          print("______" + "reCreate downloadTask's partList, part list size:" + downloadTask.getParts().size());
          insertDownloadingThread(downloadTask);
          // The save file is pointed at external storage only after the fresh parts are stored, so
          // processDownloading starts writing there from offset 0.
          String fileBak = EnvironmentService.getAppDownloadPathInSdcard(downloadTask);
          File manifest_bak = new File(fileBak + File.separator + downloadTask.getFileName());
          downloadTask.setSaveFile(manifest_bak);
          downloadTask.setSavePath(fileBak);
          result = processDownloading(downloadTask,prepareDownloadListener);
        }
      } else {
        HiLog.d(TAG, "error space not availble. ");
        result = 2;
        downloadTask.setState(DownloadContext.FAILED);
        downloadTask.setErrorCode(2);
        reportDownloadFailed(downloadTask);
      }
    }
    return result;
  }
 
  /**
   * 当存储模式为DataFlash模式时，检测DataFlash空间是否可用
   * */
  private boolean isDataSpaceAvailable(DownloadTask downloadTask) {
    // True when the bytes still to fetch plus LEFT_SPACE are less than flash free space minus one
    // more app size. Example: a 100 MiB app with 40 MiB done needs 60 + 30 < free − 100, which
    // means more than 190 MiB free. Unlike checkCreateSpaceAvailable, no space reserved for other
    // tasks is subtracted.
    boolean result = false;
    getEnvironmentService();
    long dataAvailable = EnvironmentService.getAndroidDataAvailableMemorySize();
    long appSize = downloadTask.getAppSize();
    if (appSize - downloadTask.getDownloadSize() + LEFT_SPACE < dataAvailable-appSize) {
      result = true;
    } else {
      result = false;
      HiLog.d(TAG, "error isDataSpaceAvailable false: " + dataAvailable);
    }
   
    return result;
  }

  /**
   * 当存储模式为SdCard模式时，检测SdCard空间是否可用
   * */
  private boolean isSDCardSpaceAvailable(DownloadTask downloadTask) {
    // Same rule as isDataSpaceAvailable applied to external storage, and always false when
    // externalMemoryAvailable reports no external storage. Example: a 200 MiB app with nothing
    // downloaded needs 200 + 30 < free − 200, which means more than 430 MiB free.
    boolean result = false;

    long sdAvailable = EnvironmentService.getAvailableExternalMemorySize();
    if (EnvironmentService.externalMemoryAvailable()) {
      long appSize = downloadTask.getAppSize();
      if (appSize - downloadTask.getDownloadSize() + LEFT_SPACE < sdAvailable-appSize) {
        return true;
      } else {
        result = false;
      }
    } else {
      result = false;
    }
    if (!result)
      HiLog.d(TAG, "error isSDCardSpaceAvailable false: " + sdAvailable);

    return result;
  }

  //sdcard mode, reload from breakpoint.
  private int processSDCardModeDownload(DownloadTask downloadTask,PrepareDownloadListener prepareDownloadListener) {
    // Mirror of processDataModeDownload for a file on external storage: it keeps going there if
    // there is room, otherwise it moves a usable file into the private files directory or restarts
    // there, and fails with 2 when neither side has room. Unlike the flash version, it checks only
    // the main save file, and its restart path always sizes the parts from appSize.
    int result = 0;
    print("processSDCardModeDownload");
    boolean isDownloadFileExist = true;
    if (!downloadTask.getSaveFile().exists()) {
      isDownloadFileExist = false;
    } else {
      if (downloadTask.getSaveFile().length() < downloadTask.getDownloadSize()) {
        isDownloadFileExist = false;
        print("Download File length error, isDownloadFileExist set to false!");
      }else{
        print("Download File right, isDownloadFileExist set to true!");
      }
    }
    
    if(isSDCardSpaceAvailable(downloadTask)) {
      result = processDownloading(downloadTask,prepareDownloadListener);
    } else if (isDataSpaceAvailable(downloadTask)) {
      if (isDownloadFileExist) {
        File myFile = downloadTask.getSaveFile();
        if (myFile != null && myFile.exists()) {
          String fileBak = getContext().getFilesDir().toString();
          File manifest_bak = new File(fileBak+File.separator+downloadTask.getFileName());
          try {
            FileUtils.copyFile(myFile, manifest_bak);
          } catch (IOException e) {
            e.printStackTrace();
            myFile.renameTo(manifest_bak);
          }
          
          FileUtil.deleteDownloadFileWithResult(myFile);
          if (!manifest_bak.exists()) {
            deleteDownloadTask(downloadTask);
            result = createDownloadTaskForSmartTV(downloadTask,prepareDownloadListener);
          } else {
            downloadTask.setSavePath(fileBak);
            downloadTask.setSaveFile(manifest_bak);
            result = processDownloading(downloadTask,prepareDownloadListener);
          }
        } else {
          print("Some error happens");
          result = 9;
          downloadTask.setState(DownloadContext.FAILED);
          downloadTask.setErrorCode(9);
          reportDownloadFailed(downloadTask);
        }
      } else {
        print("File not exists & to download new task.");
        FileUtil.deleteDownloadFileWithResult(downloadTask.getSaveFile());
        downloadTask.getParts().clear();
        deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
        long downloadFileSize = downloadTask.getAppSize();
        // Same range split. Example: size 7 with 1 thread gives a part length of 8, but the single
        // part is also the last one, so it covers 7 bytes from offset 0.
        long partLength = downloadFileSize / downloadTask.getThreadSize() + 1;
        for (int i = 0; i < downloadTask.getThreadSize(); i++) {
          long length = partLength;
          if (i == downloadTask.getThreadSize() - 1) {
            length = downloadFileSize - i * partLength;
          }
          Part part = new Part(i * partLength, length, 0,
              downloadTask.getTaskId(), i+1);
          downloadTask.getParts().add(part);
        }
        print("______" + "reCreate downloadTask's partList, part list size:" + downloadTask.getParts().size());
        insertDownloadingThread(downloadTask);

        String fileBak = getContext().getFilesDir().toString();
        try {
          FileOutputStream output = getContext().openFileOutput(downloadTask.getFileName(), Context.MODE_PRIVATE);
          output.close();
          downloadTask.setSaveFile(getContext().getFileStreamPath(downloadTask.getFileName()));
        } catch (IOException e) {
          e.printStackTrace();
        }
        downloadTask.setSavePath(fileBak);
        result = processDownloading(downloadTask,prepareDownloadListener);
      }
    } else {
      result = 2;
      downloadTask.setState(DownloadContext.FAILED);
      downloadTask.setErrorCode(2);
      reportDownloadFailed(downloadTask);
    }
    
    return result;
  }

  /**
   * 启动downloadThread抓取应用数据
   * 
   * @param downloadTask
   * @return
   */
  private int processDownloading(DownloadTask downloadTask, PrepareDownloadListener prepareDownloadListener) {
    // An empty parts list means no ranges were ever recorded, so they are built and stored,
    // replacing any thread rows, before threads start. Each part then gets its own DownloadThread
    // queued in the pool, and resume is reported. A MalformedURLException thrown on the way
    // returns 17 and any other exception returns 3; in both cases the failed state is also written
    // to the database.
    int result = 0;
    
    try {
      HiLog.d(TAG, "r.getParts().size():" + downloadTask.getParts().size());
      if (downloadTask.getParts().size() == 0) {
        long downloadFileSize = 0;
        if (downloadTask.isPatchTask()) {
          downloadFileSize = downloadTask.getPatchFileSize();
        } else {
          downloadFileSize = downloadTask.getAppSize();
        }
        
        // Example: size 1 with 2 threads gives a part length of 1, so part 1 covers byte 0 and
        // part 2 has length 0.
        long partLength = downloadFileSize / downloadTask.getThreadSize()
            + 1;
        for (int index = 0; index < downloadTask.getThreadSize(); index++) {
          long length = partLength;
          if (index == downloadTask.getThreadSize() - 1) {
            length = downloadFileSize - index * partLength;
          }
          Part part = new Part(index * partLength, length, 0,
              downloadTask.getTaskId(), index+1);
          downloadTask.getParts().add(part);
        }
        HiCommonService.getInstance().getDownloadService().deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
        HiCommonService.getInstance().getDownloadService().insertDownloadingThread(downloadTask);
      }
      if(DownloadThreadPool.getDownloadingNum() < DownloadThreadPool.DOWNLOADTASKNUM) {
        downloadTask.setThreadStart(true);
      }else{
        downloadTask.setThreadStart(false);
      }
      // Unlike createDownloadTaskForSmartTV, this loop follows the actual parts list, so a task
      // loaded with a different number of saved parts than threadSize gets one thread per saved
      // part.
      for (int index = 0; index < downloadTask.getParts().size(); index++) {
        Part part = downloadTask.getParts().get(index);
        DownloadThread downloadThread = new DownloadThread(this, downloadTask,
            part,prepareDownloadListener);
        addDownloadThread(downloadThread);
      }
      reportDownloadResume(downloadTask);
    } catch (MalformedURLException me) {
      me.printStackTrace();
      result = 17;
      downloadTask.setState(DownloadContext.FAILED);
      downloadTask.setErrorCode(result);
      updateDownloadStatus(downloadTask.getTaskId(), downloadTask.getState().getStateValue(), downloadTask.getErrorCode(), null);
      print("_____update downloadTask error status in db succ!"+ me.toString());
      reportDownloadFailed(downloadTask);
    } catch (Exception e) {
      e.printStackTrace();
      result = 3;
      downloadTask.setState(DownloadContext.FAILED);
      downloadTask.setErrorCode(3);
      updateDownloadStatus(downloadTask.getTaskId(), downloadTask.getState().getStateValue(), downloadTask.getErrorCode(), null);
      print("_____update downloadTask error status in db succ!"+ e.toString());
      reportDownloadFailed(downloadTask);
    }
    return result;
  }
  
  /**
   * 当用户点击某一个任务的启动下载提交到SMART后，参数中downloadTask有自己的模块、包名、版本code、size
   */
  public int resumeDownloadTaskForSmartTV(DownloadTask downloadTask,PrepareDownloadListener prepareDownloadListener) 
  {
    // Returns 0 and does nothing when the task is already Downloading or Finished. Otherwise it
    // validates the task, checks the network, then lets FileUtil.getAppDownloadMode on the current
    // save path pick the branch. -1 deletes the task (reporting it cancelled) and creates it again
    // from scratch, 0 resumes from flash, 1 resumes from external storage, and any other value
    // fails with 9. The state is set to DOWNLOADING before either process method runs.
    int result = 0;
    if (!(downloadTask.getState() instanceof Downloading) && !(downloadTask.getState() instanceof Finished)) {
      print("GoInto resumeDownloadTaskForSmartTV(For SmartTV)" + downloadTask.getAppPackName());
      /**
       * Step1 check input downloadTask is valid or not
       */
      result = checkDownloadTask(downloadTask);
      if (result != 0) {
        return result;
      }
      
      /**
       * Step2 check network is avaiable
       * Step3 check App Downloading Mode: '0' is data mode,1 sdcard mode
       */
      result = checkEnvironmentValid(downloadTask);
      if (result == 0) {
        int downloadType = FileUtil.getAppDownloadMode(downloadTask.getSavePath());
        if (downloadType == -1) {  
          deleteDownloadTask(downloadTask);
          result = createDownloadTaskForSmartTV(downloadTask,prepareDownloadListener);
        } else if (downloadType == 0) {
          downloadTask.setState(DownloadContext.DOWNLOADING);
          result = processDataModeDownload(downloadTask,prepareDownloadListener);
        } else if (downloadType == 1){
          downloadTask.setState(DownloadContext.DOWNLOADING);
          result = processSDCardModeDownload(downloadTask,prepareDownloadListener);
        } else {
          result = 9;
          print("process error Download");
          downloadTask.setState(DownloadContext.FAILED);
          downloadTask.setErrorCode(result);
          reportDownloadFailed(downloadTask);
        }
      }
    }
   
    return result;
  }
  
  /**
   * 对状态为未下载（PAUSE、FAILED）的任务重新启动下载
   */
  @Override
  public void startAllDownloadTask() {
    // Each task goes through doDownloadTask, so threadStart is cleared and the task is matched in
    // the context again by package and session. The result codes are discarded.
    List<DownloadTask> pauseAndFailedTaskList = getDownloadContext().getPauseAndFailedTasks();
    for (DownloadTask downloadTask : pauseAndFailedTaskList) {
      doDownloadTask(downloadTask);
    }
  }
  
  @Override
  public void startBatchDownloadTask(List<DownloadTask> updateAppList) {
    // The tasks do not need to be in the context already; a task without a match is created as a
    // new one. The result codes are discarded.
    for (DownloadTask downloadTask : updateAppList){
      doDownloadTask(downloadTask);
    }
  }
  
  @Override
  public void pauseDownloadTask(DownloadTask downloadTask) {
    // Finished tasks are left alone. Any other task is paused in memory, has its speed zeroed, is
    // reported, and is written to the database with status 1, error code 0 and end date 0, the
    // same values pauseAllUpgradeDownloadTask writes.
    if (downloadTask != null && !(downloadTask.getState() instanceof Finished) ) {
      downloadTask.setState(DownloadContext.PAUSE);
      downloadTask.setSpeed(0);
      reportDownloadPause(downloadTask);
      getDbService().updateDownloadStatus(downloadTask.getTaskId(), 1, 0, 0L);
      HiLog.d("DownloadThread", "DownloadThread: " +  downloadTask.getState().toString());
    }
  }
  
  @Override
  public void pauseAllDownloadTask() {
    // Only tasks the context lists as downloading are paused in memory, but the database is
    // changed with one updateDownloadingToPause call covering all downloading rows.
    List<DownloadTask> downloadingTaskList = getDownloadContext().getDownloadingTasks();
    for(DownloadTask downloadTask:downloadingTaskList){
      downloadTask.setState(DownloadContext.PAUSE);
      downloadTask.setSpeed(0);
      reportDownloadPause(downloadTask);      
    }
    getDbService().updateDownloadingToPause();
  }

  @Override
  public void pauseAllUpgradeDownloadTask() {
    // Unlike pauseAllDownloadTask, the database is updated once per upgrade task rather than in
    // one bulk call.
    List<DownloadTask> upgradeDownloadingTaskList = getDownloadContext().getUpgradeDownloadingTasks();
    for(DownloadTask downloadTask:upgradeDownloadingTaskList){
      downloadTask.setState(DownloadContext.PAUSE);
      downloadTask.setSpeed(0);
      reportDownloadPause(downloadTask);
      getDbService().updateDownloadStatus(downloadTask.getTaskId(), 1, 0, 0L);
    }
  }

  @Override
  public void cancelDownloadTask(DownloadTask downloadTask)
  {
    // Only tasks the context counts as unfinished are cancelled. Cancel is reported before the
    // database delete. The context entry and the save file are removed only if that delete
    // succeeded, and the file is deleted later by a FileDeleteThread built with the file, a null
    // list and 0. Unlike deleteDownloadTask, no patch or .tmp files are queued and appointment
    // tasks get no special treatment.
    if (downloadTask != null && getDownloadContext().isDownloadTaskUnfinished(downloadTask)) {
      if (downloadTask.getState() instanceof Downloading) {
        downloadTask.setState(DownloadContext.PAUSE);
      }
      reportDownloadCancel(downloadTask);
      boolean isDeleteSucc = deleteDownloadingThreadAndDownloadTask(downloadTask.getTaskId());
      if (isDeleteSucc) {
        print("******" + "cancelSingleDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:" + downloadTask.getAppName() + ") succ!");
        print("******" + "Next to remove downloadTask(appName:" + downloadTask.getAppName() + ") from downloadContext List and delete its File on disk!");
        getDownloadContext().removeDownloadTask(downloadTask.getTaskId());
        FileDeleteThread fileDeleteThread = new FileDeleteThread(downloadTask.getSaveFile(), null, 0);
        addFileDeleteThread(fileDeleteThread);
        print("******" + "cancelSingleDownloadTask for " + downloadTask.getAppName() + " exec succ!");
        print("-----------------------------------------------------------");
      } else {
        print("******" + "cancelSingleDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:" + downloadTask.getAppName() + ") Fail! Exit!!!");
      }
    }
  }
 
  /**
   * Unlike cancelDownloadTask, this does not check that each task is unfinished; the two callers
   * here pass the context's unfinished lists. Files of tasks whose records were deleted are
   * collected and handed to a single FileDeleteThread as a list with 1. A null or empty list does
   * nothing.
   */
  public void batchCancelDownloadTask(List<DownloadTask> downloadTaskList)
  {
    if (downloadTaskList != null && downloadTaskList.size() > 0) {
      List<File> delDownloadFileList = new ArrayList<File>();
      for (DownloadTask downloadTask : downloadTaskList) {  
        if (downloadTask.getState() instanceof Downloading) {
          downloadTask.setState(DownloadContext.PAUSE);
        }
        reportDownloadCancel(downloadTask);
        boolean isDeleteSucc = deleteDownloadingThreadAndDownloadTask(downloadTask.getTaskId());
        if (isDeleteSucc) {
          print("******" + "cancelDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:" + downloadTask.getAppName() + ") succ!");
          getDownloadContext().removeDownloadTask(downloadTask.getTaskId());       
          delDownloadFileList.add(downloadTask.getSaveFile());
          print("******" + "cancelDownloadTask for " + downloadTask.getAppName() +" exec succ! file:"+ downloadTask.getSaveFile().getPath());
          print("----------------------------------------------------------");
        } else {
          print("******" + "cancelDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:" + downloadTask.getAppName() + ") Fail! Exit!!!");
        }
      }
      if (delDownloadFileList != null && delDownloadFileList.size() > 0) {
          print("delDownloadFileList Size:" + delDownloadFileList.size());
        FileDeleteThread fileDeleteThread = new FileDeleteThread(null, delDownloadFileList, 1);
        addFileDeleteThread(fileDeleteThread);
      }
    }
  }

  @Override
  public void CancelAllDownloadTask() {
    batchCancelDownloadTask(getDownloadContext().getUnfinishedTasks());
  }

  @Override
  public void CancelAllUpgradeDownloadTask() {
    batchCancelDownloadTask(getDownloadContext().getUnfinishedUpgradeTasks());
  }
  
  @Override
  public void deleteDownloadTask(DownloadTask downloadTask) {
    // Cancel is reported first, then deleteDownloadTask(long) decides what happens to the record,
    // so an appointment task younger than three months is reset rather than removed. On success
    // the save file and its ".tmp" sibling are queued for deletion. Patch tasks also queue the
    // patch file and its ".tmp", and video tasks queue the other files in the save directory whose
    // names start with the file name.
    if (downloadTask != null) {
      if (downloadTask.getState() instanceof Downloading) {
        downloadTask.setState(DownloadContext.PAUSE);
      }
      reportDownloadCancel(downloadTask);
      boolean isDeleteSucc = deleteDownloadTask(downloadTask.getTaskId());
      if (isDeleteSucc) {
        print("??????"+"deleteSingleDownloadTask: delete DownloadTask in db for " + downloadTask.getAppName() + " succ!");
        FileDeleteThread fileDeleteThread = new FileDeleteThread(downloadTask.getSaveFile(), null, 0);
        addFileDeleteThread(fileDeleteThread);
        File delFile = new File(downloadTask.getSaveFile().getAbsolutePath()+".tmp");
        FileDeleteThread fileDeleteThreadTmp = new FileDeleteThread(delFile, null, 0);
        addFileDeleteThread(fileDeleteThreadTmp);
        
        if (downloadTask.isPatchTask()) {
          FileDeleteThread filePatchDeleteThread = new FileDeleteThread(downloadTask.getPatchSaveFile(), null, 0);
          addFileDeleteThread(filePatchDeleteThread);
          File delFilePatch = new File(downloadTask.getPatchSaveFile().getAbsolutePath()+".tmp");
          FileDeleteThread filePatchDeleteThreadTmp = new FileDeleteThread(delFilePatch, null, 0);
          addFileDeleteThread(filePatchDeleteThreadTmp);
        } else if (CommonTools.isVideoTask(downloadTask)) {
          try {
            File savePathFiles = new File(downloadTask.getSavePath());
            if (savePathFiles != null && savePathFiles.exists()) {
              File[] savePathFile = savePathFiles.listFiles();
              if (savePathFile != null && savePathFile.length > 0) {
                List<File> delFileList = new ArrayList<File>();
                boolean flag = false;
                String fileName = downloadTask.getFileName();
                print("******"+"deleteSingleDownloadTask fileName "+fileName);
                // Example: "clip.mp4.cipher" gives the prefix "clip.mp4", so "clip.mp4.idx"
                // matches. The name is cut at the first ".cipher", which also drops anything after
                // it.
                if (fileName.endsWith(".cipher")) {
                  fileName = fileName.substring(0, fileName.indexOf(".cipher"));
                }
                // delete the other files of the video that share its name prefix
                for (int i = 0; i < savePathFile.length; i++) {
                  // The save file itself is left out because it is already queued above.
                  if (savePathFile[i].getName().startsWith(fileName) && !downloadTask.getSaveFile().getAbsolutePath().equals(savePathFile[i].getAbsolutePath()) ) {
                    flag = true;
                    delFileList.add(savePathFile[i]);
                  }
                }
                if (flag) {
                  FileDeleteThread filePatchDeleteThread = new FileDeleteThread(downloadTask.getSaveFile(), delFileList, 1);
                  addFileDeleteThread(filePatchDeleteThread);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        print("******"+"deleteSingleDownloadTask for " + downloadTask.getAppName() + " exec succ!");
      } else {
        print("??????"+"deleteSingleDownloadTask: delete DownloadTask in db for " + downloadTask.getAppName() + " fail! deleteDownloadTask exec fail!!!");
      }
    }
  }
  
  /**
   * Only Finished tasks are deleted; unfinished tasks in the list are skipped and are handled by
   * the cancel methods instead.
   */
  public void batchDeleteDownloadTask(List<DownloadTask> downloadTaskList) {
    if (downloadTaskList != null && downloadTaskList.size() > 0) {
      for (DownloadTask downloadTask : downloadTaskList) {
        if (downloadTask.getState() instanceof Finished) {
          deleteDownloadTask(downloadTask);
        }
      }
    }
  }
  
  @Override
  public void deleteAllDownloadTask() {
    // Passes every task in the context, but batchDeleteDownloadTask then deletes only the finished
    // ones.
    batchDeleteDownloadTask(getDownloadContext().getAllTasks());
  }

  @Override
  public void deleteAllUpgradeDownloadTask() {
    batchDeleteDownloadTask(getDownloadContext().getUpgradeFinishedTasks());
  }

  @Override
  public void deleteDownloadTaskAfterInstall(String packName, String apkVersion)
  {
    // The task comes from the database lookup, and deleteDownloadTask(long) then looks its id up
    // in the context. If the context has no task with that id, nothing is deleted and the failure
    // is logged.
    DownloadTask downloadTask = getFinishedDownloadTaskByPackNameAndVersionCode(packName, apkVersion);
    if (downloadTask != null) {
      print("!!!!!!!!!!!!"+"DownloadTask is not null! TaskId:"+ downloadTask.getTaskId());
      deleteDownloadTask(downloadTask);
    } else {
      print("!!!!!!!!!!!!"+"***Install delete:DownloadTask is null!");
    }
  }

  /**
   * Threads are only queued here; when they run is up to DownloadThreadPool.
   */
  private void addDownloadThread(DownloadThread downloadThread)
  {
    DownloadThreadPool.addTask(downloadThread);
  }

  /**
   * File deletions are queued through the pool's addFileDeleteTask, so they run apart from the
   * calling thread.
   */
  private void addFileDeleteThread(FileDeleteThread fileDeleteThread)
  {
    DownloadThreadPool.addFileDeleteTask(fileDeleteThread);
  }

  /**
   * 调试使用LOG
   * @param msg
   */
  private static void print(String msg) {
    // Every print call in this class logs at info level under TAG.
    HiLog.i(TAG, msg, 1);
  }

  private static void printCheck(String msg) {
    HiLog.i("downloadCheck", msg);
  }

}
