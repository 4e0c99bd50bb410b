package com.ixnotia.admediation;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The ad config: the placements and app keys the mediation launches with, read through DGAdJson
 * from the file shipped in the app's assets.
 */
public class DGAdConfig implements DGAdJson.Listener {

    private static final String ASSETS_FILE = "ad_config.json";

    private static DGAdConfig mInstance = null;
    private DGAdJson mJson = null;

    public static synchronized DGAdConfig getInstance() {
        if (mInstance == null) {
            mInstance = new DGAdConfig();
        }
        return mInstance;
    }

    /**
     * Reads the config now; once read it is kept, so later calls change nothing.
     */
    public void async(Context ctx) {
        if (mJson == null) {
            mJson = new DGAdJson(ctx, ASSETS_FILE, 0, this);
        }
        mJson.async(ctx);
    }

    /**
     * The config read so far; null before async or when the asset is missing or not JSON.
     */
    public JSONObject getMaxConfig() {
        return mJson != null ? mJson.getJsonObject() : null;
    }

    @Override
    public String getAssetsData(DGAdJson json, Context ctx) {
        InputStream in = null;
        try {
            in = ctx.getAssets().open(ASSETS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            DGAdSetting.recordException(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * DGAdJson keeps no download or cache file, so it reports neither.
     */
    @Override
    public void onCacheData(DGAdJson json) {
    }

    @Override
    public void onJsonResponse(DGAdJson json, String content) {
    }
}
