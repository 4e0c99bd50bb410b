package com.tinypiece.android.common.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.cocos2d.melteno.template.NativeHelper;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.ModAdNativePlacement;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * The glue between the game's activity and DGAdMediationManager: each ad call of the activity
 * maps onto a placement of the ad config, and each placement event comes back by ad type as
 * ADSupportListener and AdSupportListenerEx calls. Ad sources this version has none of (Tapjoy,
 * AdMob native) answer false and show nothing.
 */
public class ADSupport implements DGAdMediationManager.DGAdMediationManagerListener {

    /**
     * How a game interstitial is shown: by the interstitial placement, by the native placement
     * standing in for it, or by whichever of the two is ready. The key is the value of the
     * "InterstitialMode" setting.
     */
    public enum InterstitialAdMode {
        INTERSTITIAL("interstitial"),
        NATIVE("native"),
        BOTH("both");

        private final String mKey;

        InterstitialAdMode(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * The mode with that key; INTERSTITIAL for a key no mode has.
         */
        static InterstitialAdMode fromKey(String key) {
            for (InterstitialAdMode mode : values()) {
                if (mode.mKey.equalsIgnoreCase(key)) {
                    return mode;
                }
            }
            return INTERSTITIAL;
        }
    }

    // Placements of the ad config (assets/ad_config.json)
    private static final String PLACEMENT_BANNER = "banner_0";
    private static final String PLACEMENT_FULLSCREEN = "fullscreen_0";
    private static final String PLACEMENT_NATIVE = "native_0";
    private static final String PLACEMENT_REWARDED_VIDEO = "rewardedvideo_0";
    private static final String SPREAD_BANNER_TAG = "spread";

    private static ADSupport sInstance = null;
    private static InterstitialAdMode sInterstitialAdMode = InterstitialAdMode.INTERSTITIAL;
    private static float sNativeAdLinkageDelay = 0f;

    private WeakReference<Activity> mActivity = null;
    private WeakReference<Activity> mEcpmActivity = null;
    private Handler mGameHandler = null;
    private ViewGroup mBannerContentLayout = null;
    private ADSupportListener mListener = null;
    private AdSupportListenerEx mAdListener = null;
    /**
     * The zone and tag the game last gave for each placement; the placement's events carry them.
     */
    private final HashMap<String, String[]> mLabels = new HashMap<>();
    /**
     * The AdInfo of the ad each placement shows, so that all events of one shown ad share it.
     */
    private final HashMap<String, AdInfo> mShownAds = new HashMap<>();
    private boolean mNativePaused = false;
    private boolean mNativeX = false;
    private String mBbanner = null;
    private final Random mRandom = new Random();

    /**
     * One ADSupport for the app; an Activity given becomes the one the ads run in.
     */
    public static synchronized ADSupport getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ADSupport();
        }
        if (context instanceof Activity && sInstance.getActivity() != context) {
            sInstance.mActivity = new WeakReference<>((Activity) context);
        }
        return sInstance;
    }

    private Activity getActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    public static void setInterstitialAdMode(String key) {
        sInterstitialAdMode = InterstitialAdMode.fromKey(key);
    }

    public static InterstitialAdMode getInterstitialAdMode() {
        return sInterstitialAdMode;
    }

    /**
     * Seconds the native ad standing in for a game interstitial waits before it shows.
     */
    public static void setNativeAdLinkageDelay(float delay) {
        sNativeAdLinkageDelay = delay;
    }

    /**
     * Whether showGameInterstitialAd would show an ad in the current interstitial mode.
     */
    public static boolean isGameInterstitialAdReady(String zoneType) {
        return isInterstitialReady() || isNativeStandInReady();
    }

    private static boolean isInterstitialReady() {
        return sInterstitialAdMode != InterstitialAdMode.NATIVE
                && DGAdMediationManager.getInstance().hasCached(PLACEMENT_FULLSCREEN);
    }

    private static boolean isNativeStandInReady() {
        return sInterstitialAdMode != InterstitialAdMode.INTERSTITIAL
                && DGAdMediationManager.getInstance().hasCached(PLACEMENT_NATIVE);
    }

    /**
     * The handler delayed shows are posted to; the main thread's while none was given.
     */
    public void setGameHandle(Handler handler) {
        mGameHandler = handler;
    }

    private Handler getGameHandle() {
        return mGameHandler != null ? mGameHandler : new Handler(Looper.getMainLooper());
    }

    /**
     * The layout the house banner goes in. Ads attach to the layout that holds it.
     */
    public void setBannerContentLayout(ViewGroup layout) {
        mBannerContentLayout = layout;
    }

    public void setADSupportListener(ADSupportListener listener) {
        mListener = listener;
    }

    public void setAdListener(AdSupportListenerEx listener) {
        mAdListener = listener;
    }

    public void loadMeltenoGameShow(MeltenoGameShowDelegate delegate) {
        MeltenoGameShow.setDelegate(delegate);
    }

    /**
     * With true the game show's house banner fills the banner content layout, if it is empty;
     * with false the layout is emptied.
     */
    public void setAutoSpreadBanner(boolean spread) {
        if (mBannerContentLayout == null) {
            return;
        }
        if (!spread) {
            mBannerContentLayout.removeAllViews();
        } else if (mBannerContentLayout.getChildCount() == 0) {
            View banner = MeltenoGameShow.createBanner(mBannerContentLayout.getContext(), SPREAD_BANNER_TAG);
            if (banner != null) {
                mBannerContentLayout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Starts the mediation for the current activity, once per activity: this hears the manager's
     * events, and ads attach to the layout holding the banner content layout. The manager reads
     * its app keys from the ad config itself.
     */
    public void loadEcpm() {
        Activity activity = getActivity();
        if (activity == null || (mEcpmActivity != null && mEcpmActivity.get() == activity)) {
            return;
        }
        mEcpmActivity = new WeakReference<>(activity);
        DGAdMediationManager manager = DGAdMediationManager.getInstance();
        manager.setListener(this);
        if (mBannerContentLayout != null && mBannerContentLayout.getParent() instanceof View) {
            manager.setContentView((View) mBannerContentLayout.getParent());
        }
        manager.onCreate(activity, null);
    }

    // Activity lifecycle
    public void onStart() {
        DGAdMediationManager.getInstance().onStart(getActivity());
    }

    public void onRestart() {
        DGAdMediationManager.getInstance().onRestart(getActivity());
    }

    public void onResume() {
        DGAdMediationManager.getInstance().onResume(getActivity());
    }

    public void onPause() {
        DGAdMediationManager.getInstance().onPause(getActivity());
    }

    public void onStop() {
        DGAdMediationManager.getInstance().onStop(getActivity());
    }

    public void onDestroy() {
        DGAdMediationManager.getInstance().onDestroy(getActivity());
    }

    /**
     * True when an ad consumed the back press.
     */
    public boolean onBackPressed() {
        return DGAdMediationManager.getInstance().onBackPressed(getActivity());
    }

    /**
     * Pauses every placement, or resumes them.
     */
    public void setSuspend(boolean suspend) {
        if (suspend) {
            DGAdMediationManager.getInstance().pause();
        } else {
            DGAdMediationManager.getInstance().resume();
        }
    }

    /**
     * No ad source of this version reads new intents.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * No ad source of this version starts activities for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * This version has no exit dialog of its own (the store's exit flow runs in the activity), so
     * there is none to pause or resume.
     */
    public void pauseExitDialog() {
    }

    public void resumeExitDialog() {
    }

    // Banner
    /**
     * Shows the banner at the bottom after delay seconds and answers its height in pixels. The
     * game show's "more" promotion flags and appear time have nothing behind them in this version.
     */
    public float showBanner(float delay, boolean onlySpreadMore, boolean hybridFlag, int delayAppearTime,
                            String location, String zoneType) {
        setLabels(PLACEMENT_BANNER, location, zoneType);
        getGameHandle().postDelayed(new Runnable() {
            @Override
            public void run() {
                DGAdMediationManager.getInstance().showBanner(PLACEMENT_BANNER, false, true);
            }
        }, (long) (delay * 1000));
        return DGAdBannerView.getBannerHeightInPixels();
    }

    /**
     * Hides the banner and the house banner until resumeADBanner.
     */
    public void pauseADBanner() {
        DGAdMediationManager.getInstance().pauseRefreshTimer(PLACEMENT_BANNER);
        if (mBannerContentLayout != null) {
            mBannerContentLayout.setVisibility(View.GONE);
        }
    }

    public void resumeADBanner() {
        DGAdMediationManager.getInstance().resumeRefreshTimer(PLACEMENT_BANNER);
        if (mBannerContentLayout != null) {
            mBannerContentLayout.setVisibility(View.VISIBLE);
        }
    }

    // Bbanner: the location names the placement; the retreat is the tag its events carry.
    public boolean hasBbanner(String location) {
        return DGAdMediationManager.getInstance().hasCached(location);
    }

    public void showBbanner(String location, String retreat, Rect frame, boolean isScale) {
        setLabels(location, location, retreat);
        mBbanner = location;
        DGAdMediationManager.getInstance().showBbanner(location, frame, isScale);
    }

    /**
     * With performClick the bbanner's view is released. A hidden bbanner is no longer brought
     * back by resumeBbanner().
     */
    public void hideBbanner(String location, boolean performClick) {
        if (location != null && location.equals(mBbanner)) {
            mBbanner = null;
        }
        DGAdMediationManager.getInstance().hideBbanner(location, performClick);
    }

    /**
     * Hides the shown bbanner until resumeBbanner().
     */
    public void pauseBbanner() {
        if (mBbanner != null) {
            DGAdMediationManager.getInstance().hideBbanner(mBbanner, false);
        }
    }

    public void resumeBbanner() {
        if (mBbanner != null) {
            DGAdMediationManager.getInstance().resumeBbanner(mBbanner);
        }
    }

    /**
     * Shows the bbanner at location again, with comment as its token.
     */
    public void resumeBbanner(String location, String comment) {
        mBbanner = location;
        DGAdMediationManager.getInstance().resumeBbanner(location, comment);
    }

    // Interstitials
    /**
     * Shows the game interstitial if one is ready in the current mode: the interstitial, or the
     * native ad standing in for it after the native linkage delay. False when none is ready.
     */
    public boolean showGameInterstitialAd(String location, String zoneType) {
        if (isInterstitialReady()) {
            setLabels(PLACEMENT_FULLSCREEN, zoneType, location);
            DGAdMediationManager.getInstance().showPlacement(PLACEMENT_FULLSCREEN);
            return true;
        }
        if (isNativeStandInReady()) {
            setLabels(PLACEMENT_NATIVE, zoneType, location);
            mNativeX = false;
            getGameHandle().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNative();
                }
            }, (long) (sNativeAdLinkageDelay * 1000));
            return true;
        }
        return false;
    }

    /**
     * Shows the game interstitial when the networks named in platform (DGAdPlatform names, comma
     * separated) have it ready. The manager's by-platform calls take no timeout.
     */
    public boolean showAdWithPlatforms(String platform, String zoneType, long timeout) {
        long platforms = platformMask(platform);
        DGAdMediationManager manager = DGAdMediationManager.getInstance();
        if (!manager.hasCacheByPlatforms(PLACEMENT_FULLSCREEN, platforms)) {
            return false;
        }
        setLabels(PLACEMENT_FULLSCREEN, zoneType, null);
        manager.showPlacementByPlatforms(PLACEMENT_FULLSCREEN, platforms);
        return true;
    }

    public boolean hasAdWithPlatforms(String platform, long timeout) {
        return DGAdMediationManager.getInstance().hasCacheByPlatforms(PLACEMENT_FULLSCREEN, platformMask(platform));
    }

    private static long platformMask(String platform) {
        long mask = 0;
        if (platform != null) {
            for (String name : platform.split(",")) {
                for (DGAdPlatform p : DGAdPlatform.values()) {
                    if (p.name().equalsIgnoreCase(name.trim())) {
                        mask |= 1L << p.ordinal();
                    }
                }
            }
        }
        return mask;
    }

    /**
     * The rewarded game interstitial is the game interstitial placement; false when it is not
     * ready.
     */
    public boolean showRewardedGameInterstitialAd() {
        if (!isGameRewardedInterstitialAdReady()) {
            return false;
        }
        DGAdMediationManager.getInstance().showPlacement(PLACEMENT_FULLSCREEN);
        return true;
    }

    public boolean isGameRewardedInterstitialAdReady() {
        return DGAdMediationManager.getInstance().hasCached(PLACEMENT_FULLSCREEN);
    }

    // The game show's house interstitial
    public boolean hasMeltenoInterstitial() {
        return MeltenoGameShow.hasInterstitial();
    }

    public void showMeltenoInterstitial(String src) {
        MeltenoGameShow.showInterstitial(getActivity(), src);
    }

    // Rewarded video
    public boolean isRewardVideoReady() {
        return DGAdMediationManager.getInstance().hasCached(PLACEMENT_REWARDED_VIDEO);
    }

    public void showRewardVideo() {
        DGAdMediationManager.getInstance().showPlacement(PLACEMENT_REWARDED_VIDEO);
    }

    /**
     * The token is the tag the video's events carry unless the game gives another.
     */
    public void setRewardedVideoToken(String token) {
        DGAdMediationManager.getInstance().setToken(PLACEMENT_REWARDED_VIDEO, token);
    }

    // Native
    /**
     * The view the native ad shows in; null before the mediation has started.
     */
    private ViewGroup getNativeLayout() {
        DGAdPlacement pc = DGAdMediationManager.getInstance().getPlacement(PLACEMENT_NATIVE);
        return pc instanceof ModAdNativePlacement ? ((ModAdNativePlacement) pc).getContentLayout() : null;
    }

    public boolean hasNativeAd() {
        return DGAdMediationManager.getInstance().hasCached(PLACEMENT_NATIVE);
    }

    public void showNativeAd(String adTag, String adType) {
        setLabels(PLACEMENT_NATIVE, adType, adTag);
        mNativeX = false;
        showNative();
    }

    private void showNative() {
        mNativePaused = false;
        ViewGroup layout = getNativeLayout();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        DGAdMediationManager.getInstance().showPlacement(PLACEMENT_NATIVE);
    }

    /**
     * With removeFlag the native ad is taken away; without it, only hidden until it is shown again.
     * A layout not yet laid out is left alone: the placement waits for its size before it loads.
     */
    public void hideNativeAd(boolean removeFlag) {
        mNativePaused = false;
        if (removeFlag) {
            DGAdMediationManager.getInstance().hidePlacement(PLACEMENT_NATIVE);
        } else {
            ViewGroup layout = getNativeLayout();
            if (layout != null && layout.isLaidOut()) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides a visible native ad until resumeNativeAd; a layout not yet laid out is left alone.
     */
    public void pauseNativeAd() {
        ViewGroup layout = getNativeLayout();
        if (layout != null && layout.isLaidOut() && layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            mNativePaused = true;
        }
    }

    /**
     * Shows the native ad again only if pauseNativeAd hid it.
     */
    public void resumeNativeAd() {
        ViewGroup layout = getNativeLayout();
        if (mNativePaused && layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        mNativePaused = false;
    }

    public void resumeNativeAd(String adTag) {
        resumeNativeAd();
    }

    /**
     * Lays the native ad out in the rect, in pixels, with (x, y) its top-left corner counted from
     * the top left of the screen when fromTop, else its bottom-left corner counted from the bottom
     * left.
     */
    public void setNativeAdRect(float x, float y, float width, float height, boolean fromTop) {
        DGAdPlacement pc = DGAdMediationManager.getInstance().getPlacement(PLACEMENT_NATIVE);
        if (pc instanceof ModAdNativePlacement) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
            params.leftMargin = (int) x;
            params.topMargin = fromTop ? (int) y : DGAdUtils.getAdParentSize().y - (int) (y + height);
            ((ModAdNativePlacement) pc).setLayoutParams(params);
        }
    }

    /**
     * Fades the native ad in over duration milliseconds; NativeAnimation names no other way.
     */
    public void doPresentAnimation(NativeHelper.NativeAnimation anim, long duration) {
        ViewGroup layout = getNativeLayout();
        if (layout != null) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(duration);
            layout.startAnimation(fade);
        }
    }

    public boolean hasNativeAdX() {
        return hasNativeAd();
    }

    /**
     * Shows the native ad as the pause dialog, with a chance of rate percent. The listener hears
     * onPauseDialogDidShow, then onPauseDialogDidClose when the ad is dismissed, or at once when it
     * does not show.
     */
    public void showNativeAdX(String adPosition, String adTag, int rate) {
        if (!hasNativeAd() || mRandom.nextInt(100) >= rate) {
            if (mListener != null) {
                mListener.onPauseDialogDidClose();
            }
            return;
        }
        setLabels(PLACEMENT_NATIVE, adPosition, adTag);
        // The other ad surfaces pause first, so the pause dialog's ad stays visible.
        if (mListener != null) {
            mListener.onPauseDialogDidShow();
        }
        showNative();
        mNativeX = true;
    }

    public boolean hasAdmobNativeAd() {
        return false;
    }

    public boolean hasTapjoyRewards() {
        return false;
    }

    public void showTapjoyRewards() {
    }

    // Placement events, by ad type
    private void setLabels(String placement, String zone, String tag) {
        mLabels.put(placement, new String[]{zone, tag});
    }

    /**
     * The zone the game gave for the placement, else the placement's name.
     */
    private String zoneOf(DGAdPlacement placement) {
        String[] labels = mLabels.get(placement.getPlacement());
        return labels != null && labels[0] != null ? labels[0] : placement.getPlacement();
    }

    /**
     * The tag the game gave for the placement, else its token, else "".
     */
    private String tagOf(DGAdPlacement placement) {
        String[] labels = mLabels.get(placement.getPlacement());
        if (labels != null && labels[1] != null) {
            return labels[1];
        }
        String token = placement.getTokens().top();
        return token != null ? token : "";
    }

    /**
     * The AdInfo of the ad the placement shows; a new one when no impression came first.
     */
    private AdInfo shownAd(DGAdPlacement placement, DGAdInfo info) {
        AdInfo adInfo = mShownAds.get(placement.getPlacement());
        return adInfo != null ? adInfo : new AdInfo(info);
    }

    @Override
    public void onAdMediationDidLaunch() {
        if (mListener != null) {
            mListener.onAdMediationDidLaunch();
        }
    }

    @Override
    public void onPlacementFilled(DGAdPlacement placement, DGAdInfo info) {
        if (mListener == null) {
            return;
        }
        String zone = zoneOf(placement);
        String tag = tagOf(placement);
        switch (placement.getAdtype()) {
            case Banner:
            case Hbanner:
                mListener.onBannerDidLoad(zone, tag);
                break;
            case Bbanner:
                mListener.onBbannerDidLoad(zone, tag);
                break;
            case Interstitial:
                mListener.onInterstitialDidLoad(zone, tag);
                break;
            case Native:
                mListener.onNativeDidLoad(zone, tag);
                break;
            case RewardedVideo:
                mListener.onVideoDidLoad(zone, tag);
                break;
        }
    }

    /**
     * Each impression is a new shown ad, with an AdInfo and transaction id of its own.
     */
    @Override
    public void onPlacementImpression(DGAdPlacement placement, DGAdInfo info, Object extra) {
        AdInfo adInfo = new AdInfo(info);
        mShownAds.put(placement.getPlacement(), adInfo);
        if (mListener != null) {
            String zone = zoneOf(placement);
            String tag = tagOf(placement);
            switch (placement.getAdtype()) {
                case Banner:
                case Hbanner:
                    mListener.onBannerDidShow(zone, tag);
                    break;
                case Bbanner:
                    mListener.onBbannerDidShow(zone, tag);
                    break;
                case Interstitial:
                    mListener.onInterstitialDidShow(zone, tag);
                    break;
                case Native:
                    mListener.onNativeDidShow(zone, tag);
                    break;
                case RewardedVideo:
                    mListener.onVideoDidShow(zone, tag);
                    break;
            }
        }
        if (mAdListener != null) {
            mAdListener.onAdImpression(adInfo.getAdType(), adInfo);
        }
    }

    @Override
    public void onPlacementClick(DGAdPlacement placement, DGAdInfo info, Object extra) {
        AdInfo adInfo = shownAd(placement, info);
        if (mListener != null) {
            String zone = zoneOf(placement);
            String tag = tagOf(placement);
            switch (placement.getAdtype()) {
                case Banner:
                case Hbanner:
                    mListener.onBannerDidClick(zone, tag);
                    break;
                case Bbanner:
                    mListener.onBbannerDidClick(zone, tag);
                    break;
                case Interstitial:
                    mListener.onInterstitialDidClick(zone, tag);
                    break;
                case Native:
                    mListener.onNativeDidClick(zone, tag);
                    break;
                case RewardedVideo:
                    mListener.onVideoDidClick(zone, tag);
                    break;
            }
        }
        if (mAdListener != null) {
            mAdListener.onAdDidClick(adInfo.getAdType(), adInfo);
        }
    }

    /**
     * A native ad shown as the pause dialog also closes the dialog.
     */
    @Override
    public void onPlacementDismissed(DGAdPlacement placement, DGAdInfo info) {
        AdInfo adInfo = shownAd(placement, info);
        mShownAds.remove(placement.getPlacement());
        boolean pauseDialog = mNativeX && placement.getAdtype() == DGAdType.Native;
        if (pauseDialog) {
            mNativeX = false;
        }
        if (mListener != null) {
            String zone = zoneOf(placement);
            String tag = tagOf(placement);
            switch (placement.getAdtype()) {
                case Interstitial:
                    mListener.onInterstitialDidDismiss(zone, tag);
                    break;
                case Native:
                    mListener.onNativeDidDismiss(zone, tag);
                    break;
                case RewardedVideo:
                    mListener.onVideoDidClose(zone, tag);
                    break;
                default:
                    break;
            }
            if (pauseDialog) {
                mListener.onPauseDialogDidClose();
            }
        }
        if (mAdListener != null) {
            mAdListener.onAdDidDismiss(adInfo.getAdType(), adInfo);
        }
    }

    @Override
    public void onRewardedVideoPlayCompleted(DGAdPlacement placement, DGAdInfo info) {
        AdInfo adInfo = shownAd(placement, info);
        if (mListener != null) {
            mListener.onVideoDidComplete(zoneOf(placement), tagOf(placement));
        }
        if (mAdListener != null) {
            mAdListener.onAdRewarded(adInfo.getAdType(), adInfo);
        }
    }

    /**
     * Heard for rewarded videos only.
     */
    @Override
    public void onRewardedVideoDidFailToPlay(DGAdPlacement placement, DGAdInfo info) {
        if (mListener != null && placement.getAdtype() == DGAdType.RewardedVideo) {
            mListener.onVideoDidFailToPlay(zoneOf(placement), tagOf(placement));
        }
    }

    /**
     * The listeners have no call for a failure to show or for a banner refresh.
     */
    @Override
    public void onPlacementFailedToShow(DGAdPlacement placement, DGAdInfo info) {
    }

    @Override
    public void onBannerDidRefresh(DGAdPlacement placement, String url) {
    }

    @Override
    public void onBannerDidFailToRefresh(DGAdPlacement placement, String desc) {
    }

    /**
     * What an ad event is about, as the app's listeners see it. Each shown ad gets a transaction
     * id of its own.
     */
    public static class AdInfo {
        private final String mAdType;
        private final String mTransactionId;
        private final String mPlatform;
        private final String mNetworkPlacementId;
        private final boolean mRewarded;
        private final boolean mFullScreen;

        public AdInfo(DGAdInfo info) {
            mAdType = String.valueOf(info.getAdType());
            mTransactionId = UUID.randomUUID().toString();
            mPlatform = String.valueOf(info.getPlatform());
            mNetworkPlacementId = info.getSdkPlacementId() == null ? "" : info.getSdkPlacementId();
            mRewarded = info.getAdType() == DGAdType.RewardedVideo;
            mFullScreen = info.getAdType() != null && info.getAdType().isFullScreenAd();
        }

        public boolean isRewardedAd() {
            return mRewarded;
        }

        public boolean isFullScreenAd() {
            return mFullScreen;
        }

        public String getAdType() {
            return mAdType;
        }

        public String getTransactionId() {
            return mTransactionId;
        }

        public String getPlatform() {
            return mPlatform;
        }

        public String getNetworkPlacementId() {
            return mNetworkPlacementId;
        }
    }
}
