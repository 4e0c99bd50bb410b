/*
 * Turns the "rewardedvideo_0" config section into a rewarded-video placement with three unit ids.
 * The DGAdDebug.OFF_REWARDEDVIDEO flag switches it off, and it schedules preload() with a delay
 * value of 3 * 1000 = 3000.
 */
package com.ixnotia.admediation.parse;

import android.content.Context;

import com.ixnotia.admediation.DGAdDebug;
import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.placement.ModAdRewardedVideoPlacement;

public class RewardVideoParseAdConfig extends ParseAdDelegate {

    @Override
    protected boolean isEnable() {
        return super.isEnable() && !DGAdDebug.OFF_REWARDEDVIDEO;
    }

    @Override
    protected String getPlacementId() {
        return "rewardedvideo_0";
    }

    @Override
    protected DGAdPlacement onParse(Context context, Json json) {
        final String unitId = json.optString("unit_id", "");
        final String ttUnitId = json.optString("tt_unit_id", "");
        final String tpUnitId = json.optString("tp_unit_id", "");
        // There is no empty-id check, so a present section with no ids still yields a placement
        // with all three ids empty, and that placement is preloaded too.
        return new ModAdRewardedVideoPlacement(getPlacementId(),  unitId, ttUnitId, tpUnitId);
    }

    @Override
    protected long preloadDelay() {
        return 3 * 1000;
    }
}
