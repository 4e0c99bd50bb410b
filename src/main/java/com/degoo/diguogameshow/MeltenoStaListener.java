package com.degoo.diguogameshow;

public interface MeltenoStaListener {
    /** The device's public IP and its country's ISO code. */
    void onIP(String ip, String iso, boolean isCached);

    /** The network state as JSON: {"connected":true,"type":"wifi"}; type is wifi, mobile, other or none. */
    void onNetworkInfo(String jsonStr);
}
