/*
 * Base class for the per-format config parsers. parse() picks the subclass's section out of the
 * root JSON by placement id, wraps it in Json and passes it to onParse(). When preloadDelay() is
 * non-negative, it also schedules preload() on the built placement through
 * DGAdUtils.runOnUIThread. Subclasses supply the id and the parsing, and may override isEnable()
 * to opt out. Every failure path returns null, and a Throwable is swallowed unless
 * GlobalFlag.B.isDebug() is true, in which case it is rethrown.
 */
package com.ixnotia.admediation.parse;

import android.content.Context;

import com.melteno.ad.mediation.core.GlobalFlag;
import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.common.DGAdUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ParseAdDelegate {

    /**
     * Any negative value disables preload, because parse() only schedules when the delay is >= 0.
     * A delay of zero still schedules one.
     */
    public static final long PRELOAD_DISABLE = -1;

    protected abstract String getPlacementId();

    protected abstract DGAdPlacement onParse(Context context, Json json);

    protected long preloadDelay() {
        return PRELOAD_DISABLE;
    }

    protected boolean isEnable() {
        return true;
    }

    public DGAdPlacement parse(final Context context, JSONObject rootJson) {
        try {
            if (!isEnable()) {
                return null;
            }
            if (context == null) {
                return null;
            }
            final String thisPlacementId = getPlacementId();
            if (rootJson == null || !rootJson.has(thisPlacementId)) {
                return null;
            }
            final JSONObject srcJson = rootJson.optJSONObject(getPlacementId());
            // has() passes keys whose value is not an object, for example "banner_0": "x".
            // optJSONObject() then returns null, and this check ends parsing there.
            if (srcJson == null) {
                return null;
            }

            final DGAdPlacement adPlacement = onParse(context, new Json(srcJson));
            if (adPlacement == null) {
                return null;
            }
            final long preloadDelay = preloadDelay();
            if (preloadDelay >= 0) {
                // The preload runs later inside this task, so its errors are caught here. In debug
                // they are rethrown from the task, not from parse().
                DGAdUtils.runOnUIThread(() -> {
                    try {
                        adPlacement.preload();
                    } catch (Throwable ignored) {
                        if (GlobalFlag.B.isDebug()) {
                            throw ignored;
                        }
                    }
                }, preloadDelay);
            }
            return adPlacement;
        } catch (Throwable ignored) {
            if (GlobalFlag.B.isDebug()) {
                throw ignored;
            }
        }
        return null;
    }

    public static class Json {

        private final JSONObject impl;

        public Json(JSONObject impl) {
            this.impl = impl;
        }

        public JSONObject getSrc() {
            return impl;
        }

        /**
         * Shorthand for the common "unit_id" key, giving an empty string when the key is missing.
         */
        public String unitId() {
            return optString("unit_id", "");
        }

        public String optString(String name, String placeholder) {
            return impl.optString(name, placeholder);
        }

        public int optInt(String name, int placeholder) {
            return impl.optInt(name, placeholder);
        }

        public long optLong(String name, long placeholder) {
            return impl.optLong(name, placeholder);
        }

        public double optDouble(String name, double placeholder) {
            return impl.optDouble(name, placeholder);
        }

        public boolean optBoolean(String name, boolean placeholder) {
            return impl.optBoolean(name, placeholder);
        }

        /**
         * Returns null, not a Json wrapping null, when the key is absent or not an object, so
         * callers must check before chaining.
         */
        public Json optJson(String name) {
            final JSONObject jsonObject = impl.optJSONObject(name);
            if (jsonObject == null) {
                return null;
            }
            return new Json(jsonObject);
        }

        public JSONArray optArray(String name) {
            return impl.optJSONArray(name);
        }
    }
}
