/*
 * Turns the "banner_0" config section into a banner placement from "unit_id" and "tt_unit_id". It
 * keeps the base default of no preload, and the DGAdDebug.OFF_BANNER flag switches it off.
 */
package com.ixnotia.admediation.parse;

import android.content.Context;

import com.ixnotia.admediation.DGAdDebug;
import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.placement.ModAdBannerPlacement;

public class BannerParseAdConfig extends ParseAdDelegate {

	@Override
	protected boolean isEnable() {
		return super.isEnable() && !DGAdDebug.OFF_BANNER;
	}

	@Override
	protected String getPlacementId() {
		return "banner_0";
	}

	@Override
	protected DGAdPlacement onParse(Context context, Json json) {
		final String unitId = json.optString("unit_id", "");
		final String ttUnitId = json.optString("tt_unit_id", "");
		// Either id alone is enough. The section is dropped only when both ids are missing or
		// empty.
		if (unitId.isEmpty() && ttUnitId.isEmpty()) {
			return null;
		} else {
			return new ModAdBannerPlacement(getPlacementId(), unitId, ttUnitId);
		}
	}
}
