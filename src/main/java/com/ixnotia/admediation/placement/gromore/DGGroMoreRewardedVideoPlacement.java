/*
 * Runs a GroMore rewarded video with the same flag cycle as the interstitial: showAD marks the
 * video open and starts a 60-second timer when hasCached is true, and reports
 * onRewardedVideoDidFailToPlay otherwise. loadAd stops the timer and starts loading only when the
 * video is closed, nothing is loaded and nothing is loading. The constructor also registers a
 * lifecycle listener: when any activity resumes while a video is marked open, closeAndLoadVideo
 * runs one second later. Returning to the app is therefore treated as the video closing, which
 * reports the dismissal and starts a new load.
 */
package com.ixnotia.admediation.placement.gromore;

import android.app.Activity;
import android.os.Handler;

import com.ixnotia.admediation.common.DGAdLifecycleListenerDef;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.placement.base.ChannelRewardedVideoPlacement;
import com.ixnotia.admediation.type.DGAdPlatform;

public class DGGroMoreRewardedVideoPlacement extends ChannelRewardedVideoPlacement {
    private final String placementId;
    private final String unitId;
    private DGAdTimer mTimeOutTimer;
    private int retryAttempt = 0;
    private boolean isLoading = false;
    private boolean isLoaded = false;
    private boolean isVideoClose = true;

    public DGGroMoreRewardedVideoPlacement(final String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
        // Each instance registers its own listener, and that listener reads this placement's
        // isVideoClose.
        DGAdLifecycleManager.getInstance().addListener(new DGAdLifecycleListenerDef() {
            @Override
            public void onResume(Activity activity) {
                if (!isVideoClose) {
                    // Handler() binds to the looper of the thread running onResume. If two resumes
                    // come within the second, two runnables post, but the isVideoClose guard in
                    // closeAndLoadVideo lets only the first send a dismissal.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeAndLoadVideo();
                        }
                    }, 1000L);
                }
            }
        });
    }

    /**
     * 开启一个60s定时器，到时后重新加载广告
     */
    private void startTimeOutTimer() {
        if (mTimeOutTimer != null) {
            return;
        }
        mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
            @Override
            public void run(DGAdTimer timer) {
                loadAd();
            }
        }, 60000, false);
        mTimeOutTimer.scheduleNow();
    }

    /**
     * 关闭超时重试定时器
     */
    private void stopTimeOutTimer() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }

    @Override
    public void loadAd() {
        stopTimeOutTimer();
        // While a video is open, the 60-second timer's call ends here after only stopping itself.
        if(!isVideoClose) {
            return;
        }

        if(isLoaded){
            return;
        }

        if(isLoading){
            return;
        }
        isLoading = true;

    }

    @Override
    public boolean hasCached() {
        return false;

    }
    @Override
    public void showAD(boolean isNow) {
        if (hasCached()) {
            isLoaded = false;
            isVideoClose = false;
            startTimeOutTimer();
        } else {
            onRewardedVideoDidFailToPlay(buildAdInfo(unitId, placementId, DGAdPlatform.GroMore));
        }
    }
    public void closeAndLoadVideo() {
        // Makes the dismissal and reload happen once per shown video.
        if(isVideoClose) {
            return;
        }
        onPlacementDismissed(buildAdInfo(unitId, placementId, DGAdPlatform.GroMore));
        isVideoClose = true;
        loadAd();
    }

}
