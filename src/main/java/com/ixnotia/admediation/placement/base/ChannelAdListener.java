/*
 * Callbacks that a channel placement forwards, through ChannelCommonPlacement's protected on
 * methods, to the single listener set on it.
 */
package com.ixnotia.admediation.placement.base;

import com.ixnotia.admediation.DGAdInfo;

public interface ChannelAdListener {
    void onPlacementFilled(DGAdInfo adInfo);

    void onPlacementClick(DGAdInfo adInfo, Object param);

    void onPlacementImpression(DGAdInfo adInfo, Object param);

    void onPlacementDismissed(DGAdInfo adInfo);

    void onRewardedVideoPlayCompleted(DGAdInfo adInfo);

    void onPlacementFailedToShow(DGAdInfo adInfo);

    void onRewardedVideoDidFailToPlay(DGAdInfo adInfo);
}
