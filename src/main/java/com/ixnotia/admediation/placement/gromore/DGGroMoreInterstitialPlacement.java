/*
 * Runs a GroMore interstitial through three flags: loaded, loading and video closed. When
 * hasCached is true, showAD clears isLoaded, marks the video open and starts a 60-second timer
 * that calls loadAd. Otherwise it reports a show failure to the listener, and since hasCached
 * returns false, that is the branch taken. loadAd always stops the timer, then sets isLoading only
 * if the video is closed, nothing is loaded and no load is running. closeAndLoadVideo reports one
 * dismissal per show, marks the video closed and loads again.
 */
package com.ixnotia.admediation.placement.gromore;

import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.placement.base.ChannelInterstitialPlacement;
import com.ixnotia.admediation.type.DGAdPlatform;

public class DGGroMoreInterstitialPlacement extends ChannelInterstitialPlacement {
    private final String placementId;
    private final String unitId;
    private DGAdTimer mTimeOutTimer;
    private int retryAttempt = 0;
    /**
     * True while no ad is on screen; loadAd refuses to start while it is false, and only
     * closeAndLoadVideo sets it back.
     */
    private boolean isVideoClose = true;

    private boolean isLoaded = false;
    private boolean isLoading = false;

    public DGGroMoreInterstitialPlacement(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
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
        // Null check makes repeated stops harmless; clearing the field lets startTimeOutTimer
        // schedule a new timer.
        if (mTimeOutTimer != null) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }
    @Override
    public void showAD(boolean isNow) {
        if (hasCached()) {
            isLoaded = false;
            isVideoClose = false;
            startTimeOutTimer();
        } else {
            if (getListener() != null) {
                getListener().onPlacementFailedToShow(buildAdInfo(unitId, placementId, DGAdPlatform.GroMore));
            }
        }
    }
    @Override
    public void loadAd() {
        // Stopping first means a timer expiry or a direct call ends the pending timer even when a
        // guard below returns. For example, the timer firing while the video is still open stops
        // itself and loads nothing.
        stopTimeOutTimer();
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
    private void closeAndLoadVideo() {
        // Ensures onPlacementDismissed is sent only once per show, even if this is called
        // repeatedly.
        if(isVideoClose) {
            return;
        }
        if (getListener() != null) {
            getListener().onPlacementDismissed(buildAdInfo(unitId, placementId, DGAdPlatform.GroMore));
        }
        isVideoClose = true;
        loadAd();
    }
    @Override
    public boolean hasCached() {
        return false;
    }
}
