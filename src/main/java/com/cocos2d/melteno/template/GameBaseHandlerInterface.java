/*
 * Declares, without bodies, the calls a game handler must answer, which by their names cover
 * native ads, banners, interstitial and rewarded ads, Tapjoy, platform checks and SDK setup. It
 * keeps no state and sets no call order, so each implementation decides both for itself.
 */
package com.cocos2d.melteno.template;

import android.graphics.Rect;

/**
 * What the game may ask of the app. The main activity implements it and hands itself to
 * PubShareService, where the game's calls find it.
 */
public interface GameBaseHandlerInterface {
    void pauseNativeAD();

    void resumeNativeAD(String adTag);

    /**
     * One overload takes an explicit float frame; the two-argument form below takes none and
     * leaves placement to the implementation.
     */
    void showNativeAD(String adType, float x, float y, float width, float height, String adTag);

    void showNativeAD(String adType, String adTag);

    void setNativeAdRect(float x, float y, float width, float height);

    void hideNativeAD(boolean removeFlag);

    /**
     * The animation kind comes from NativeHelper.NativeAnimation; this declaration does not fix
     * the unit of duration.
     */
    void doPresentAnimation(NativeHelper.NativeAnimation anim, long duration);

    boolean hasNativeAd();

    boolean hasAdMobNativeAd();

    boolean hasTapjoyRewards();

    void showTapjoyRewards();

    void startGAIScreenForApp(String screenName);

    void pauseADBanner();

    void resumeADBanner();

    void pauseMCAdStickee();

    void resumeMCAdStickee();

    void showExitConfirmDlg();

    float showBanner(float delay, boolean onlySpreadMore, boolean hybridFlag, int delayAppearTime, String location, String zoneType);

    boolean showGameInterstitialAd(String location, String zoneType);

    boolean isGameInterstitialAdReady(String zoneType);

    boolean showAdWithPlatforms(String platform, String zoneType, long timeout);

    boolean hasAdWithPlatforms(String platform, long timeout);

    boolean showGameRewardedInterstitialAd();

    boolean isGameRewardedInterstitialAdReady();

    float showAD(boolean onlySpreadMore, boolean hybridFlag, int delayAppearTime);

    boolean isAndroid();

    boolean isAmazon();

    boolean isRewardVideoReady();

    void showRewardVideo();

    void setRewardVideoToken(String token);

    void setWillShowRewardInterstitial(boolean willShow);

    String getAdjustId();

    void saveAssetsFileToSD(String fileName);

    void initSdk();

    void setIsPlayingMiniGame(boolean isPlaying);

    void setWillPausingAllAdsOnNativeShow();

    void loadAD();

    int getPlatform();

    /**
     * The implementation chooses the thread that counts as the game's; nothing here says whether
     * the task runs at once or later.
     */
    void runOnGameThread(Runnable runnable);

    void loadEcpm();

    void onIabPurchaseFinished(String msg);

    boolean hasBbanner(String location);

    /**
     * frame is an android.graphics.Rect, so its bounds are ints, while the native-ad calls above
     * take float coordinates.
     */
    void showBbanner(String location, String retreat, Rect frame, boolean isScale);

    void hideBbanner(String location, boolean performClick);

    void resumeBbanner(String location, String comment);

    void setADLayoutUp(boolean needUp);
}
