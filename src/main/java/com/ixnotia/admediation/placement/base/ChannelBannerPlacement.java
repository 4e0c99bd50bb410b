package com.ixnotia.admediation.placement.base;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.type.DGAdCacheGroupGrade;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

/**
 * Banner channels add refresh-timer control to the common load, show and cache contract.
 */
public abstract class ChannelBannerPlacement extends ChannelCommonPlacement
{
    @Override
    public abstract void showAD(boolean ifInsert);
    public abstract void hideAD();

    /**
     * Banner info is always non-subscription with High grade, and unlike the other builders it
     * sets no SDK placement id.
     */
    public DGAdInfo buildAdInfo(String platformId, DGAdPlatform adPlatform) {
        DGAdInfo adInfo = new DGAdInfo();
        adInfo.setmPlatform(adPlatform);
        adInfo.setmAdType(DGAdType.Banner);
        adInfo.setmIsSubs(false);
        adInfo.setmPlatformId(platformId);
        adInfo.setmGrade(DGAdCacheGroupGrade.High);
        return adInfo;
    }

    /**
     * Whether or not there is a cache can be displayed
     */
    @Override
    public abstract boolean hasCached();

    /**
     * Stop the timer to refresh
     */
    public abstract void stopRefreshTimer();

    /**
     * Start the timer to refresh
     */
    public abstract void resumeRefreshTimer();

    /**
     * Suspend the timer to refresh
     */
    public abstract void pauseRefreshTimer();

}
