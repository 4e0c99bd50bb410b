/*
 * Wraps a TradPlus TPReward for one ad unit. The wrapper is built with the current activity and
 * registers itself as the listener, so SDK callbacks land here. loadAd and hasCached delegate to
 * the SDK. showAD shows the ad with an empty scene when ready and otherwise reports
 * onRewardedVideoDidFailToPlay. The callbacks are logged and turned into base-class events: fill,
 * click, impression, dismissal, reward (as onRewardedVideoPlayCompleted) and playback error (as
 * onPlacementFailedToShow). Each event carries a DGAdInfo built from the unit id and the SDK's
 * adSourcePlacementId. Not being ready and failing during playback therefore reach the base class
 * through different events.
 */
package com.ixnotia.admediation.placement.tradplus;

import com.melteno.yua.debug.DToast;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.base.ChannelRewardedVideoPlacement;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class DGTradplusRewardedVideoPlacement extends ChannelRewardedVideoPlacement implements RewardAdListener {

    public static final String TAG = "DGTradPlusRewardedVideo";
    private final TPReward mTPReward;
    /**
     * First argument of every DGAdInfo this class builds.
     */
    private String adUnitId;

    public DGTradplusRewardedVideoPlacement(String adUnitId) {
        this.adUnitId = adUnitId;
        mTPReward = new TPReward(DGAdUtils.getActivity(), adUnitId);
        mTPReward.setAdListener(this);
    }

    @Override
    public void loadAd() {
        mTPReward.loadAd();
    }

    @Override
    public boolean hasCached() {
        return mTPReward.isReady();
    }

    private void log(String action, String msg) {
        // Catching Throwable keeps a logging or toast failure out of the SDK callback; action and
        // message are concatenated without a separator in the log line.
        try {
            DGAdLog.d(TAG + " : " + action + msg);
            DToast.show(TAG + " : " + action, msg);
        } catch (Throwable t) {
        }
    }

    @Override
    public void showAD(boolean isNow) {
        show("");
    }

    public void show(String scene) {
        // Readiness is rechecked here; when not ready, the failure carries an empty source id
        // because the SDK supplied no info.
        if (mTPReward.isReady()) {
            // The activity is looked up at show time rather than reusing the constructor's.
            mTPReward.showAd(DGAdUtils.getActivity(), scene);
        } else {
            onRewardedVideoDidFailToPlay(buildAdInfo(""));
        }
    }

    /**
     * Every event built here is tagged with the TradPlus platform and this placement's unit id.
     */
    private DGAdInfo buildAdInfo(String adSourcePlacementId) {
        return buildAdInfo(adUnitId, adSourcePlacementId, DGAdPlatform.TradPlus);
    }

    @Override
    public void onAdLoaded(TPAdInfo info) {
        log("onAdLoaded", info.toString());
        // The fill carries the id of the ad source that filled.
        onPlacementFilled(buildAdInfo(info.adSourcePlacementId));
    }

    @Override
    public void onAdClicked(TPAdInfo info) {
        log("onAdClicked", info.toString());
        // Clicks and impressions also hand the raw TPAdInfo to the base class.
        onPlacementClick(buildAdInfo(info.adSourcePlacementId), info);
    }

    @Override
    public void onAdImpression(TPAdInfo info) {
        log("onAdImpression", info.toString());
        onPlacementImpression(buildAdInfo(info.adSourcePlacementId), info);
    }

    @Override
    public void onAdFailed(TPAdError error) {
        // A failed load is only logged, as the Xiaomi channel does: nothing was asked to show, and
        // hasCached stays false.
        log("onAdFailed", error.toString());
    }

    @Override
    public void onAdClosed(TPAdInfo info) {
        log("onAdClosed", info.toString());
        onPlacementDismissed(buildAdInfo(info.adSourcePlacementId));
    }

    @Override
    public void onAdReward(TPAdInfo info) {
        log("onAdReward", info.toString());
        // The reward callback is what reports completion; onAdVideoEnd below is only logged.
        onRewardedVideoPlayCompleted(buildAdInfo(info.adSourcePlacementId));
    }

    @Override
    public void onAdVideoStart(TPAdInfo info) {
        log("onAdVideoStart", info.toString());
    }

    @Override
    public void onAdVideoEnd(TPAdInfo info) {
        log("onAdVideoEnd", info.toString());
    }

    @Override
    public void onAdVideoError(TPAdInfo info, TPAdError error) {
        // Unlike the other callbacks here, this logs the error rather than the info, and it
        // reports the show failure through onPlacementFailedToShow.
        log("onAdVideoError", error.toString());
        onPlacementFailedToShow(buildAdInfo(info.adSourcePlacementId));
    }
}
