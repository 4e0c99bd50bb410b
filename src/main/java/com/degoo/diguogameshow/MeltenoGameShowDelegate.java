package com.degoo.diguogameshow;

/**
 * Hears the game show's house ads. This program raises the interstitial and banner callbacks;
 * the others belong to parts of the game show it does not use.
 */
public interface MeltenoGameShowDelegate {
    void didDisplayInterstitial(String adtag, FGAppItem fgAppItem);

    void didCloseInterstitial();

    void didClickInterstitial(String adtag, FGAppItem fgAppItem);

    boolean shouldDisplayInterstitial();

    void didClickNative(String adtag);

    void didDisplayNative(String adtag);

    void didHideNative(String adtag);

    void didReceiveError(String displayType, String adtag, String message);

    void didCacheAlertData();

    void didDisplayAlert(String adtag);

    void didClickAlert(String adtag);

    void didDisplayBanner(String adtag, FGAppItem fgAppItem);

    void didClickBanner(String adtag, FGAppItem fgAppItem);

    void didHideBanner(String adtag);

    void didRefreshMore(long moreSize, long cacheSize);

    void didDisplayMore(String appName);

    boolean shouldDisplayMore();

    void didClickMore(String appName);

    void didDisplayStartInterstitial(String appName);

    void didClickStartInterstitial(String appName);

    void didDisplayStickee(String adtag);

    void didClickStickee(String adtag);
}
