/*
 * Loads and shows a Xiaomi full-screen interstitial, and reports fill, impression, click, show
 * failure and dismissal to the placement listener. loadAd creates a new MMAdFullScreenInterstitial
 * for each attempt. The fill callback keeps the ad and marks it loaded, and load errors call
 * loadAd again after a growing delay. showAD uses up the cached ad, marks it on screen through
 * isVideoClose and starts a timer that calls loadAd. Closing the ad, a render failure, or the app
 * resuming while the ad is still marked open all clear isVideoClose and load the next ad.
 */
package com.ixnotia.admediation.placement.xiaomi;

import android.app.Activity;
import android.os.Handler;

import com.ixnotia.admediation.Supports;
import com.ixnotia.admediation.common.DGAdLifecycleListenerDef;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.base.ChannelInterstitialPlacement;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.concurrent.TimeUnit;

/**
 * Serves as both the load listener and the interaction listener, so every SDK callback lands on
 * this object.
 */
public class DGXiaomiInterstitialPlacement extends ChannelInterstitialPlacement
        implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener, MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {
    private String Tag = "DGAdInterstitialPlacement +%s";

    private MMAdFullScreenInterstitial mInterstitialAd;
    private String mAdUnitId;
    /**
     * Set on fill and cleared when the ad is shown, so one ad is shown only once.
     */
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private       int     retryAttempt             = 0;
    /**
     * False only while a shown ad has not been reported closed. loadAd does nothing in that state,
     * and closeAndLoadVideo uses it to report a dismissal once per show.
     */
    private boolean     isVideoClose =true;
    private MMFullScreenInterstitialAd mmFullScreenInterstitialAd;
    private         DGAdTimer mTimeOutTimer;
    private MMAdConfig adConfig;


    /**
     * When the app resumes while the ad is still marked open, the close is handled after 1000 ms.
     * This way loading does not depend only on onAdClosed arriving.
     */
    public DGXiaomiInterstitialPlacement(String modPlacementId, String adUnitId, boolean isAutoReload) {
        mAdUnitId = adUnitId;
        init();

        DGAdLifecycleManager.getInstance().addListener(new DGAdLifecycleListenerDef(){
            @Override
            public void onResume(Activity activity) {
                if (!isVideoClose){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeAndLoadVideo();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Started in showAD. The runnable calls loadAd, which stops the timer first; while the ad is
     * still open, that call returns at once because isVideoClose is false.
     */
    private void startTimeOutTimer() {
        if (mTimeOutTimer == null) {
            mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    loadAd();
                }
            }, 60000, false);
            mTimeOutTimer.scheduleNow();
        }
    }

    private void stopTimeOutTimer() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }

    /**
     * Requests 1080 x 1920 sizes and binds the Activity that is current when this runs.
     */
    private void init() {
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;

        adConfig.setInsertActivity(DGAdUtils.getActivity());
    }

    @Override
    public boolean hasCached() {

        // Both checks are needed, because showAD clears isLoaded but keeps the ad object for its
        // ad id.
        return mmFullScreenInterstitialAd!=null && isLoaded;
    }

    public void showADByPlatforms(long platforms) {
        showAD(false);
    }

    /**
     * isLoaded and isVideoClose change before showAd, so a second showAD reports a failure instead
     * of showing the same ad again. With no cached ad, the failure carries the id of an earlier ad
     * if one is still held.
     */
    @Override
    public void showAD(boolean ifInsert) {
        DGAdLog.d(Tag, "showAD");
        if (hasCached()) {
            isLoaded = false;
            isVideoClose=false;
            startTimeOutTimer();
            mmFullScreenInterstitialAd.showAd(DGAdUtils.getActivity());
            mmFullScreenInterstitialAd.setInteractionListener(this);
        } else {
            if (getListener() != null) {
                String adId = mmFullScreenInterstitialAd != null ? mmFullScreenInterstitialAd.getAdId() : null;
                getListener().onPlacementFailedToShow(buildAdInfo(mAdUnitId,adId, DGAdPlatform.XiaoMI));
            }
        }
    }

    /**
     * The guards run in this order: an ad still on screen, an SDK that failed to initialise (which
     * schedules a retry through the error path), an ad already loaded, then a load in flight.
     */
    @Override
    public void loadAd() {
        DGAdLog.d(Tag, "loadAd");
        stopTimeOutTimer();

        if (!isVideoClose){
            return;
        }

        if (!Supports.isInitSuccess) {
            onFullScreenInterstitialAdLoadError(null);
            return;
        }
        if (isLoaded) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;

        mInterstitialAd = new MMAdFullScreenInterstitial(DGAdUtils.getActivity(), mAdUnitId);
        mInterstitialAd.onCreate();
        mInterstitialAd.load(adConfig, this);

    }

    @Override
    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        retryAttempt = 0;
        isLoaded = true;
        isLoading = false;
        this.mmFullScreenInterstitialAd = mmFullScreenInterstitialAd;
        if (getListener() != null) {
            getListener().onPlacementFilled(buildAdInfo(mAdUnitId,mmFullScreenInterstitialAd.getAdId(), DGAdPlatform.XiaoMI));
        }
    }

    /**
     * Uses the same schedule as the banner: configured intervals by attempt with the last one
     * repeating, or else max(6, 2^min(6, attempt)) seconds, so attempt 3 waits 8 s.
     */
    @Override
    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
        if (mmAdError != null) {
            DGAdLog.d(Tag, "onInterstitialFullLoadFail" + mmAdError.toString());

        }

        retryAttempt++;
        isLoading = false;

        long delayMillis;

        if (getIntervals().length > 0) {
            int index = Math.min(retryAttempt - 1, getIntervals().length - 1);
            delayMillis = TimeUnit.SECONDS.toMillis(getIntervals()[index]);
        } else {
            delayMillis = TimeUnit.SECONDS.toMillis((long)
                    Math.max(6, Math.pow(2, Math.min(6, retryAttempt))));
        }

        // The no-argument Handler binds to the Looper of the calling thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        if (getListener() != null) {
            getListener().onPlacementImpression(buildAdInfo(mAdUnitId,mmFullScreenInterstitialAd.getAdId(), DGAdPlatform.XiaoMI),null);
        }
    }

    @Override
    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        DGAdLog.d(Tag, "onAdClicked");
        if (getListener() != null) {
            getListener().onPlacementClick(buildAdInfo(mAdUnitId,mmFullScreenInterstitialAd.getAdId(), DGAdPlatform.XiaoMI),null);
        }
    }

    @Override
    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        DGAdLog.d(Tag, "onAdVideoComplete");

    }

    @Override
    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        DGAdLog.d(Tag, "onAdClosed");
        // Goes through closeAndLoadVideo, so this callback and the resume check report one
        // dismissal between them.
        closeAndLoadVideo();

    }

    @Override
    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        DGAdLog.d(Tag, "onAdVideoSkipped");
    }

    @Override
    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
        DGAdLog.d(Tag, "onVideoError" + s+i);
        if (getListener() != null) {
            getListener().onPlacementFailedToShow(buildAdInfo(mAdUnitId,mmFullScreenInterstitialAd.getAdId(), DGAdPlatform.XiaoMI));
        }
        // The failed ad is no longer on screen, so the reload is not held back.
        isVideoClose = true;
        loadAd();
    }

    /**
     * Reached from onAdClosed and from the resume check. The guard makes the second arrival do
     * nothing. isVideoClose is set before loadAd because loadAd returns while it is false.
     */
    public void closeAndLoadVideo() {
        if (!isVideoClose) {

            if (getListener() != null) {
                getListener().onPlacementDismissed(buildAdInfo(mAdUnitId,mmFullScreenInterstitialAd.getAdId(), DGAdPlatform.XiaoMI));
            }
            isVideoClose = true;

            loadAd();

        }

    }
}
