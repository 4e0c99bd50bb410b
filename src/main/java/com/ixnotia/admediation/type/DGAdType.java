package com.ixnotia.admediation.type;

/**
 * Ad formats. Banner kinds pause with the activity, full-screen kinds release the banner once
 * shown, and every kind but rewarded video goes off after a no-ads purchase.
 */
public enum DGAdType {
    Banner(true, false, true),
    Bbanner(true, false, true),
    Hbanner(true, false, true),
    Interstitial(false, true, true),
    Native(false, false, true),
    RewardedVideo(false, true, false);

    private final boolean mBanner;
    private final boolean mFullScreen;
    private final boolean mDisabledByNoAd;

    DGAdType(boolean banner, boolean fullScreen, boolean disabledByNoAd) {
        mBanner = banner;
        mFullScreen = fullScreen;
        mDisabledByNoAd = disabledByNoAd;
    }

    public boolean isBanner() {
        return mBanner;
    }

    public boolean isFullScreenAd() {
        return mFullScreen;
    }

    public boolean disabledByNoAd() {
        return mDisabledByNoAd;
    }
}
