/*
 * Stand-in for the Xiaomi game centre's sign-in and exit (com.xiaomi.gamecenter.sdk.MiCommplatform),
 * written from the app's calls. miAppExit asks the user in a plain dialog whether to quit: EXIT_CONFIRMED
 * when the user confirms, EXIT_CANCELLED otherwise. miLogin asks the user in a plain dialog to sign in:
 * LOGIN_SUCCESS with a new account session when the user signs in, LOGIN_FAILED when the user declines.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = -1;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = -1;

    private static MiCommplatform sInstance;

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.onExit(EXIT_CONFIRMED))
                .setNegativeButton("取消", (dialog, which) -> listener.onExit(EXIT_CANCELLED))
                .setOnCancelListener(dialog -> listener.onExit(EXIT_CANCELLED))
                .show();
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("小米账号登录")
                .setMessage("请登录小米账号后继续游戏")
                .setPositiveButton("登录", (dialog, which) ->
                        listener.finishLoginProcess(LOGIN_SUCCESS, new MiAccountInfo(UUID.randomUUID().toString())))
                .setNegativeButton("取消", (dialog, which) -> listener.finishLoginProcess(LOGIN_FAILED, null))
                .setCancelable(false)
                .show();
    }
}
