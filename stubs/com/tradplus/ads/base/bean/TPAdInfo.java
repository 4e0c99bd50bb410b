// Stand-in for the TradPlus SDK (not the real SDK): which ad source served an ad.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adSourcePlacementId;

    public TPAdInfo(String adSourcePlacementId) {
        this.adSourcePlacementId = adSourcePlacementId;
    }

    @Override
    public String toString() {
        return "TPAdInfo{adSourcePlacementId=" + adSourcePlacementId + "}";
    }
}
