/*
 * Base for interstitial channels. It redeclares the abstract load, show and cache methods of
 * ChannelCommonPlacement and adds buildAdInfo, which tags the info as Interstitial.
 */
package com.ixnotia.admediation.placement.base;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.type.DGAdCacheGroupGrade;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

public abstract class ChannelInterstitialPlacement extends ChannelCommonPlacement
{
    @Override
    public abstract void loadAd();
    @Override
    public abstract void showAD(boolean ifInsert);

    /**
     * platformId becomes the platform id and placementId the SDK placement id; always
     * non-subscription with High grade.
     */
    public DGAdInfo buildAdInfo(String platformId, String placementId, DGAdPlatform platform) {
        // Builds a new DGAdInfo on each call, so callers never share an instance.
        DGAdInfo adInfo = new DGAdInfo();
        adInfo.setmPlatform(platform);
        adInfo.setmAdType(DGAdType.Interstitial);
        adInfo.setmPlatformId(platformId);
        adInfo.setmSdkPlacementId(placementId);
        adInfo.setmIsSubs(false);
        adInfo.setmGrade(DGAdCacheGroupGrade.High);
        return adInfo;
    }

    @Override
    public abstract boolean hasCached();
}
