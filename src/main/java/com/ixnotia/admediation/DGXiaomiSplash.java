/*
 * Adapts the Xiaomi mediation SDK's splash ad to the DGAdSplashCustomEvent contract. loadSplashAd
 * checks the context and extras, stores the caller's listener, and initializes the SDK through
 * DGXiaomi with the app id. It then creates an MMAdSplash on the UI thread for the placement id
 * and loads it with the config shared by DGAdSplashMgr. SDK callbacks are passed to whichever
 * listener is set at that moment, so clearing it in onInvalidate silences later events.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdSplashCustomEvent;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.Map;

public class DGXiaomiSplash extends DGAdSplashCustomEvent {

    private String TAG = "DGXiaomiSplash";
    private String PLACEMENT_ID_KEY = "platform_id";
    private String APP_ID = "platform_app_id";

    private int TIME_OUT = 5000;

    private MMAdSplash mAdSplash;

    private Context mContext;

    private FrameLayout mInternalView;

    /**
     * Only the presence of the keys is checked, so an entry mapped to null still passes.
     */
    private boolean extrasAreValid(Map<String, Object> extras) {
        return extras.containsKey(PLACEMENT_ID_KEY) && extras.containsKey(APP_ID);
    }

    /**
     * Returns null when the key is absent; loadSplashAd calls it only after extrasAreValid has
     * passed.
     */
    public String sdkAppId(Map<String, Object> extras){
        if(extras.containsKey(APP_ID)){
            return (String) extras.get(APP_ID);
        }
        return null;
    }

    @Override
    public String sdkPlacementId(Map<String, Object> extras){
        Log.e(TAG, "sdkPlacementId");
        if(extras.containsKey(PLACEMENT_ID_KEY)){
            return (String) extras.get(PLACEMENT_ID_KEY);
        }
        return null;
    }

    @Override
    public void onInvalidate() {
        setAdListener(null);
    }

    @Override
    public void loadSplashAd(final Context context, DGAdSplashCustomEventListener splashListener, final Map<String, Object> extras) {

        Log.e(TAG, "loadSplashAd");
        mContext = context;

        try {
            // Invalid input is reported at once and the listener is never stored, so no SDK
            // callback can reach it later.
            if (context == null || !extrasAreValid(extras)) {
                splashListener.onSplashAdFailed();
            } else {
                // The listener must be set before loading, because every SDK callback reads it
                // back through getAdListener.
                setAdListener(splashListener);
                DGXiaomi.getInstance().initSdk(context, sdkAppId(extras));

                // The splash object is built and loaded later on the UI thread, so exceptions
                // thrown there are not caught by the surrounding try, which only covers
                // scheduling.
                DGAdUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdSplash = new MMAdSplash(mContext, sdkPlacementId(extras));
                        mAdSplash.onCreate();
                        requestAd();
                    }
                });

            }
        }catch (Exception e){
            // Failures here are only logged and the listener is not told about them.
            Log.e("loadSplashAd", "Exception" + e.getMessage());
        }
    }


    @Override
    public boolean isExpired() {
        // Loaded ads are never reported as expired.
        return false;
    }

    /**
     * Requests a splash ad from the Xiaomi mediation SDK.
     */
    private void requestAd() {

        // Uses the config held by the DGAdSplashMgr singleton rather than one built here.
        MMAdConfig mAdConfig = DGAdSplashMgr.getInstance().getmAdConfig();

        Log.e("DGXiaomiSplash","DGXiaomiSplash"+mAdConfig.imageHeight);
        try {
            mAdSplash.load(mAdConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdSkip() {
                    Log.e(TAG, "onAdSkip: ");
                }

                @Override
                public void onError(MMAdError error) {
                    Log.e(TAG, "onError: " + error.toString() + error.errorCode);
                    // Each callback checks for a listener because onInvalidate may have cleared it
                    // before the SDK replies.
                    if (getAdListener() != null) {
                        getAdListener().onSplashAdFailed();
                    }
                }

                @Override
                public void onAdShow() {
                    Log.e(TAG, "onAdShow: ");
                    if (getAdListener() != null) {
                        getAdListener().onSplashAdShown();
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.e(TAG, "onAdClicked: ");
                    if (getAdListener() != null) {
                        getAdListener().onSplashClicked();
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.e(TAG, "onAdDismissed: ");
                    if (getAdListener() != null) {
                        getAdListener().onSplashAdDismissed();
                    }
                }
            });
        }catch (Exception e){
            Log.e(TAG, "DGXiaomiSplash"+e.getMessage());
        }

    }

    @Override
    public void showSplashAd(FrameLayout frameLayout) {
    }


    private void prepareLayout(Context context) {
        // The container fills its parent and centers its content horizontally; each call replaces
        // any earlier mInternalView.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mInternalView = new FrameLayout(context);
        mInternalView.setLayoutParams(layoutParams);
    }


}
