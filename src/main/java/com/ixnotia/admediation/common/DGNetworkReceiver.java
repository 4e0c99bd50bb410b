package com.ixnotia.admediation.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by DGAdNetwork for connectivity broadcasts; each one makes DGAdNetwork read the
 * network again and tell its listeners.
 */
public class DGNetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DGAdNetwork.getInstance(context).onNetworkStatusDidChange();
    }
}
