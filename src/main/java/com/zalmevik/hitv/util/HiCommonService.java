package com.zalmevik.hitv.util;

import android.content.Context;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.appmanage.service.impl.AppServiceImpl;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.database.service.impl.DbServiceImpl;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.download.service.impl.DownloadServiceImpl;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.remoteservice.service.RemoteService;

/**
 * 公共服务入口
 * One per process: holds the context and hands out the download, database, app and remote
 * services and the in-memory task registry that the download module shares.
 */
public class HiCommonService {

	private static HiCommonService instance;

	private Context context;
	private DownloadContext downloadContext;
	private DownloadService downloadService;
	private DbService dbService;
	private AppService appService;
	private RemoteService remoteService;
	private EnvironmentService environmentService;

	private HiCommonService() {
		downloadContext = new DownloadContext();
		downloadService = new DownloadServiceImpl();
		appService = new AppServiceImpl();
	}

	/**
	 * Sets the hub up on the first call that brings a context; the database is opened with that
	 * context. Later calls keep what the first one set and return the same hub.
	 */
	public static synchronized HiCommonService getInstance(Context context,
			RemoteService remoteService, EnvironmentService environmentService) {
		HiCommonService service = getInstance();
		if (service.context == null && context != null) {
			service.context = context;
			service.dbService = new DbServiceImpl(context);
		}
		if (service.remoteService == null) {
			service.remoteService = remoteService;
		}
		if (service.environmentService == null) {
			service.environmentService = environmentService;
		}
		return service;
	}

	/**
	 * Never null. Before the three-argument call the context, database, remote and environment
	 * services are null.
	 */
	public static synchronized HiCommonService getInstance() {
		if (instance == null) {
			instance = new HiCommonService();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public DownloadContext getDownloadContext() {
		return downloadContext;
	}

	public DownloadService getDownloadService() {
		return downloadService;
	}

	public DbService getDbService() {
		return dbService;
	}

	public AppService getAppService() {
		return appService;
	}

	public RemoteService getRemoteService() {
		return remoteService;
	}

	public EnvironmentService getEnvironmentService() {
		return environmentService;
	}

}
