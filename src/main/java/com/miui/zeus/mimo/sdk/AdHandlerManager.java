/*
 * Keeps one download task per ad info object in a single process-wide map, creating and starting
 * it on demand and tearing it down later on a background thread. obtainHandler, getHandler and the
 * removal runnable all lock on the one manager instance before touching the map. The nested
 * wrapper logs download and install events before passing some of them to the caller's listener.
 * Lookups use the ad info's equals and hashCode, so two equal info objects share one task.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.HashMap;
import java.util.Map;

import mimo_1011.text.crypto.StringDecryptor;

public class AdHandlerManager<T extends BaseAdInfo> {

    private static final String TAG = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * Volatile so that the double-checked null test in getInstance sees a fully built manager from
     * other threads.
     */
    private static volatile AdHandlerManager instance;

    /**
     * Read and written under the manager's monitor by obtainHandler, getHandler and the removal
     * task.
     */
    private Map<T, DownloadTask> handlers = new HashMap<>();

    private AdHandlerManager() {
    }

    public static AdHandlerManager getInstance() {
        if (instance == null) {
            synchronized (AdHandlerManager.class) {
                if (instance == null) {
                    instance = new AdHandlerManager();
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The listener is wrapped and attached only when a task is first created for this info, so a
     * later call for an equal info reuses the existing task and keeps its first listener. A task
     * whose started flag is still false is started with the info's action URL and package name, so
     * repeated calls do not restart a running task.
     */
    public synchronized DownloadTask obtainHandler(Context context, final T info, DownloadStateListener listener) {
        LoggingDownloadListener loggingListener = null;
        if (listener != null) {
            loggingListener = new LoggingDownloadListener(listener);
        }
        DownloadTask handler = handlers.get(info);
        if (handler == null) {
            handler = new DownloadTask(context);
            if (loggingListener != null) {
                handler.setListener(loggingListener);
            }
            handlers.put(info, handler);
        }
        if (!handler.started) {
            handler.start(info.getActionUrl(), info.getPackageName());
        }
        return handler;
    }

    public synchronized DownloadTask getHandler(T info) {
        return handlers.get(info);
    }

    /**
     * Returns at once, and the lookup, release of the task's handle and map removal run later on
     * the background executor. Until that runnable has run, getHandler may still return the task.
     * A null info is ignored.
     */
    public void removeHandler(final T info) {
        if (info == null) return;
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AdHandlerManager.this) {
                    DownloadTask task = handlers.get(info);
                    if (task != null) {
                        NetUtils.release(task.handle);
                        handlers.remove(info);
                    }
                }
            }
        });
    }

    /**
     * Logs every event, and also passes success, cancel, failure, action and error on to the
     * wrapped listener.
     */
    public static class LoggingDownloadListener implements DownloadStateListener {
        private DownloadStateListener delegate;

        public LoggingDownloadListener(DownloadStateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStart() {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onSuccess(DownloadTask task) {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""));
            delegate.onSuccess(task);
        }

        @Override
        public void onCancel(DownloadTask task) {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""));
            delegate.onCancel(task);
        }

        @Override
        public void onFailure(DownloadTask task, String errMsg) {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""), errMsg);
            delegate.onFailure(task, errMsg);
        }

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onInstallStart() {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onInstallSuccess() {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""));
        }

        @Override
        public void onInstallFailed(int errorCode) {
            Logger.error(TAG, StringDecryptor.decrypt(new byte[]{}, "") + errorCode);
        }

        @Override
        public void onAction(DownloadTask task, int act) {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""), act);
            delegate.onAction(task, act);
        }

        @Override
        public void onError(DownloadTask task, int error) {
            Logger.debug(TAG, StringDecryptor.decrypt(new byte[]{}, ""), error);
            delegate.onError(task, error);
        }
    }

    /**
     * Returns the live map, not a copy, so callers iterating it need to hold the manager's lock.
     */
    public static Map getHandlers(AdHandlerManager manager) {
        return manager.handlers;
    }
}
