/*
 * Checks whether an app, a service or an activity class is running by asking the ActivityManager
 * system service for running tasks or services and comparing names with the given string; no state
 * is kept between calls.
 */
package com.example.bookadmin.tools.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {
	// 根据包名判断app是否运行
	public static boolean isAppRunning(Context context,String packageName){
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 tasks are read, and each matches by the package of its base activity.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		if(list.size() > 0){
			for (ActivityManager.RunningTaskInfo info:list) {
				if(info.baseActivity.getPackageName().equals(packageName)){
					isAppRunning = true;
					break;
				}
			}


		}

		return isAppRunning;
	}
	/**
	 * 判断服务是否运行中
	 * @return true:运行中;false:其他状态
	 */
	public static boolean isServiceRunning(Context context,String serviceName){
		boolean isServiceRunning = false;
		ActivityManager  am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rsi = am.getRunningServices(200);

		if(rsi.size() > 0 ){
			for (ActivityManager.RunningServiceInfo info:rsi) {
				// Compares the full component class name, so serviceName must be fully qualified;
				// at most 200 services are read.
				if(info.service.getClassName().equals(serviceName)){
					isServiceRunning = true;
					break;
				}
			}
		}

		return isServiceRunning;
	}


	/**
	 * 判断类是否运行在前台
	 */
	public static boolean isForeground(Context context, String cls) {
		if (context == null || TextUtils.isEmpty(cls)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is read, so true needs an exact class name match with its top
		// activity.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (cls.equals(cpn.getClassName()))
				return true;
		}
		return false;
	}
}
