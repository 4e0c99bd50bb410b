/*
 * Fills in the ChannelNativePlacement hooks for GroMore. Only unitId is passed to the base class
 * and placementId is not kept. Loading and showing have empty bodies, hasCached returns false, and
 * destroyNativeAd defers entirely to the base class.
 */
package com.ixnotia.admediation.placement.gromore;

import android.view.ViewGroup;

import com.ixnotia.admediation.placement.base.ChannelNativePlacement;

public class DGGroMoreNativePlacement extends ChannelNativePlacement {

    public DGGroMoreNativePlacement(final String placementId, String unitId) {
        super(unitId);
    }

    @Override
    protected void loadOrShowAd(boolean justCache, int width, int height, ViewGroup adContainer) {

    }

    @Override
    public void loadAd() {

    }

    @Override
    public boolean hasCached() {
        return false;
    }

    @Override
    public void destroyNativeAd() {
        super.destroyNativeAd();
    }
}
