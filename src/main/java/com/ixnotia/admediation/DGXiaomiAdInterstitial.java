/*
 * Adapts the SDK's full-screen interstitial to the mediation interstitial event. loadInterstitial
 * checks the extras, inits the shared SDK through DGXiaomi, builds the loader and calls requestAd.
 * The SDK then answers on this object's load listener methods. A loaded ad is kept in
 * mmFullScreenInterstitialAd and isReady turns true, which showInterstitial needs before it shows
 * the ad on the current activity. Interaction callbacks are forwarded to the attached mediation
 * listener, and onInvalidate detaches it and clears the ready state.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.util.Log;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.Map;

public class DGXiaomiAdInterstitial extends DGAdInterstitialCustomEvent implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,
        MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

    private String TAG = "DGXiaomiAdInterstitial";
    private boolean isReady = false;
    private String PLACEMENT_ID_KEY = "platform_id";
    private String APP_ID = "platform_app_id";

    @Override
    public String sdkPlacementId(Map<String, Object> mediaExtras) {
        String placeId = null;
        if (mediaExtras.get(PLACEMENT_ID_KEY) != null) {
            placeId = mediaExtras.get(PLACEMENT_ID_KEY).toString();
        }
        return placeId;
    }

    public String sdkAppId(Map<String, Object> mediaExtras) {
        String appId = null;
        if (mediaExtras.containsKey(APP_ID)) {
            // A value under this key that is not a String makes the cast throw.
            appId = (String) mediaExtras.get(APP_ID);
        }
        return appId;
    }

    private MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;

    /**
     * Checks only that both keys exist, so a key mapped to null still passes and reaches the SDK
     * as a null id.
     */
    private boolean extrasAreValid(final Map<String, Object> extras) {
        return extras.containsKey(APP_ID) && extras.containsKey(PLACEMENT_ID_KEY);
    }

    private MMFullScreenInterstitialAd mmFullScreenInterstitialAd;

    @Override
    public void loadInterstitial(Context context,
                                 DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener listener, Map<String, Object> extras) {
        Log.e(TAG, "loadInterstitial");
        // On bad input the listener argument is told directly, because setAdListener has not run
        // yet.
        if (context == null || !extrasAreValid(extras)) {
            listener.onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        setAdListener(listener);
        // Only the first init in the process uses this app id (see DGXiaomi.initSdk).
        DGXiaomi.getInstance().initSdk(context, sdkAppId(extras));
        mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(context, sdkPlacementId(extras));
        mVerFullScreenInterstitialAd.onCreate();
        requestAd();
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void showInterstitial() {
        Log.e(TAG, "showInterstitial");
        // Both checks matter: isReady is set on load even when no ad was kept, and the null check
        // covers that case.
        if (isReady) {
            if (mmFullScreenInterstitialAd != null) {
                mmFullScreenInterstitialAd.showAd(DGAdUtils.getActivity());
                mmFullScreenInterstitialAd.setInteractionListener(this);
            }
        }
    }

    @Override
    public void onInvalidate() {
        Log.e(TAG, "onInvalidate");
        setAdListener(null);
        if (mmFullScreenInterstitialAd != null) {
            mmFullScreenInterstitialAd.onDestroy();
        }
        if (mVerFullScreenInterstitialAd != null) {
            mVerFullScreenInterstitialAd = null;
        }
        // After this, showInterstitial does nothing until a new load succeeds.
        isReady = false;
    }


    /**
     * Requests a 1080 by 1920 portrait creative for the activity from DGAdUtils. loadInterstitial
     * must already have created mVerFullScreenInterstitialAd.
     */
    public void requestAd() {

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;

        adConfig.setInsertActivity(DGAdUtils.getActivity());
        mVerFullScreenInterstitialAd.load(adConfig, this);
    }

    @Override
    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.e(TAG, "onFullScreenInterstitialAdLoaded: ");
        // Set even when no listener is attached. In that case the loaded ad is not kept. The ad is
        // stored before the listener hears of it, so a show from the callback finds it.
        isReady = true;
        if (getAdListener() != null) {
            this.mmFullScreenInterstitialAd = mmFullScreenInterstitialAd;
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
        Log.e(TAG, "onFullScreenInterstitialAdLoadError: " + mmAdError.toString());
        if (getAdListener() != null) {
            // The SDK error code goes through the shared table, so codes it does not list arrive
            // as UNSPECIFIED.
            getAdListener().onInterstitialFailed(DGXiaomi.getInstance().getError(mmAdError.errorCode));
        }
    }

    @Override
    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.e(TAG, "onAdShown: ");
        if (getAdListener() != null) {
            getAdListener().onInterstitialShown();
        }
    }

    @Override
    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.e(TAG, "onAdShown: ");
        if (getAdListener() != null) {
            getAdListener().onInterstitialClicked();
        }
    }

    @Override
    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        // Video completion and skip are only logged. The mediation listener learns that the ad
        // ended through onAdClosed.
        Log.e(TAG, "onAdVideoComplete: ");
    }

    @Override
    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.e(TAG, "onAdClosed: ");
        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    @Override
    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.e(TAG, "onAdVideoSkipped: ");
    }

    @Override
    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
        Log.e(TAG, "onAdRenderFail: ");
        if (getAdListener() != null) {
            // A render failure after loading is reported as NO_FILL, whatever code and message the
            // SDK passed.
            getAdListener().onInterstitialFailed(DGAdErrorCode.NO_FILL);
        }
    }
}
