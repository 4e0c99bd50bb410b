package com.tinypiece.android.common.support;

/**
 * Hears every shown ad with what it is about; the calls for one shown ad share its AdInfo and so
 * its transaction id.
 */
public interface AdSupportListenerEx {
    void onAdImpression(String adType, ADSupport.AdInfo info);

    void onAdRewarded(String adType, ADSupport.AdInfo info);

    void onAdDidClick(String adType, ADSupport.AdInfo info);

    void onAdDidDismiss(String adType, ADSupport.AdInfo info);
}
