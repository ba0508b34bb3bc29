/*
 * Merges a downloaded patch into a full APK once a patch download finishes, and falls back to a
 * whole-file download when the task is not finished afterwards. The entry method marks the task as
 * patching and picks a merge path by the patch file's detected type. It then re-checks the task
 * and either marks it finished or rebuilds its parts for a full download. Both merge helpers build
 * the new file from the installed APK path that PatchHelper returns for the package.
 */
package com.zalmevik.hiphone.base.patchutil;

import com.zalmevik.cde.store.util.FileTypeUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.FileUtil;
import com.zalmevik.hitv.util.HiCommonService;
import com.zalmevik.smartupdate.bspatch.PatchHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PatchUtil {
	/**
	 * 补丁下载完成后合并差量补丁, 更新downloadService; 合并成功则任务状态改为完成, 否则改回全量下载并置为失败.
	 * @param downloadtask
	 * @return 始终返回false
	 */
	public static boolean processDiffFinishTask(DownloadTask downloadtask) {
		String packageName = null;
		
		if(null == downloadtask) {
			return false;
		}
		
		packageName = downloadtask.getAppPackName();
		
		// Only a finished patch task is handled; any other task reaches the false return
		// unchanged.
		if(CommonTools.isDownloadTaskFinish(downloadtask)){
			if(downloadtask.isPatchTask()){
				downloadtask.setState(DownloadContext.PATCHING);
				//重新addtask, 更新状态为PATCHING
				HiCommonService.getInstance().getDownloadContext().addDownloadTask(downloadtask);
				HiCommonService.getInstance().getDownloadService().reportDownloadPatching(downloadtask);
				File patch = downloadtask.getPatchSaveFile();
				
				// An absent or empty patch file skips every merge step and goes straight to the
				// re-check below.
				if(null != patch && patch.exists() && patch.length() > 0){
					HiLog.d("patch task begin:" + downloadtask.getSaveFile().getAbsolutePath() 
							+ " PatchSaveFile:" + downloadtask.getPatchSaveFile().getAbsolutePath()
					+ " packageName:" + PatchHelper.getInstance(HiAppBaseStore.context).getApkFilePath(packageName));
					//合并差量补丁
					if("bsdiff".equalsIgnoreCase(FileTypeUtil.getFileType(patch.getAbsolutePath()))) {
						processBspatch(downloadtask, patch);
					} else if("diff".equalsIgnoreCase(FileTypeUtil.getFileType(patch.getAbsolutePath()))) {
						//未压缩的diff文件不在此处合并
					} else if("gzip".equalsIgnoreCase(FileTypeUtil.getFileType(patch.getAbsolutePath()))) {
						//先转成差量文件，然后合并差量文件
						processGzip(downloadtask);
					}
				}
				//判断合并补丁是否有问题
				if(CommonTools.isDownloadTaskFinish(downloadtask)) {
					downloadtask.setState(DownloadContext.FINISHED);
				} else {
					HiLog.d("processDiffFinishTask failed:"+downloadtask.getAppPackName());
					//改回全量更新，删除补丁包和下载的文件，然后再下载整文件
					downloadtask.setPatchTask(false);
					downloadtask.setState(DownloadContext.FAILED);
					downloadtask.setDownloadSize(0);
	    			downloadtask.getParts().clear();
					long processSize = downloadtask.isPatchTask() ? downloadtask.getPatchFileSize() : downloadtask.getAppSize();
					// Splits the size across the threads, adding one to each block; the last part
					// takes the remainder. Example: size 1000 with 3 threads gives blockSize 334,
					// and parts start at 0, 334 and 668, the last with length 332.
					long blockSize = processSize / downloadtask.getThreadSize() + 1;
					DownloadService downloadService = HiCommonService.getInstance().getDownloadService();
					for(int i = 0; i < downloadtask.getThreadSize(); i++) {
						long currentBlockSize = blockSize;
						if(i == downloadtask.getThreadSize()-1){
							currentBlockSize = processSize - i * blockSize;
						}
						Part part = new Part(i * blockSize, currentBlockSize, 0, downloadtask.getTaskId(), i + 1);
						downloadtask.getParts().add(part);
						// Each new part is also written to the download service, so the stored
						// per-thread progress matches the reset task.
						downloadService.updateDownloadingThreadSize(part.getTaskId(), part.getBegin(), part.getCurrentLength());
					}
					//清除差量文件
					FileUtil.deleteDownloadFile(downloadtask.getPatchSaveFile());
		    		FileUtil.deleteDownloadFile(downloadtask.getSaveFile());					
					downloadtask.setErrorCode(25);
					downloadService.reportDownloadFailed(downloadtask);
					downloadService.updateDownloadStatus(downloadtask.getTaskId(), downloadtask.getState().getStateValue(), downloadtask.getErrorCode(), null);
				}
				//重新addtask, 覆盖掉之前的状态PATCHING
				HiCommonService.getInstance().getDownloadContext().addDownloadTask(downloadtask);
			}
		}
		return false;
	}

	/**
	 * Applies a bsdiff patch, with the installed APK as the old file and the task's save file as
	 * the output.
	 */
	private static void processBspatch(DownloadTask downloadtask, File patch) {
		String packageName = downloadtask.getAppPackName();
		int result = 0;
		FileUtil.chmodFile(patch);
		//用bspatch库对object文件打补丁
		File toFile = downloadtask.getSaveFile();
		result = PatchHelper.getInstance(HiAppBaseStore.context).patchFile(PatchHelper.getInstance(HiAppBaseStore.context).getApkFilePath(packageName), downloadtask.getSaveFile().getAbsolutePath(), patch.getAbsolutePath());
		// The result code is only logged; success is judged later by the caller's finish check.
		HiLog.d("patch task end:" + result);
		// The patch file is deleted whether or not patching worked.
		FileUtil.deleteDownloadFile(patch);
		if(null != toFile && toFile.length() > 0) {
			FileUtil.chmodFile(toFile);
		}
	}

	/**
	 * Unpacks the gzip patch beside itself with a .unzip suffix, then merges by the unpacked type:
	 * a diff goes through GDiffPatcher, a bsdiff through processBspatch, and any other type leaves
	 * the save file untouched.
	 */
	private static void processGzip(DownloadTask downloadtask) {
		String packageName = downloadtask.getAppPackName();
		File patch = downloadtask.getPatchSaveFile();

		GDiffPatcher gp=new GDiffPatcher();
		String patchDiffRealString = patch.getAbsolutePath()+".unzip";
		File patchDiffRealFile = new File(patchDiffRealString);
		GDiffPatcher.unGZip(patch.getAbsolutePath(),patchDiffRealString);
		HiLog.d("GDiffPatcher unGZip end:" + downloadtask.getAppPackName());
		if(null != patchDiffRealFile && patchDiffRealFile.length() > 0 && "diff".equalsIgnoreCase(FileTypeUtil.getFileType(patchDiffRealString))) {
			FileUtil.deleteDownloadFile(patch);
			File apkFile = new File(PatchHelper.getInstance(HiAppBaseStore.context).getApkFilePath(packageName));
			//合并差量文件和生成文件
			File newFile = downloadtask.getSaveFile();
			// IO failures are printed and swallowed; the caller sees them only through its own
			// finish check.
			try {
				gp.patch(apkFile, patchDiffRealFile, newFile);
				HiLog.d("GDiffPatcher patch end:" + downloadtask.getAppPackName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        
			if(null != newFile && newFile.length() > 0) {
	        	FileUtil.chmodFile(newFile);
			}
			// The unpacked diff is removed after the merge attempt; in the bsdiff branch,
			// processBspatch removes it instead.
			FileUtil.deleteDownloadFile(patchDiffRealFile);
		} else if(null != patchDiffRealFile && patchDiffRealFile.length() > 0 && "bsdiff".equalsIgnoreCase(FileTypeUtil.getFileType(patchDiffRealString))){
			//解压后为bsdiff格式时用bspatch合并
			processBspatch(downloadtask, patchDiffRealFile);
		}
	}

}
