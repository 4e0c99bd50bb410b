/*
 * Abstract placement whose constructor hands the given ID to the base together with the
 * Interstitial ad type.
 */
package com.ixnotia.admediation.placement;

import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.type.DGAdType;

/**
 * Interstitial广告位
 */
public abstract class DGAdInterstitialPlacement extends DGAdPlacement {

    public DGAdInterstitialPlacement(String placementID) {
        super(placementID, DGAdType.Interstitial);
    }

}
