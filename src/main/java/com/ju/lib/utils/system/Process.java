/*
 * Finds the name of the calling process by matching its pid against the running app processes that
 * ActivityManager reports.
 */
package com.ju.lib.utils.system;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class Process
{
	/**
	 * 获取当前进程名
	 * @param context
	 * @return 进程名
	 */
	public static synchronized String getProcessName(Context context) 
    { 
        String processName = null;  
        android.app.ActivityManager am = (android.app.ActivityManager)  
                context.getSystemService(Context.ACTIVITY_SERVICE);       
        List l = am.getRunningAppProcesses();         
        if (l != null)
        	{
            Iterator i = l.iterator(); 
            while (i.hasNext())  
            	{ 
                android.app.ActivityManager.RunningAppProcessInfo info = (android.app.ActivityManager.RunningAppProcessInfo)(i.next()); 
                // The first entry whose pid matches this process and whose name is non-null wins.
                if (info.pid == android.os.Process.myPid() && info.processName != null)  
                	{ 
                    processName = info.processName; 
                    break; 
                }
            } 
        }
        // Null when the process list is null or no entry matched.
        return processName; 
    }  // end getProcessName() 
}
