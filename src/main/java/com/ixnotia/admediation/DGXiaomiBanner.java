/*
 * Adapts the SDK banner to the mediation banner event. loadBanner stores the listener, checks the
 * extras, inits the shared SDK and builds a new MMAdBanner. loadAd then creates a fresh
 * FrameLayout, hands it to the SDK as the banner container and starts the request. That same
 * FrameLayout is reported to the listener as loaded right after the request is issued, and the SDK
 * renders the first returned ad into it later. Clicks, render failures and load errors are
 * forwarded to the listener while one is attached.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;
import java.util.Map;

public class DGXiaomiBanner extends DGAdBannerCustomEvent {
    private String TAG = "DGXiaomiBanner";
    private String PLACEMENT_ID_KEY = "platform_id";
    private String APP_ID = "platform_app_id";

    /**
     * Holds the id from the latest loadBanner and is passed to each new MMAdBanner.
     */
    private String placementId = null;
    private ViewGroup mContainer = null;
    private MMAdBanner mAdBanner;
    private MMBannerAd mBannerAd;
    private FrameLayout mInternalView;



    private boolean extrasAreValid(final Map<String, Object> extras) {
        return extras.containsKey(PLACEMENT_ID_KEY) && extras.containsKey(APP_ID);
    }

    @Override
    public String sdkPlacementId(Map<String, Object> mediaExtras) {
        Log.e(TAG, "sdkPlacementId");
        String placeId = null;
        if (mediaExtras.containsKey(PLACEMENT_ID_KEY)) {
            placeId = (String) mediaExtras.get(PLACEMENT_ID_KEY);
        }
        return placeId;
    }

    public String sdkAppId(Map<String, Object> mediaExtras) {
        String appId = null;
        if (mediaExtras.containsKey(APP_ID)) {
            appId = (String) mediaExtras.get(APP_ID);
        }
        return appId;
    }

    @Override
    public void loadBanner(Context context, DGAdBannerCustomEvent.DGAdBannerCustomEventListener listener, Map<String, Object> extras) {
        Log.e(TAG, "loadBanner");
        // The listener is set before validation, so the configuration error below reaches it
        // through getAdListener.
        setAdListener(listener);
        if (context == null || !extrasAreValid(extras)) {
            getAdListener().onBannerFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        placementId = sdkPlacementId(extras);

        DGXiaomi.getInstance().initSdk(context, sdkAppId(extras));
        // Destroys the ad shown by an earlier load before a new loader is built for this one.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        mAdBanner = new MMAdBanner(context, placementId);
        mAdBanner.onCreate();
        loadAd();

    }

    @Override
    public void onInvalidate() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        // The container is emptied but kept, and the next loadAd builds a new one in any case.
        if (mInternalView != null) {
            mInternalView.removeAllViews();
        }
        Log.e(TAG, "onInvalidate");
        setAdListener(null);
    }

    private void loadAd() {
        Log.e(TAG, "loadAd");
        // prepareLayout must run first, because the config below takes mInternalView as the banner
        // container.
        prepareLayout(DGAdUtils.getActivity());
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 20;
        adConfig.imageHeight = 20;
        // Asks for a 300 by 45 banner view with a 20 by 20 image.
        adConfig.viewWidth = 300;
        adConfig.viewHeight = 45;
        adConfig.setBannerContainer(mInternalView);
        adConfig.setBannerActivity(DGAdUtils.getActivity());

        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // Only the first ad in the list is shown. A null or empty list reports nothing to
                // the listener.
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "onBannerAdLoaded");
                    mBannerAd = ads.get(0);
                    mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                        @Override
                        public void onAdShow() {
                            Log.e(TAG, "show");
                            // Reads the height of the rendered child and converts it to dips. Both
                            // values are only logged.
                            int height = mBannerAd.mConfig.getBannerContainer().getChildAt(0).getHeight();
                            float heightDips = DGAdDips.pixelsToFloatDips(height, DGAdUtils.getContext());
                            Log.e(TAG, "onAdShow: .height" + height);
                            Log.e(TAG, "onAdShow: .height" + heightDips);
                        }

                        @Override
                        public void onAdDismissed() {
                        }

                        @Override
                        public void onAdRenderFail(int i, String s) {
                            if (getAdListener() != null) {
                                // A render failure is reported as VIDEO_PLAYBACK_ERROR, and it can
                                // arrive after onBannerLoaded has already fired.
                                getAdListener().onBannerFailed(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            Log.e(TAG, "onAdClicked");
                            if (getAdListener() != null) {
                                getAdListener().onBannerClicked();
                            }
                        }
                    });
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                Log.e(TAG, "onBannerAdLoadError" + mmAdError.toString());
                if (getAdListener() != null) {
                    getAdListener().onBannerFailed(DGXiaomi.getInstance().getError(mmAdError.errorCode));
                }
            }
        });
        // Runs as soon as load is called, not from onBannerAdLoaded. The listener therefore gets
        // the container while it is still empty, and a later SDK error still arrives through
        // onBannerFailed.
        if (getAdListener() != null) {
            getAdListener().onBannerLoaded(mInternalView);
        }
    }

    private void prepareLayout(Context context) {
        // Full width and content height, centred horizontally inside its parent.
        FrameLayout.LayoutParams
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mInternalView = new FrameLayout(context);
        mInternalView.setLayoutParams(layoutParams);
    }
}
