/*
 * Static global switches plus an optional handler: the test-ad and debug flags are read and
 * written straight through GlobalFlag.B, while exception reports and string decryption go to the
 * ExceptionHandler set by the application and are dropped when none is set.
 */
package com.ixnotia.admediation;

import com.melteno.ad.mediation.core.GlobalFlag;
import com.ixnotia.admediation.common.DGAdLog;

public class DGAdSetting
{
    private static ExceptionHandler sExceptionHandler = null;
    public interface ExceptionHandler {
        void onException(Throwable t);
        String onDecryptString(String encrypted);
    }
    public static boolean isTestAdModel() { return GlobalFlag.B.isTestAdModel(); }
    public static void setTestAdModel(boolean b) { GlobalFlag.B.setTestAdModel(b); }
    public static boolean isDebug() { return GlobalFlag.B.isDebug(); }
    public static void setDebug(boolean b) { GlobalFlag.B.setDebug(b); }
    public static ExceptionHandler getExceptionHandler(){ return sExceptionHandler; }
    public static void setExceptionHandler(ExceptionHandler handler) { sExceptionHandler = handler; }
    /**
     * Always logged first, then wrapped in a new Throwable for the handler when one is set.
     */
    public static void recordException(String message) {
        DGAdLog.e("recordException:%s", message);
        if(sExceptionHandler!=null) sExceptionHandler.onException(new Throwable(message));
    }
    /**
     * With no handler the input is ignored and an empty string comes back.
     */
    public static String getDecryptString(String encrypted) {
        if(sExceptionHandler!=null) return sExceptionHandler.onDecryptString(encrypted);
        return "";
    }

    public static void recordException(Throwable e){
        if(sExceptionHandler!=null) sExceptionHandler.onException(e);
    }
}
