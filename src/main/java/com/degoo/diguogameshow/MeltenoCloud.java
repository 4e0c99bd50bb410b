package com.degoo.diguogameshow;

/** The game show's cloud saves: holds the listener that hears them. */
public class MeltenoCloud {
    private static MeltenoCloudListener sListener;

    public static void setListener(MeltenoCloudListener listener) {
        sListener = listener;
    }
}
