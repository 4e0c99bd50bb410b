package com.degoo.diguogameshow;

import org.json.JSONObject;

/** One app of the house-ad list. */
public class FGAppItem {
    public String name;
    /** Opened when the ad is clicked. */
    public String url;
    public String adjust_tracker;
    public String adjust_creative;

    FGAppItem(JSONObject json) {
        name = json.optString("name", "");
        url = json.optString("url", "");
        adjust_tracker = json.optString("adjust_tracker", "");
        adjust_creative = json.optString("adjust_creative", "");
    }
}
