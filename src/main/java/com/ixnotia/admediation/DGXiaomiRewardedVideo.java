/*
 * Adapts the SDK rewarded video to the mediation rewarded event. loadRewardedVideo checks the
 * extras, inits the shared SDK, destroys any earlier ad and builds a loader, which requestAd
 * starts. The SDK answers on this object's load listener methods. A loaded ad is kept only while a
 * listener is attached, and show plays it on the current activity and attaches this object for
 * interaction callbacks. isReceiveRewarded makes the completion event fire once per showing, and
 * onInvalidate destroys the ad and resets the ready and reward flags.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.util.Log;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Map;

public class DGXiaomiRewardedVideo extends DGAdRewardedVideoCustomEvent implements MMAdRewardVideo.RewardVideoAdListener,
        MMRewardVideoAd.RewardVideoAdInteractionListener {
    private String TAG = "DGXiaomiRewardedVideo";
    private boolean isReady = false;
    private String PLACEMENT_ID_KEY = "platform_id";
    private String APP_ID = "platform_app_id";
    /**
     * True once completion has been reported for the current showing. onAdClosed and onInvalidate
     * clear it.
     */
    private boolean isReceiveRewarded=false;

    private boolean extrasAreValid(final Map<String, Object> extras) {
        // Checks only that the keys are present, so a key mapped to null still passes and reaches
        // the SDK as a null id.
        return  extras.containsKey(APP_ID) && extras.containsKey(PLACEMENT_ID_KEY);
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

    private MMAdRewardVideo mAdRewardVideo;
    private MMAdConfig adConfig;
    private MMRewardVideoAd mmRewardVideoAd;

    @Override
    public void loadRewardedVideo(Context context,
                                  DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener, Map<String, Object> extras) {
        Log.e(TAG, "loadRewardedVideo");
        // On bad input the listener argument is told directly, because setAdListener has not run
        // yet.
        if (context == null || !extrasAreValid(extras)) {
            listener.onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        setAdListener(listener);
        DGXiaomi.getInstance().initSdk(context, sdkAppId(extras));
        // An ad from an earlier load is destroyed and dropped, so show cannot play it after a
        // reload.
        if (mmRewardVideoAd != null) {
            mmRewardVideoAd.destroy();
            mmRewardVideoAd = null;
        }
        mAdRewardVideo = new MMAdRewardVideo(context, sdkPlacementId(extras));
        mAdRewardVideo.onCreate();
        requestAd();
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void show() {
        Log.e(TAG, "show");
        // show does not check isReady. It plays whatever ad is stored, and an ad is stored only by
        // a load that had a listener attached.
        if (mmRewardVideoAd != null) {
            mmRewardVideoAd.showAd(DGAdUtils.getActivity());
            mmRewardVideoAd.setInteractionListener(this);
        }
    }

    @Override
    public void onInvalidate() {
        Log.e(TAG, "onInvalidate");
        if (mmRewardVideoAd != null) {
            mmRewardVideoAd.destroy();
            mmRewardVideoAd = null;
        }
        if (mAdRewardVideo != null) {
            mAdRewardVideo = null;
        }
        isReady = false;
        setAdListener(null);
        isReceiveRewarded=false;
    }

    public void requestAd() {
        // Rebuilt on every request with a 100 by 100 view and image size, and bound to the
        // activity from DGAdUtils.
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 100;
        adConfig.imageWidth = 100;
        adConfig.viewWidth = 100;
        adConfig.viewHeight = 100;
        adConfig.videoEnableUserControl = true;
        adConfig.setRewardVideoActivity(DGAdUtils.getActivity());
        mAdRewardVideo.load(adConfig, this);
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
        Log.e(TAG, "onRewardVideoAdLoaded");
        // The ad is stored only when a listener is attached. Otherwise show does nothing for this
        // load. It is stored before the listener hears of it, so a show from the callback finds it.
        if (getAdListener() != null){
            this.mmRewardVideoAd = mmRewardVideoAd;
            isReady = true;
            getAdListener().onRewardedVideoLoadSuccess();
        }
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        Log.e(TAG, "onRewardVideoAdLoadError " + mmAdError.toString());
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoLoadFailure(DGXiaomi.getInstance().getError(mmAdError.errorCode));
        }
    }

    @Override
    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
        Log.e(TAG, "onAdShown: ");
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoStarted();
        }
    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
        Log.e(TAG, "onAdClicked: ");
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClicked();
        }
    }

    @Override
    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
        Log.e(TAG, "onAdError: "+mmAdError.toString());
        if (getAdListener() != null) {
            // Errors during playback are reported as VIDEO_PLAYBACK_ERROR, not as the mapped SDK
            // code that load errors use.
            getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
        Log.e(TAG, "onAdVideoComplete: ");
        // Either this or onAdReward can come first. Whichever does reports completion, and the
        // flag keeps the other one silent. Example: a reward followed by the video end gives a
        // single onRewardedVideoCompleted.
        if (!isReceiveRewarded) {
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoCompleted();
            }
        }
        isReceiveRewarded=true;
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
        Log.e(TAG, "onAdClosed: ");
        // Cleared before the listener is notified, so the next showing can report completion
        // again.
        isReceiveRewarded=false;
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClosed();
        }
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
        Log.e(TAG, "onAdReward: ");
        // Same once-per-showing guard as onAdVideoComplete. The reward details in mmAdReward are
        // not passed on.
        if (!isReceiveRewarded) {
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoCompleted();
            }
        }
        isReceiveRewarded = true;
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
        // Skips are only logged, so completion comes only from onAdVideoComplete or onAdReward.
        Log.e(TAG, "onAdVideoSkipped: ");
    }
}
