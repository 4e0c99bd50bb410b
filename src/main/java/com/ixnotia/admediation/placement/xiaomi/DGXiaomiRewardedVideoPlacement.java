/*
 * Loads and shows Xiaomi rewarded videos for one ad unit and reports fill, impression, click,
 * reward, failure and dismissal to the base placement. loadAd starts a load unless a video is
 * open, an ad is cached or a load is in flight, and failures retry with a growing delay. showAD
 * plays the cached ad and holds back loading until closeAndLoadVideo, reached from the close
 * callback or from an activity resume, reports the dismissal and loads the next ad. A timer
 * started at show time also calls loadAd.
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
import com.ixnotia.admediation.placement.base.ChannelRewardedVideoPlacement;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.concurrent.TimeUnit;

public class DGXiaomiRewardedVideoPlacement extends ChannelRewardedVideoPlacement implements MMAdRewardVideo.RewardVideoAdListener, MMRewardVideoAd.RewardVideoAdInteractionListener {

    private String TAG = "DGXiaomiRewardedVideoPlacement %s";

    /**
     * Set on a successful load and cleared by showAD; together with mmRewardVideoAd it decides
     * hasCached, and while it is set loadAd does not reload.
     */
    private boolean isLoaded = false;
    private MMAdRewardVideo mRewardVideoAd;
    private MMAdConfig adConfig;
    private boolean isLoading = false;
    private String mAdUnitId;
    private String placementId;
    private DGAdTimer mTimeOutTimer;
    private int retryAttempt = 0;
    private MMRewardVideoAd mmRewardVideoAd;
    /**
     * Starts true so the first loadAd is not held back; it is false from showAD until
     * closeAndLoadVideo or onAdError, and while false loadAd returns early.
     */
    private boolean isVideoClose = true;


    public DGXiaomiRewardedVideoPlacement(String placementId, String adUnitId) {
        this.placementId = placementId;
        mAdUnitId = adUnitId;
        init();
        // Returning to an activity while a shown video has not reported closing is treated as a
        // close one second later; the guard in closeAndLoadVideo keeps this from reporting a
        // second dismissal.
        DGAdLifecycleManager.getInstance().addListener(new DGAdLifecycleListenerDef() {
            @Override
            public void onResume(Activity activity) {
                if(!isVideoClose) {
                    new Handler().postDelayed(new Runnable() {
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
     * Builds the single config reused by every load; its reward activity is whatever DGAdUtils
     * returns when this placement is constructed.
     */
    private void init() {
        adConfig = new MMAdConfig();
        /*
        *
        * 配置是否支持 deeplink 打开方式
        *
        * */
        adConfig.supportDeeplink = true;
        /*
        *
        * 该参数用于设置期望图片的高度
        *
        * */
        adConfig.imageHeight = 100;
        /*
         *
         * 该参数用于设置期望图片的宽度
         *
         * */
        adConfig.imageWidth = 100;
        /*
         *
         * 该参数用于设置期望广告View的宽度
         *
         * */
        adConfig.viewWidth = 100;
        /*
         *
         * 该参数用于设置期望广告View的高度
         *
         * */
        adConfig.viewHeight = 100;
        adConfig.videoEnableUserControl = true;

        /*
         *
         * 该参数用于设置广告展示的activity
         *
         * */

        adConfig.setRewardVideoActivity(DGAdUtils.getActivity());
    }

    /**
     * Creates a timer only if none exists, with a 60-second value, and calls loadAd when it fires;
     * loadAd stops the timer before anything else.
     */
    private void startTimeOutTimer() {
        if (null == mTimeOutTimer) {
            mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    loadAd();
                }
            }, 60 * 1000, false);
            mTimeOutTimer.scheduleNow();
        }
    }

    private void stopTimeOutTimer() {
        if (null != mTimeOutTimer) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }

    @Override
    public boolean hasCached() {
        return mmRewardVideoAd != null && isLoaded;
    }


    @Override
    public void showAD(boolean checkPreload) {
        DGAdLog.d(TAG, "showAD" );
        // Clearing isLoaded makes hasCached false until the next load, and marking the video open
        // holds back loads until it closes.
        if (hasCached()) {
            startTimeOutTimer();
            isLoaded = false;
            isVideoClose = false;
            mmRewardVideoAd.showAd(DGAdUtils.getActivity());
            mmRewardVideoAd.setInteractionListener(this);
        } else {
            // Without a cached ad the listener, if set, is told the play failed; no load is
            // started here.
            if(getListener() != null) {
                getListener().onRewardedVideoDidFailToPlay(buildAdInfo(mAdUnitId, placementId, DGAdPlatform.XiaoMI));
            }
        }
    }

    @Override
    public void loadAd() {
        DGAdLog.d(TAG, "loadAd" );
        // The timer is stopped on every call; after that, loading is skipped while a video is
        // open, retried later if the SDK is not initialised, and skipped when an ad is cached or a
        // load is in flight.
        stopTimeOutTimer();
        if(isVideoClose == false){
            return;
        }
        if(!Supports.isInitSuccess) {
            // A null error goes through the normal failure path, so the retry backoff applies; it
            // is only left out of the log.
            onRewardVideoAdLoadError(null);
            return ;
        }
        if(isLoaded){
            return;
        }
        if(isLoading) {
            return;
        }
        isLoading = true;
        mRewardVideoAd = new MMAdRewardVideo(DGAdUtils.getActivity(), mAdUnitId);
        mRewardVideoAd.onCreate();
        mRewardVideoAd.load(adConfig, this);
    }


    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
        DGAdLog.d(TAG, "onRewardVideoCached" );
        retryAttempt = 0;
        isLoaded = true;
        isLoading = false;
        if(getListener() != null) {
            getListener().onPlacementFilled(buildAdInfo(mAdUnitId, placementId, DGAdPlatform.XiaoMI));
        }
        mmRewardVideoAd = ad;

    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError error) {
        // 激励视频广告加载错误
        if(error != null){
            DGAdLog.d(TAG, "load RewardVideo ad error : " + error.toString());
        }


        retryAttempt++;
        isLoading = false;
        long delayMillis;

        // Configured intervals are used in order of attempt, and the last one repeats: with
        // intervals {5, 10, 30} the fourth failure uses index min(3, 2) = 2, so 30 seconds.
        if(getIntervals().length > 0){
            int index = Math.min(retryAttempt -1, getIntervals().length -1);
            long delaySeconds = getIntervals()[index];
            delayMillis = TimeUnit.SECONDS.toMillis(delaySeconds);
        } else {
            // Without intervals the delay is 2^attempt seconds, at least 6 and capped at 2^6:
            // attempts 1 and 2 give 6 s, attempt 3 gives 8 s, and attempt 7 onward gives 64 s.
            double delaySeconds = Math.max(6.0, Math.pow(2, Math.min(6, retryAttempt)));
            delayMillis = TimeUnit.SECONDS.toMillis((long) delaySeconds);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }





    @Override
    public void onAdShown(MMRewardVideoAd mmAd) {
        onPlacementImpression(buildAdInfo(mAdUnitId, placementId, DGAdPlatform.XiaoMI), null);
    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmAd) {
        onPlacementClick(buildAdInfo(mAdUnitId, placementId, DGAdPlatform.XiaoMI), null);
    }

    @Override
    public void onAdError(MMRewardVideoAd mmAd, MMAdError error) {
        DGAdLog.d(TAG, "onAdError" + error.toString());
        onPlacementFailedToShow(buildAdInfo(mAdUnitId, placementId, DGAdPlatform.XiaoMI));
        // The failed video is no longer on screen, so the reload is not held back.
        isVideoClose = true;
        loadAd();

    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmAd) {
        // 激励视频观看完成回调
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmAd) {
        // 激励视频跳过回调
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmAd) {
        //激励视频关闭回调
        closeAndLoadVideo();
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmAd, MMAdReward reward) {
        // 激励视频奖励回调
        onRewardedVideoPlayCompleted(buildAdInfo(mAdUnitId, placementId, DGAdPlatform.XiaoMI));
    }

    /**
     * Guarded by isVideoClose, so the close callback and the resume fallback together report one
     * dismissal per show before reloading.
     */
    public void closeAndLoadVideo() {
        if(isVideoClose) return ;
        onPlacementDismissed(buildAdInfo(mAdUnitId, placementId, DGAdPlatform.XiaoMI));
        isVideoClose = true;
        loadAd();
    }
}
