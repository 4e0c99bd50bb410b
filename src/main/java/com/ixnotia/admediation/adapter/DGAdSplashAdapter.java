package com.ixnotia.admediation.adapter;

import com.ixnotia.admediation.DGAdInfo;

/**
 * One network's splash ad. Its events go to a DGAdSplashAdapterListener; invalidate releases it,
 * after which it reports nothing more.
 */
public abstract class DGAdSplashAdapter {

    public interface DGAdSplashAdapterListener {
        void onSplashAdLoaded(DGAdSplashAdapter adapter, DGAdInfo adInfo);

        void onSplashAdFailed(DGAdSplashAdapter adapter, DGAdInfo adInfo);

        void onSplashAdShown(DGAdSplashAdapter adapter, DGAdInfo adInfo);

        void onSplashAdClicked(DGAdSplashAdapter adapter, DGAdInfo adInfo);

        void onSplashAdDismissed(DGAdSplashAdapter adapter, DGAdInfo adInfo);

        void onSplashAdExpired(DGAdSplashAdapter adapter, DGAdInfo adInfo);
    }

    public abstract void invalidate();
}
