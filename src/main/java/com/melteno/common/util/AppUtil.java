/*
 * Static, stateless helpers that read device and app facts from a Context or from system
 * properties. They cover the screen size class, installed packages, the app label, the debuggable
 * flag, emulator hints and memory in gigabytes. The emulator test combines two property reads, and
 * getRAM converts byte counts before passing them to Util.reserve.
 */
package com.melteno.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.melteno.common.Reflection;

public class AppUtil {

    /**
     * 判断是否平板设备
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so large and xlarge layouts count as tablets while
        // small and normal do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断应用是否已经安装
     *
     * @param packageName   包名
     * @return 是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取应用名称
     *
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();

        int labelRes = info.labelRes;
        // The localized resource is used when labelRes is nonzero, otherwise nonLocalizedLabel. A
        // null or empty result falls back to the package name.
        String appName = labelRes == 0
                ? (info.nonLocalizedLabel == null ? null : info.nonLocalizedLabel.toString())
                : context.getString(labelRes);

        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        return context.getPackageName();
    }

    public static boolean isAppDebuggable(Context context)
    {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEmulator() {
        return mayOnEmulatorViaQEMU() || isEmulatorFromAbi();
    }

    private static boolean mayOnEmulatorViaQEMU() {
        String kernelQemu = Reflection.getProp("ro.kernel.qemu");
        return "1".equals(kernelQemu);
    }

    private static boolean isEmulatorFromAbi() {
        String abi = Reflection.getProp("ro.product.cpu.abi");
        if (abi == null)
            return false;

        // An empty ABI returns false, and any value containing x86, such as x86_64, counts as an
        // emulator.
        if (!TextUtils.isEmpty(abi) && abi.contains("x86")) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备RAM信息
     * @param context
     * @return double[] {availMem, totalMem}
     */
    public static double[] getRAM(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(outInfo);

        long totalMem = outInfo.totalMem;
        long freeMem  = outInfo.availMem;

        // Dividing by 1024.0 first makes the math floating point, so 4294967296 bytes gives 4.0
        // rather than an integer result.
        double totalGB = totalMem / 1024.0 / 1024 / 1024;
        double freeGB = freeMem / 1024.0 / 1024 / 1024;

        // Free memory comes first and total second, matching the documented {availMem, totalMem}
        // order.
        return new double[]{Util.reserve(freeGB, 2), Util.reserve(totalGB, 2)};
    }
}
