/*
 * Turns an ad click into one outcome: opening the ad's installed app, opening a deeplink activity
 * in a fixed package, opening the landing page in WebViewActivity or through a deeplink, or
 * starting an APK download. onAdClick drops repeated clicks, then handleClick picks the path on a
 * background executor, and an optional confirmation dialog is shown on the main thread. The last
 * clicked ad is kept in the adInfo field, which the broadcast receivers, download callbacks and
 * dialog read later. Call setDownloadListener before a click so requestId exists for the WebView
 * path, and call release to unregister the receivers and dismiss the dialog.
 */
package com.miui.zeus.mimo.sdk.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.miui.zeus.mimo.sdk.AdError;
import com.miui.zeus.mimo.sdk.AdEventTracker;
import com.miui.zeus.mimo.sdk.ActionTracker;
import com.miui.zeus.mimo.sdk.ActivityTracker;
import com.miui.zeus.mimo.sdk.ActivityUtils;
import com.miui.zeus.mimo.sdk.AdCache;
import com.miui.zeus.mimo.sdk.AdHandlerManager;
import com.miui.zeus.mimo.sdk.AppLauncher;
import com.miui.zeus.mimo.sdk.BackgroundExecutor;
import com.miui.zeus.mimo.sdk.ClientInfoUtils;
import com.miui.zeus.mimo.sdk.DownloadListenerRegistry;
import com.miui.zeus.mimo.sdk.DownloadStateListener;
import com.miui.zeus.mimo.sdk.DownloadTask;
import com.miui.zeus.mimo.sdk.EventTracker2;
import com.miui.zeus.mimo.sdk.IdGenerator;
import com.miui.zeus.mimo.sdk.Logger;
import com.miui.zeus.mimo.sdk.NetUtils;
import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.SdkContext;
import com.miui.zeus.mimo.sdk.SdkReleaser;
import com.miui.zeus.mimo.sdk.ThreadPoolHelper;
import com.miui.zeus.mimo.sdk.UrlUtils;
import com.miui.zeus.mimo.sdk.UrlUtils2;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.download.MarketDownloadBroadcastReceiver;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.MimoTemplateDeepLinkTipsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import mimo_1011.strings.cipher.StringDecryptor;

/**
 * ad click action handler
 */
public final class CommonActionHandler<T extends BaseAdInfo> {

    /**
     * Log tag for this class, built once at class load from a decrypted string.
     */
    private static final String logTag = StringDecryptor.decrypt(new byte[]{}, "");
    /**
     * Minimum gap between accepted clicks; a click is accepted only if more than this many
     * milliseconds have passed since the last accepted one.
     */
    private static final long clickIntervalMillis = 1000;

    /**
     * Lowest installed version code that isVersionSupported accepts for the package it checks.
     */
    private static final int minVersionCode = 1914670;

    /**
     * Application context, used both to register the receivers and to start activities; because it
     * is not an Activity, any activity started from it needs FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context appContext;
    /**
     * May be null; trackEventIfEnabled creates a default tracker the first time it is needed.
     */
    private AdEventTracker eventTracker;
    private MarketDownloadBroadcastReceiver marketReceiver;
    private PackageReceiver packageReceiver;
    /**
     * Download task kept between clicks so startDownload can skip a task that is running or
     * install a finished one again.
     */
    private DownloadTask downloadTask;
    // single listener
    private BaseMimoDownloadListener downloadListener;
    private PopupListener popupListener;
    // download request id
    private String requestId;
    /**
     * Starts at 0, so the first click always passes the interval check.
     */
    private long lastClickTime;
    /**
     * The confirmation dialog that is currently shown, or null; showDeeplinkTips allows only one
     * at a time.
     */
    private Dialog popupDialog;
    /**
     * One callback instance, shared by the market broadcast receiver and every download task, so
     * all download events update the same downloading flag and listener.
     */
    private DownloadCallback downloadCallback = new DownloadCallback();
    /**
     * The last ad passed to handleClick. The package receiver, the download callbacks, the
     * dialog's view event and reportActionUrl all read this field when they run, not the ad of the
     * call that set them up.
     */
    private T adInfo;
    /**
     * Built with SdkContext's application context rather than the constructor argument; launchApp
     * uses it only when the ad enables handling deeplinks through it.
     */
    private final RemoteInstallProxy remoteInstaller;
    /**
     * Set by the download callbacks and the package receiver, read through isDownloading.
     */
    private boolean downloading;

    public CommonActionHandler(Context context, AdEventTracker eventTracker) {
        this.appContext = context.getApplicationContext();
        this.eventTracker = eventTracker;
        remoteInstaller = new RemoteInstallProxy(SdkContext.getAppContext());
    }

    /**
     * ad action
     * @param adInfo ad info
     */
    public void onAdClick(T adInfo) {
        // The interval check runs on the caller's thread before any work is dispatched, so a
        // dropped click starts no background task.
        if (!shouldHandleClick()) {
            return;
        }
        // All click decisions, including package lookups and launch attempts, run on the shared
        // executor rather than on the caller's thread.
        ThreadPoolHelper.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handleClick(adInfo);
            }
        });
    }

    /**
     * Example: with lastClickTime 5000, a click at 5800 gives a gap of 800, is dropped and leaves
     * the timestamp unchanged; a click at 6001 gives 1001 and is accepted. Because dropped clicks
     * never move the timestamp, fast repeated tapping cannot keep pushing the window forward.
     */
    private boolean shouldHandleClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > clickIntervalMillis) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    private void handleClick(final T adInfo) {
        if (adInfo == null) {
            Logger.error(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
            return;
        }
        // Stored before branching so that receivers and callbacks registered below see this ad.
        this.adInfo = adInfo;
        String jumpTargetType = adInfo.getJumpTargetType();
        // Compared against a decrypted constant. When true, openLandingPage routes network URLs
        // through launchDeeplink instead of the WebView.
        boolean jumpTargetTypeEquals = TextUtils.equals(StringDecryptor.decrypt(new byte[]{}, ""), jumpTargetType);
        if (adInfo.isAppDownloadAd()) {
            // App already installed: ask for confirmation if the ad wants a popup, then launch the
            // app, and fall back to a launch by package name.
            if (AndroidUtils.isAppInstalled(appContext, adInfo.getPackageName())) {
                requestDeeplinkConfirm(adInfo, false, new ConfirmListener() {
                    @Override
                    public void onConfirmResult(boolean isContinue) {
                        if (!launchApp(adInfo)) {
                            final boolean isDeeplink = UrlUtils2.isDeepLink(adInfo.getDeeplink());
                            // launchByPackageName records events only when the deeplink is a real
                            // deeplink; otherwise launchApp has already recorded the package-name
                            // events for this attempt.
                            launchByPackageName(adInfo, isDeeplink);
                        }
                        notifyPopupResult(isContinue);
                    }
                });
            } else {
                // App not installed: float card data takes priority over the landing page URL as
                // the target to open.
                String actionUrl;
                if (!TextUtils.isEmpty(adInfo.getFloatCardData())) {
                    actionUrl = adInfo.getFloatCardData();
                } else {
                    actionUrl = adInfo.getLandingPageUrl();
                }
                String msg = StringDecryptor.decrypt(new byte[]{}, "") + actionUrl + StringDecryptor.decrypt(new byte[]{}, "");
                Logger.debug(logTag, msg);
                // Registered before opening anything, so install and removal broadcasts for the
                // ad's package are caught even if the user installs it from outside.
                registerPackageReceiver();
                if (!TextUtils.isEmpty(actionUrl)) {
                    // For button-driven downloads nothing is opened here; otherwise the deeplink
                    // activity is tried first and the landing page is the fallback if it cannot be
                    // started.
                    if (!adInfo.isButtonDownload()) {
                        if (!startDeeplinkActivity(actionUrl)) {
                            openLandingPage(adInfo, jumpTargetTypeEquals, false);
                        } else {
                            notifyPopupResult(false);
                        }
                    } else {
                        notifyPopupResult(false);
                    }
                    // Registered in both cases so that the market download broadcasts for this
                    // package reach downloadCallback.
                    registerDownloadReceiver(adInfo.getPackageName());
                } else {
                    // With no URL to open, the APK is downloaded directly.
                    startDownload(adInfo);
                    notifyPopupResult(false);
                }
            }
        } else {
            // Non-download ad: a deeplink is tried (after the optional popup) and the landing page
            // is the fallback; without a deeplink the landing page opens directly.
            if (!TextUtils.isEmpty(adInfo.getDeeplink())) {
                requestDeeplinkConfirm(adInfo, false, new ConfirmListener() {
                    @Override
                    public void onConfirmResult(boolean isContinue) {
                        if (!launchApp(adInfo)) {
                            // isContinue is passed on so that openLandingPage does not ask the
                            // user to confirm a second time.
                            openLandingPage(adInfo, jumpTargetTypeEquals, isContinue);
                        } else {
                            notifyPopupResult(isContinue);
                        }
                    }
                });
            } else {
                openLandingPage(adInfo, jumpTargetTypeEquals, false);
            }
        }
    }

    /**
     * The receiver is created only while the field is null, so repeated clicks register it once.
     * It is cleared again by release or by the receiver itself after an install-type broadcast.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            intentFilter.addAction(StringDecryptor.decrypt(new byte[]{}, ""));
            intentFilter.addAction(StringDecryptor.decrypt(new byte[]{}, ""));
            intentFilter.addAction(StringDecryptor.decrypt(new byte[]{}, ""));
            intentFilter.addDataScheme(StringDecryptor.decrypt(new byte[]{}, ""));
            packageReceiver = new PackageReceiver();
            appContext.registerReceiver(packageReceiver, intentFilter);
        }
    }

    /**
     * check the area if it's clickable
     *
     * @param adInfo   ad
     * @param clickAreaType clickAreaType
     * @return whether the area is clickable
     */
    public boolean checkClickable(final T adInfo, ClickAreaType clickAreaType) {
        // Returns false for a null ad or for an area whose event type is CLICK_DISABLE; a null
        // area counts as clickable.
        if (adInfo == null) {
            Logger.error(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
            return false;
        }
        if (clickAreaType != null) {
            ClickEventType clickEventType = adInfo.typeOf(clickAreaType);
            if (clickEventType == ClickEventType.CLICK_DISABLE) {
                if(adInfo.isAppDownloadAd()) {
                    String msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
                    Logger.debug(logTag, msg);
                } else {
                    String msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
                    Logger.debug(logTag, msg);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * handle the ad click different area
     *
     * @param adInfo    ad
     * @param clickAreaType clickAreaType
     */
    public void handleClickArea(final T adInfo, ClickAreaType clickAreaType) {
        // Same checks as checkClickable, but on success it stores the area's event type on the ad
        // and dispatches the click.
        if (adInfo == null) {
            Logger.error(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
            return;
        }
        if (clickAreaType == null) {
            // With no area, the ad is clicked with whatever event type it already carries, and the
            // popup result false is sent at once, even if onAdClick drops the click as a repeat.
            Logger.debug(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
            onAdClick(adInfo);
            notifyPopupResult(false);
            return;
        }
        ClickEventType clickEventType = adInfo.typeOf(clickAreaType);
        if (clickEventType == ClickEventType.CLICK_DISABLE) {
            if(adInfo.isAppDownloadAd()) {
                String msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
                Logger.debug(logTag, msg);
            } else {
                String msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
                Logger.debug(logTag, msg);
            }
            return;
        }
        String msg;
        // The switch only chooses a log message; every enabled type goes on to the same dispatch
        // below.
        switch (clickEventType) {
        case CLICK_AUTO_DOWNLOAD:
            msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
            Logger.debug(logTag, msg);
            break;
        case CLICK_NO_AUTO_DOWNLOAD:
            msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
            Logger.debug(logTag, msg);
            break;
        case DEFAULT:
            if(adInfo.isAppDownloadAd()) {
                msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
                Logger.debug(logTag, msg);
            } else {
                msg = StringDecryptor.decrypt(new byte[]{}, "") + clickAreaType.getDescribe() + StringDecryptor.decrypt(new byte[]{}, "");
                Logger.debug(logTag, msg);
            }
            break;
        default:
            break;
        }
        // Stored on the ad before onAdClick so that later handling of this ad can read which click
        // event type triggered it.
        adInfo.setClickEventType(clickEventType);
        onAdClick(adInfo);
    }

    /**
     * release resources
     */
    public void release() {
        // Steps run in order inside one try block; an exception in any step skips the remaining
        // ones and is only logged.
        try {
            if (marketReceiver != null) {
                // The market receiver's own release runs before it is unregistered.
                marketReceiver.release();
                appContext.unregisterReceiver(marketReceiver);
                marketReceiver = null;
            }
            if (packageReceiver != null) {
                appContext.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
            if (popupDialog != null) {
                popupDialog.dismiss();
                popupDialog = null;
            }
            // Removes the listener that openWebViewActivity registered under the current
            // requestId.
            DownloadListenerRegistry.getInstance().unregister(requestId);
            SdkReleaser.release();
        } catch (Exception e) {
            Logger.error(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
        }
    }

    /**
     * set ad download listener
     *
     * @param adListener adListener
     */
    public void setDownloadListener(BaseMimoDownloadListener adListener) {
        // Each call makes a new requestId; a listener registered earlier under the old id stays in
        // the registry, because release removes only the current id.
        downloadListener = adListener;
        requestId = IdGenerator.generate();
    }

    /**
     * set listener for feeding back after popup
     * @param popupListener popupListener
     */
    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    /**
     * get ad task download status
     *
     * @return download status
     */
    public boolean isDownloading() {
        // True from download start through pause, finish and install start; false after cancel,
        // failure, install success or failure, or a matching package broadcast.
        return downloading;
    }

    /**
     * set ad task download status
     *
     * @param downloading download status
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * The receiver is created once, so only the package name from the first call is used; later
     * calls with another package change nothing until release clears it.
     */
    private void registerDownloadReceiver(String pkgName) {
        if (downloadCallback != null) {
            if (marketReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(StringDecryptor.decrypt(new byte[]{}, ""));
                marketReceiver = new MarketDownloadBroadcastReceiver(pkgName);
                marketReceiver.setListener(downloadCallback);
                // From API 33 (TIRAMISU) a receiver registered at runtime takes an export flag;
                // RECEIVER_EXPORTED lets broadcasts from other apps reach it.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(marketReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    appContext.registerReceiver(marketReceiver, intentFilter);
                }
            }
        }
    }

    /**
     * The dialog is shown only for a non-null ad with the popup enabled when the flag is false;
     * otherwise the listener is called at once on the current thread with false. When the dialog
     * is shown, the listener runs only if the user presses continue, and then gets true. Pressing
     * abandon, an invalid top activity, or a dialog that is already open means it is never called.
     */
    private void requestDeeplinkConfirm(final T adInfo, boolean jumpTargetTypeEquals, ConfirmListener confirmListener) {
        if (adInfo != null && !jumpTargetTypeEquals && adInfo.isShowSdkPopup()) {
            ThreadPoolHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showDeeplinkTips(confirmListener);
                }
            });
        } else {
            if (confirmListener != null) {
                confirmListener.onConfirmResult(false);
            }
        }
    }

    /**
     * Records a start event chosen by whether the deeplink is a real deeplink, then tries to
     * launch. Without remote handling it calls launchDeeplink once and reports failure codes
     * -10001 or -10002. With remote handling it tries remoteInstaller.openApp, falls back to
     * launchDeeplink, and reports failure codes -10003 or -10004. Any Throwable is logged and
     * gives false, with no failure event.
     */
    private boolean launchApp(BaseAdInfo adInfo) {
        try {
            final String deeplink = adInfo.getDeeplink();
            boolean isDeeplink = UrlUtils2.isDeepLink(deeplink);
            if (isDeeplink) {
                trackEvent(AdEvent.APP_LAUNCH_START_DEEPLINK, adInfo);
            } else {
                trackEvent(AdEvent.APP_LAUNCH_START_PACKAGENAME, adInfo);
            }
            if (!adInfo.isHandleDeeplinkViaMsaEnable()) {
                boolean launched = launchDeeplink(adInfo.getDeeplink(), adInfo.getPackageName());
                if (launched) {
                    if (isDeeplink) {
                        trackEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                    } else {
                        trackEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                    }
                } else {
                    if (isDeeplink) {
                        trackEventWithError(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adInfo, AdError.create(-10001, StringDecryptor.decrypt(new byte[]{}, "")));
                    } else {
                        trackEventWithError(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo, AdError.create(-10002, StringDecryptor.decrypt(new byte[]{}, "")));
                    }
                }
                return launched;
            }
            // Reports to EventTracker2 under the ad's up id before and after the remote open, with
            // the result choosing which decrypted label the second report uses.
            EventTracker2.report(adInfo.getUpId(),
                    StringDecryptor.decrypt(new byte[]{}, ""), null, System.currentTimeMillis(), null);
            boolean opResult = remoteInstaller.openApp(adInfo.getValidationInfo(), adInfo.getPackageName(), deeplink);
            if (opResult) {
                Logger.debug(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
            } else {
                Logger.debug(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
            }
            EventTracker2.report(adInfo.getUpId(),
                    opResult ? StringDecryptor.decrypt(new byte[]{}, "") : StringDecryptor.decrypt(new byte[]{}, ""), null, System.currentTimeMillis(), null);
            // A failed remote open is retried as an ordinary deeplink launch before the result is
            // tracked.
            if (!opResult) {
                opResult = launchDeeplink(adInfo.getDeeplink(), adInfo.getPackageName());
            }
            if (opResult) {
                if (isDeeplink) {
                    trackEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                } else {
                    trackEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                }
            } else {
                if (isDeeplink) {
                    trackEventWithError(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adInfo, AdError.create(-10003, StringDecryptor.decrypt(new byte[]{}, "")));
                } else {
                    trackEventWithError(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo, AdError.create(-10004, StringDecryptor.decrypt(new byte[]{}, "")));
                }
            }
            return opResult;
        } catch (Throwable th) {
            Logger.errorWithCause(logTag, StringDecryptor.decrypt(new byte[]{}, ""), th);
        }
        return false;
    }

    /**
     * The isDeeplink value is passed as the enable flag, so all three events are dropped when the
     * ad's deeplink is not a real deeplink. A null package name counts as failure with code
     * -10005.
     */
    private void launchByPackageName(T adInfo, boolean isDeeplink) {
        trackEventIfEnabled(AdEvent.APP_LAUNCH_START_PACKAGENAME, adInfo, null, isDeeplink);
        if (adInfo.getPackageName() != null && AndroidUtils.openAppByPackage(appContext, adInfo.getPackageName())) {
            trackEventIfEnabled(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo, null, isDeeplink);
        } else {
            trackEventIfEnabled(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo, AdError.create(-10005, StringDecryptor.decrypt(new byte[]{}, "")), isDeeplink);
        }
    }

    /**
     * Hands the URL and optional package name to AppLauncher; openLandingPage passes a null
     * package name.
     */
    private boolean launchDeeplink(String url, String packageName) {
        Object[] logArgs = {StringDecryptor.decrypt(new byte[]{}, ""), url};
        Logger.debugArgs(logTag, logArgs);
        return AppLauncher.getInstance().launch(appContext, url, packageName);
    }

    /**
     * Starts the deeplink only if the URL is non-empty, starts with one of the two accepted
     * prefixes, and the target package's version is high enough. The intent is bound to one
     * package. NEW_TASK is needed because the context is not an Activity. A start failure returns
     * false so the caller falls back to the landing page.
     */
    private boolean startDeeplinkActivity(String deeplinkUrl) {
        if (!TextUtils.isEmpty(deeplinkUrl)
                && isDeeplinkScheme(deeplinkUrl)
                && isVersionSupported(appContext)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(deeplinkUrl));
                intent.setPackage(StringDecryptor.decrypt(new byte[]{}, ""));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                appContext.getApplicationContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.errorWithCause(logTag, StringDecryptor.decrypt(new byte[]{}, ""), e);
            }
        }
        return false;
    }

    /**
     * Plain prefix test; the caller has already rejected null and empty URLs.
     */
    private boolean isDeeplinkScheme(String deeplinkUrl) {
        return deeplinkUrl.startsWith(StringDecryptor.decrypt(new byte[]{}, "")) || deeplinkUrl.startsWith(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    /**
     * check the installed version code of the target app
     *
     * @param context context
     * @return version status
     */
    public boolean isVersionSupported(Context context) {
        // Compares the installed version code of a fixed package against minVersionCode.
        return AndroidUtils.getVersionCode(context, StringDecryptor.decrypt(new byte[]{}, "")) >= minVersionCode;
    }

    /**
     * Does nothing while a task is in progress. A task with status 8 whose file still exists is
     * installed again. Any other case, including status 8 with a deleted file, gets a new task
     * from AdHandlerManager that reports to downloadCallback.
     */
    private void startDownload(T adInfo) {
        if (downloadTask != null && downloadTask.inProgress) {
            return;
        }
        if (downloadTask == null || downloadTask.status != 8
                || !NetUtils.isFileExists(downloadTask.filePath)) {
            downloadTask = AdHandlerManager.getInstance().obtainHandler(appContext, adInfo, downloadCallback);
        } else {
            downloadTask.install();
        }
    }

    /**
     * An empty landing page URL does nothing, and in that case no popup result is sent. A network
     * URL opens in the WebView unless the jump-target flag is set. Anything else goes through
     * launchDeeplink after an optional confirmation, and an earlier confirmation (isContinue true)
     * suppresses a second dialog.
     */
    private void openLandingPage(T adInfo, boolean jumpTargetTypeEquals, boolean isContinue) {
        final String actionUrl = adInfo.getLandingPageUrl();
        if (!TextUtils.isEmpty(actionUrl)) {
            trackEvent(AdEvent.APP_H5_LAUNCH_START, adInfo);
            if (URLUtil.isNetworkUrl(actionUrl) && !jumpTargetTypeEquals) {
                openWebViewActivity(appContext, adInfo);
                notifyPopupResult(isContinue);
            } else {
                requestDeeplinkConfirm(adInfo, isContinue, new ConfirmListener() {
                    @Override
                    public void onConfirmResult(boolean confirmed) {
                        if (launchDeeplink(adInfo.getLandingPageUrl(), null)) {
                            trackEvent(AdEvent.APP_H5_LAUNCH_SUCCESS, adInfo);
                        } else {
                            // The failure event uses the adInfo field, which normally equals the
                            // parameter because handleClick stores it first.
                            trackEventWithError(AdEvent.APP_H5_LAUNCH_FAIL, CommonActionHandler.this.adInfo, AdError.create(-1008, StringDecryptor.decrypt(new byte[]{}, "")));
                        }
                        // Reports true if the user confirmed either earlier or in this dialog.
                        notifyPopupResult(isContinue || confirmed);
                    }
                });
            }
        }
    }

    /**
     * Passes the ad to the activity through AdCache under a new id and passes the listener through
     * DownloadListenerRegistry under requestId. Both ids travel as intent extras. A null input, an
     * empty URL or an exception is tracked as failure code -1007.
     */
    private void openWebViewActivity(Context context, T adInfo) {
        try {
            if (context == null || adInfo == null) {
                trackEventWithError(AdEvent.APP_H5_LAUNCH_FAIL, CommonActionHandler.this.adInfo, AdError.create(-1007, StringDecryptor.decrypt(new byte[]{}, "")));
                return;
            }
            if (TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                trackEventWithError(AdEvent.APP_H5_LAUNCH_FAIL, CommonActionHandler.this.adInfo, AdError.create(-1007, StringDecryptor.decrypt(new byte[]{}, "")));
                return;
            }
            String adInfoId = IdGenerator.generate();
            AdCache.put(adInfoId, adInfo);
            DownloadListenerRegistry.getInstance().register(requestId, downloadListener);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, ""), adInfoId);
            intent.putExtra(StringDecryptor.decrypt(new byte[]{}, ""), requestId);
            // Here the context is always the application context, so NEW_TASK is always added.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Logger.info(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
        } catch (Exception e) {
            trackEventWithError(AdEvent.APP_H5_LAUNCH_FAIL, CommonActionHandler.this.adInfo, AdError.create(-1007, StringDecryptor.decrypt(new byte[]{}, "")));
            Logger.errorWithCause(logTag, StringDecryptor.decrypt(new byte[]{}, ""), e);
        }
    }

    /**
     * All tracking goes through trackEventIfEnabled; these two helpers only supply a null error
     * and enable=true.
     */
    private void trackEvent(AdEvent adEvent, BaseAdInfo baseAdInfo) {
        trackEventWithError(adEvent, baseAdInfo, null);
    }

    private void trackEventWithError(AdEvent adEvent, BaseAdInfo baseAdInfo, AdError adError) {
        trackEventIfEnabled(adEvent, baseAdInfo, adError, true);
    }

    /**
     * When enable is false the event is dropped. Otherwise a default tracker is created on first
     * use.
     */
    private void trackEventIfEnabled(AdEvent adEvent, BaseAdInfo baseAdInfo, AdError adError, boolean enable) {
        if (!enable) {
            return;
        }
        if (eventTracker == null) {
            eventTracker = new AdEventTracker();
        }
        eventTracker.track(adEvent, baseAdInfo, adError);
    }

    /**
     * Landscape uses a fixed width of 349 dp. Portrait uses the screen width minus a 21.8 dp
     * margin on each side; for example, a 1080 px screen where 21.8 dp converts to 65 px gives
     * 1080 - 130 = 950 px. Height always wraps content.
     */
    private void sizeDialog(Activity activity, Dialog popupDialog) {
        Window window = popupDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams == null) {
            return;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowParams.width =  AndroidUtils.dp2px(activity, 349);
        } else {
            windowParams.width =  AndroidUtils.getScreenWidth(activity) - AndroidUtils.dp2px(activity, 21.8f) * 2;
        }
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
    }

    /**
     * Posted to the main thread. The listener is read when the task runs, so a listener set or
     * cleared in between is used.
     */
    private void notifyPopupResult(final boolean isContinue) {
        ThreadPoolHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (popupListener != null) {
                    popupListener.onPopupResult(isContinue);
                }
            }
        });
    }

    /**
     * Builds the report URL from the server base, a decrypted part, the URL-encoded action URL of
     * the current adInfo field, and a decrypted suffix, then requests it on a background worker.
     */
    private void reportActionUrl() {
        BackgroundExecutor.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                NetUtils.requestUrl(ClientInfoUtils.getServerUrl(appContext)
                        + StringDecryptor.decrypt(new byte[]{}, "") + UrlUtils.encode(adInfo.getActionUrl()) +
                        StringDecryptor.decrypt(new byte[]{}, ""));
            }
        });
    }

    /**
     * Runs on the main thread (requestDeeplinkConfirm posts it there) and attaches the dialog to
     * the current top activity.
     */
    private void showDeeplinkTips(final ConfirmListener confirmListener) {
        final Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        Logger.debug(logTag, StringDecryptor.decrypt(new byte[]{}, ""));
        // only one dialog
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }
        // The view event is recorded only when the dialog is about to be shown, not for the early
        // returns above.
        trackEvent(AdEvent.CUSTOM_POPUP_WINDOW_VIEW, adInfo);

        MimoTemplateDeepLinkTipsView deepLinkTipsView = MimoTemplateDeepLinkTipsView.create(activity);
        // A no-op click listener on the root view, so taps on empty parts of the view do nothing.
        deepLinkTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no-op
            }
        });
        // set cancel btn
        deepLinkTipsView.setClickAbandonBtn(new View.OnClickListener() {
            // Abandon only closes the dialog; the confirm listener is not called, so the action
            // waiting on it does not happen.
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            }
        });
        // set continue btn
        deepLinkTipsView.setContinueCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                    popupDialog = null;
                }
                // The confirmed action runs on the executor rather than the main thread, because
                // it may launch apps and track events.
                ThreadPoolHelper.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if(confirmListener != null) {
                            confirmListener.onConfirmResult(true);
                        }
                    }
                });
            }
        });
        popupDialog = new Dialog(activity, ResourceUtils.getStyleId(StringDecryptor.decrypt(new byte[]{}, "")));
        popupDialog.setContentView(deepLinkTipsView);
        sizeDialog(activity, popupDialog);
        // The dialog cannot be closed by touching outside it or by pressing back, so it is closed
        // only by its two buttons or by release.
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setCancelable(false);
        popupDialog.show();
    }

    /**
     * feedback when popup shows
     */
    public interface PopupListener {
        /**
         * Called on the main thread; isContinue is true when the user confirmed in the dialog
         * before the action.
         */
        void onPopupResult(boolean isContinue);
    }

    /**
     * Deeplink confirm listener
     */
    public interface ConfirmListener {

        /**
         * confirm result
         * @param isConfirm
         * true: confirm action
         * false: other action
         */
        void onConfirmResult(boolean isConfirm);
    }

    /**
     * receives package broadcasts for the current ad's app
     */
    public class PackageReceiver extends BroadcastReceiver {

        /**
         * Private constructor, so only the outer handler creates the receiver and holds its
         * registration.
         */
        private PackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                String pkgName = uri.getSchemeSpecificPart();
                // Broadcasts for packages other than the current ad's package are ignored.
                if (!TextUtils.isEmpty(pkgName) && TextUtils.equals(adInfo.getPackageName(), pkgName)) {
                    String action = intent.getAction();
                    if (action.equals(StringDecryptor.decrypt(new byte[]{}, ""))
                            || action.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
                        // For the first two actions the download counts as done: the receiver
                        // unregisters itself and reports the action URL. IllegalArgumentException
                        // is caught in case it was already unregistered.
                        setDownloading(false);
                        try {
                            appContext.unregisterReceiver(packageReceiver);
                            packageReceiver = null;
                        } catch (IllegalArgumentException e) {
                            Logger.errorWithCause(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""), e);
                        }
                        reportActionUrl();
                    } else if (action.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
                        setDownloading(false);
                    }
                }
            }
        }
    }

    /**
     * Forwards download and install events to downloadListener when one is set, and keeps the
     * downloading flag in step: start, progress, pause, finish and install start set it to true,
     * while cancel, failure, install success and install failure set it to false.
     */
    public class DownloadCallback implements DownloadStateListener {

        private DownloadCallback() {
        }

        @Override
        public void onDownloadStarted2(DownloadTask task) {
            Logger.debug(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadStarted();
            }
            // The tracker gets a JSON clone of the current ad stamped with the start time, so the
            // shared ad object is not changed; it gets null when there is no current ad or the
            // clone fails.
            BaseAdInfo cloneAdInfo = null;
            if (adInfo != null) {
                cloneAdInfo = adInfo.cloneByJson();
            }
            if (cloneAdInfo != null) {
                cloneAdInfo.setDownloadStartTime(System.currentTimeMillis());
            }
            ActionTracker.getInstance().onDownloadStart(cloneAdInfo);
        }

        @Override
        public void onDownloadProgressUpdated2(DownloadTask task, int progress) {
            Object[] logArgs = {StringDecryptor.decrypt(new byte[]{}, ""), progress};
            Logger.debugArgs(StringDecryptor.decrypt(new byte[]{}, ""), logArgs);
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadProgressUpdated(progress);
            }
        }

        @Override
        public void onDownloadPaused2(DownloadTask task) {
            Logger.debug(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadPaused();
            }
        }

        @Override
        public void onDownloadCancel2() {
            Logger.debug(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onDownloadCancel();
            }
        }

        @Override
        public void onDownloadFailed2(DownloadTask task, int errorCode) {
            Object[] logArgs = {StringDecryptor.decrypt(new byte[]{}, ""), errorCode};
            Logger.debugArgs(StringDecryptor.decrypt(new byte[]{}, ""), logArgs);
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(errorCode);
            }
        }

        @Override
        public void onDownloadFinished2(DownloadTask task, String filePath) {
            Object[] logArgs = {StringDecryptor.decrypt(new byte[]{}, ""), filePath};
            Logger.debugArgs(StringDecryptor.decrypt(new byte[]{}, ""), logArgs);
            // The flag stays true after the download finishes, because installation follows.
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onDownloadFinished();
            }
            // The install is started only if the downloaded file exists at the reported path.
            if (NetUtils.isFileExists(filePath)) {
                AndroidUtils.installApk(appContext, filePath);
            }
        }

        @Override
        public void onDownloadFileReady(String savePath) {
            // no-op
        }

        @Override
        public void onInstallStart() {
            Logger.debug(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
            setDownloading(true);
            if (downloadListener != null) {
                downloadListener.onInstallStart();
            }
        }

        @Override
        public void onInstallSuccess() {
            Logger.debug(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
            // A successful install ends the download cycle, so startDownload may create a new task
            // on the next click.
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onInstallSuccess();
            }
        }

        @Override
        public void onInstallFailed(int errorCode) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor.decrypt(new byte[]{}, ""));
            sb.append(errorCode);
            Logger.error(StringDecryptor.decrypt(new byte[]{}, ""), sb.toString());
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onInstallFailed(errorCode);
            }
        }
    }
}
