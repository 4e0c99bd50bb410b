/*
 * Abstract placement whose constructor hands the given ID to the base together with the
 * RewardedVideo ad type.
 */
package com.ixnotia.admediation.placement;

import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.type.DGAdType;

/**
 * RewardedVideo广告位
 */
public abstract class DGAdRewardedVideoPlacement extends DGAdPlacement {

    public DGAdRewardedVideoPlacement(String placementID) {
        super(placementID, DGAdType.RewardedVideo);
    }

}
