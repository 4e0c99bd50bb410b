package com.ixnotia.admediation;

import org.json.JSONArray;

/**
 * Remote settings of the mediation, read through the listener the app sets.
 */
public class DGAdRemoteConfig {

    public interface Listener {
        boolean getBoolForKey(String key, boolean defaultValue);

        int getIntForKey(String key, int defaultValue);

        double getDoubleForKey(String key, double defaultValue);

        String getStringForKey(String key, String defaultValue);
    }

    private static DGAdRemoteConfig mInstance = null;
    private Listener mListener = null;

    public static synchronized DGAdRemoteConfig getInstance() {
        if (mInstance == null) {
            mInstance = new DGAdRemoteConfig();
        }
        return mInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The listener has no array getter, so the value is read as a string holding a JSON array of
     * numbers, e.g. "[10,20,30]"; "[]" gives an empty array. Without a listener, or when the value
     * is missing or not such an array, def comes back.
     */
    public float[] getFloatArrayForKey(String key, float[] def) {
        if (mListener == null) {
            return def;
        }
        String value = mListener.getStringForKey(key, null);
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            JSONArray array = new JSONArray(value);
            float[] result = new float[array.length()];
            for (int i = 0; i < result.length; ++i) {
                result[i] = (float) array.getDouble(i);
            }
            return result;
        } catch (Exception e) {
            return def;
        }
    }
}
