package com.degoo.diguogameshow;

public interface FGOnDeviceIdsRead {
    /** adId is null when no advertising id is known. */
    void onGoogleAdIdRead(String adId);
}
