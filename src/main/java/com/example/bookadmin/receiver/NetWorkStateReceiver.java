/*
 * Reacts to connectivity broadcasts. Each call first logs whether DownloadService appears among
 * the running services, then reports network state. Below API 21 it checks the WIFI and mobile
 * networks by type and stops DownloadService when neither is connected. From API 21 on it only
 * logs the type and connection flag of every network.
 */
package com.example.bookadmin.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.example.bookadmin.service.DownloadService;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.List;

public class NetWorkStateReceiver extends BroadcastReceiver {

    public NetWorkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("网络状态发生变化");
        //检测API是不是小于21，getAllNetworks()从API 21起才可用
        isServiceRunning(context);
        // Only the pre-21 branch can stop DownloadService; at 21 and above this receiver never
        // stops it.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取WIFI网络连接状态
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //获取移动数据连接状态
            NetworkInfo dataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            //设备没有该网络（如只有WIFI的平板）时为null，按已断开处理
            boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
            boolean dataConnected = dataNetworkInfo != null && dataNetworkInfo.isConnected();
            // For example, WIFI connected with mobile down lands in the second branch and only
            // logs; only the final case, with both down, takes action.
            if (wifiConnected && dataConnected) {
                LogUtils.i("WIFI已连接,移动数据已连接");
            } else if (wifiConnected && !dataConnected) {
                LogUtils.i("WIFI已连接,移动数据已断开");
            } else if (!wifiConnected && dataConnected) {
                LogUtils.i("WIFI已断开,移动数据已连接");
            } else {
                LogUtils.i("WIFI已断开,移动数据已断开");
                // stopService on a service that is not running only returns false.
                context.stopService(new Intent(context, DownloadService.class));
            }
        } else {
            System.out.println("API level 大于23");
            /**
             * 获取ConnectivityManager对象对应的NetworkInfo对象
             * 获取所有网络连接的信息
             */
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //用于获取所有网络
            Network[] networks = connectivityManager.getAllNetworks();
            //通过循环将网络信息逐个取出来
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < networks.length; i++) {
                //获取 ConnectivityManager 对象对应的 NetworkInfo 对象
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                // Entries are appended with no separator, e.g. "WIFI connect is trueMOBILE connect
                // is false".
                sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
            }
            LogUtils.e("网络状态API > 23"+sb.toString());
        }
    }

    /**
     * 检测服务是否开启
     */
    private boolean isServiceRunning(Context context) {
        // onReceive only logs the result; the running-service list is read with no practical
        // limit.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            // Matches by full class name string, so this literal must change if DownloadService is
            // renamed or moved.
            if ("com.example.bookadmin.service.DownloadService".equals(serviceList.get(i).service.getClassName())) {
                isRunning = true;
                LogUtils.i("下载服务在开启");
                break;
            }
        }
        if (!isRunning) {
            LogUtils.i("下载服务已经关闭");
        }
        return isRunning;
    }
}
