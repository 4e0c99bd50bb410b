package com.ixnotia.admediation.placement.base;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.type.DGAdCacheGroupGrade;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

public abstract class ChannelRewardedVideoPlacement extends ChannelCommonPlacement
{
    /**
     * Same mapping as interstitial: platformId becomes the platform id and placementId the SDK
     * placement id; always non-subscription with High grade.
     */
    public DGAdInfo buildAdInfo(String platformId, String placementId, DGAdPlatform platform) {
        DGAdInfo adInfo = new DGAdInfo();
        adInfo.setmPlatform(platform);
        adInfo.setmAdType(DGAdType.RewardedVideo);
        adInfo.setmIsSubs(false);
        adInfo.setmSdkPlacementId(placementId);
        adInfo.setmPlatformId(platformId);
        adInfo.setmGrade(DGAdCacheGroupGrade.High);
        return adInfo;
    }
}
