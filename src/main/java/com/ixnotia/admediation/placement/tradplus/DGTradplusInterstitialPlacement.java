/*
 * Wraps a TradPlus TPInterstitial for one ad unit. The wrapper is created with the current
 * activity and registers itself as the listener, so the SDK's callbacks arrive on this object.
 * loadAd and hasCached pass straight through to the SDK. showAD shows the ad with an empty scene
 * when it is ready and reports a show failure otherwise. Every callback is passed through log.
 * Load, impression, click, close and video-error callbacks become base-class placement events,
 * each with a DGAdInfo built from the unit id and the SDK's adSourcePlacementId. Video start and
 * end are only logged.
 */
package com.ixnotia.admediation.placement.tradplus;

import com.melteno.yua.debug.DToast;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.base.ChannelInterstitialPlacement;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class DGTradplusInterstitialPlacement extends ChannelInterstitialPlacement implements InterstitialAdListener {

    public static final String TAG = "DGTradPlusInterstitial";
    private final TPInterstitial mTPInterstitial;
    /**
     * First argument of every DGAdInfo this class builds.
     */
    private String adUnitId;

    public DGTradplusInterstitialPlacement(String adUnitId) {
        this.adUnitId = adUnitId;
        mTPInterstitial = new TPInterstitial(DGAdUtils.getActivity(), adUnitId);
        mTPInterstitial.setAdListener(this);
    }

    @Override
    public boolean hasCached() {
        return mTPInterstitial.isReady();
    }

    /**
     * Tags info with the TradPlus platform; the show path passes an empty source id because no
     * TPAdInfo exists there.
     */
    private DGAdInfo buildAdInfo(String adSourcePlacementId) {
        return buildAdInfo(adUnitId, adSourcePlacementId, DGAdPlatform.TradPlus);
    }

    @Override
    public void showAD(boolean isNow) {
        show("");
    }

    private void log(String action, String msg) {
        // Catching Throwable keeps a logging or toast failure from escaping into the SDK callback
        // that called log.
        try {
            // Action and message are joined with no separator, while the toast receives them as
            // separate title and message arguments.
            DGAdLog.d(TAG + " : " + action + msg);
            DToast.show(TAG + " : " + action, msg);
        } catch (Throwable t) {
        }
    }

    public void show(String scene) {
        // Readiness is checked again at show time, so a call that skipped hasCached still fails
        // cleanly through onPlacementFailedToShow.
        if (mTPInterstitial.isReady()) {
            // Uses the activity current at show time, which may differ from the one given to the
            // constructor.
            mTPInterstitial.showAd(DGAdUtils.getActivity(), scene);
        } else {
            onPlacementFailedToShow(buildAdInfo(""));
        }
    }

    @Override
    public void loadAd() {
        mTPInterstitial.loadAd();
    }

    @Override
    public void onAdLoaded(TPAdInfo info) {
        log("onAdLoaded", info.toString());
        // The fill carries the id of the ad source that actually filled.
        onPlacementFilled(buildAdInfo(info.adSourcePlacementId));
    }

    @Override
    public void onAdFailed(TPAdError error) {
        // A failed load is only logged, as the Xiaomi channel does: nothing was asked to show, and
        // hasCached stays false.
        log("onAdFailed", error.toString());
    }

    @Override
    public void onAdImpression(TPAdInfo info) {
        log("onAdImpression", info.toString());
        // Impressions and clicks also pass the raw TPAdInfo to the base class.
        onPlacementImpression(buildAdInfo(info.adSourcePlacementId), info);
    }

    @Override
    public void onAdClicked(TPAdInfo info) {
        log("onAdClicked", info.toString());
        onPlacementClick(buildAdInfo(info.adSourcePlacementId), info);
    }

    @Override
    public void onAdClosed(TPAdInfo info) {
        log("onAdClosed", info.toString());
        onPlacementDismissed(buildAdInfo(info.adSourcePlacementId));
    }

    @Override
    public void onAdVideoError(TPAdInfo info, TPAdError error) {
        log("onAdVideoError", info.toString());
        // A playback error is reported as a show failure; only the info, not the error, is logged.
        onPlacementFailedToShow(buildAdInfo(info.adSourcePlacementId));
    }

    @Override
    public void onAdVideoStart(TPAdInfo info) {
        // Video start and end lead to no placement event.
        log("onAdVideoStart", info.toString());
    }


    @Override
    public void onAdVideoEnd(TPAdInfo info) {
        log("onAdVideoEnd", info.toString());
    }
}
