/*
 * Static helpers that gather client and device descriptors: package name, fixed version and build
 * strings, a device identifier, model, OS level, screen metrics and network class. They also read
 * text assets, check whether a package is installed and test whether a package is in the
 * foreground. The methods hold no state between calls. UDID falls back from the telephony device
 * id to a digest of the Wi-Fi MAC address, and NETCLS delegates to
 * NetStatusWatcher.detectNetStatus.
 */
package com.evsato.android.component.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

public class MobileClientInfo {

    public static boolean CLIENT_STATUS = true;

    public static String APP(Context context) {
        return context.getPackageName();
    }

    public static String VER(Context context) {
        return "3.0.5";
    }

    public static String BUILD(Context context) {
        return "511";
    }

    public static String UDID(Context context) {
        String udid;

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the telephony device id when it is non-empty. Otherwise it hashes the Wi-Fi MAC
        // address with DigestUtil.digest, and it returns an empty string when neither is
        // available. getDeviceId is queried up to three times on this path.
        if (tm.getDeviceId() == null || tm.getDeviceId().equals("")) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (!TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                udid = DigestUtil.digest(wifiInfo.getMacAddress());
            } else {
                udid = "";
            }

        } else {
            udid = tm.getDeviceId();
        }
        return udid;
    }

    public static String DEV(Context context) {
        return Build.MODEL;
    }

    public static String PLATFORM() {
        return "Android";
    }

    public static String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /***
     * device info
     */

    public static String OS(Context context) {
        // Reports the API level rather than the release name, e.g. SDK 23 gives "Android 23".
        return "Android " + Build.VERSION.SDK_INT;
    }

    public static String BRAND() {
        return Build.BRAND;
    }

    public static String MODEL() {
        return Build.MODEL;
    }

    public static String DISPLAY() {
        return Build.DISPLAY;
    }

    public static String RESOLUTION(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Produces e.g. "density:2.0,width:1080,height:1920"; density is a float, so it always
        // prints with a decimal point.
        final StringBuilder builder = new StringBuilder("density:");
        builder.append(displayMetrics.density).append(",");
        builder.append("width:").append(displayMetrics.widthPixels).append(",");
        builder.append("height:").append(displayMetrics.heightPixels);

        return builder.toString();

    }

    public static String NETCLS(Context context) {
        // Yields the status name without its leading underscore, e.g. WIFI, 4G or NONE.
        return NetStatusWatcher.detectNetStatus(context).getName();
    }



    public static String readAssetResource(Context context, String strAssetsFile) {
        // Returns "generic" only when the asset cannot be opened; a read error partway through
        // still returns whatever text was read before it.
        String ret = "generic";
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(strAssetsFile);
            ret = getStringFromInputStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static String getStringFromInputStream(InputStream inputStream)
    {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(inputStream));
            // readLine strips line terminators and none are added back, so multi-line content is
            // joined, e.g. "a\nb" becomes "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    // Closing the reader also closes the wrapped asset stream; close failures are
                    // ignored.
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return sb.toString();

    }
    /**
     * 判断某应用是否安装
     */
    public static boolean isAvailable(Context context, String packageName){
        // A null or empty name returns false without asking the package manager; otherwise
        // NameNotFoundException from getPackageGids is what signals that the package is not
        // installed.
        if(!TextUtils.isEmpty(packageName)){
            final PackageManager packageManager = context.getPackageManager();
            try {
                packageManager.getPackageGids(packageName);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getForegroundPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the top of the stack; the list may be empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if(runningTaskInfo != null && !runningTaskInfo.isEmpty()){
            return runningTaskInfo.get(0).topActivity.getPackageName();
        }
        return null;
    }

    public static boolean getClientStatus(Context context, String packagename){
        String fgClientPackage = getForegroundPackageName(context);
        if(TextUtils.isEmpty(fgClientPackage)){
            return false;
        }else {
            // Uses contains rather than equals, so a foreground package such as com.app.debug also
            // matches com.app.
            return fgClientPackage.contains(packagename);
        }
    }

    public static boolean getClientStatus(Context context)
    {
        return getClientStatus(context, context.getPackageName());
    }

    public static String getAppVersionWithCode(Context context){
        String version="";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName + "." +packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
