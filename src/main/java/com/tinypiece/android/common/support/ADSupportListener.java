package com.tinypiece.android.common.support;

/**
 * Hears the ads ADSupport runs, by kind of ad. Each event carries the zone (or location) and the
 * tag the game last gave for that ad; a video is shown, completed and then closed.
 */
public interface ADSupportListener {
    void onAdMediationDidLaunch();

    void onBannerDidLoad(String location, String tag);

    void onBannerDidShow(String location, String tag);

    void onBannerDidClick(String location, String tag);

    void onBbannerDidLoad(String location, String tag);

    void onBbannerDidShow(String location, String tag);

    void onBbannerDidClick(String location, String tag);

    void onInterstitialDidLoad(String zone, String tag);

    void onInterstitialDidShow(String zone, String tag);

    void onInterstitialDidClick(String zone, String tag);

    void onInterstitialDidDismiss(String zone, String tag);

    void onVideoDidLoad(String zone, String tag);

    void onVideoDidShow(String zone, String tag);

    void onVideoDidClick(String zone, String tag);

    void onVideoDidClose(String zone, String tag);

    void onVideoDidComplete(String zone, String tag);

    void onVideoDidFailToPlay(String zone, String tag);

    void onNativeDidShow(String zone, String tag);

    void onNativeDidClick(String zone, String tag);

    void onNativeDidLoad(String zone, String tag);

    void onNativeDidDismiss(String zone, String tag);

    void onExitDialogDidCancel();

    void onPauseDialogDidShow();

    void onPauseDialogDidClose();

    void tapjoyContentIsReady();

    void addTapjoyCurrency(int amount);
}
