/*
 * Turns the "native_0" config section into a native placement from "unit_id", "tt_unit_id" and the
 * "platform_client_options" flag. Unlike the banner and interstitial parsers it has no debug
 * switch, because isEnable() only defers to the base class.
 */
package com.ixnotia.admediation.parse;

import android.content.Context;

import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.placement.ModAdNativePlacement;

public class NativeParseAdConfig extends ParseAdDelegate {

	@Override
	protected String getPlacementId() {
		return "native_0";
	}

	@Override
	protected boolean isEnable() {
		return super.isEnable();
	}

	@Override
	protected DGAdPlacement onParse(Context context, Json json) {
		final String unitId = json.optString("unit_id", "");
		final String ttUnitId = json.optString("tt_unit_id", "");
		final boolean mediationOpen = json.optBoolean("platform_client_options", false);
		if (unitId.isEmpty() && ttUnitId.isEmpty()) {
			return null;
		} else {
			return new ModAdNativePlacement(getPlacementId(), unitId, ttUnitId, mediationOpen);
		}

	}

	@Override
	protected long preloadDelay() {
		// The value is non-negative, so the base parse() schedules preload() on every placement
		// this parser returns.
		return 10000l;
	}
}
