package com.degoo.diguogameshow;

public interface AppConfigListener {
    /** Told each time the settings have been cached; status is whether caching succeeded. */
    void onCacheAppConfig(boolean status);
}
