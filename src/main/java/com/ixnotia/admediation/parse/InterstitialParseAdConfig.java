/*
 * Turns the "fullscreen_0" config section into an interstitial placement with three unit ids and a
 * mediation switch. It asks the base class to schedule preload() with a delay value of 10000.
 */
package com.ixnotia.admediation.parse;

import android.content.Context;

import com.ixnotia.admediation.DGAdDebug;
import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.placement.ModAdInterstitialPlacement;

public class InterstitialParseAdConfig extends ParseAdDelegate {

	@Override
	protected boolean isEnable() {
		return super.isEnable() && !DGAdDebug.OFF_INTERSTITIAL;
	}

	@Override
	protected String getPlacementId() {
		return "fullscreen_0";
	}

	@Override
	protected DGAdPlacement onParse(Context context, Json json) {
		final String unitId = json.optString("unit_id", "");
		final String ttUnitId = json.optString("tt_unit_id", "");
		final String tpUnitId = json.optString("tp_unit_id", "");

		// When "platform_client_options" is absent, the default gives false.
		final boolean mediationOpen = json.optBoolean("platform_client_options", false);

		// "tp_unit_id" does not count here, so a section with only "tp_unit_id" set still yields
		// null.
		if (unitId.isEmpty() && ttUnitId.isEmpty()) {
			return null;
		} else {
			return new ModAdInterstitialPlacement(getPlacementId(), unitId, ttUnitId, tpUnitId, mediationOpen);
		}
	}

	@Override
	protected long preloadDelay() {
		return 10000;
	}
}
