package com.ixnotia.admediation.common;

import android.net.NetworkInfo;

/**
 * Hears connectivity changes from DGAdNetwork; networkInfo is null when there is no network.
 */
public interface DGAdNetworkListener {
    void onNetworkStatusDidChange(NetworkInfo networkInfo);
}
