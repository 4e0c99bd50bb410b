/*
 * Stand-in for the device-id (OAID) SDK's entry (com.bun.miitmdid.core.MdidSdkHelper), which is
 * not served: written from the app's call. The device's OAID is a random id made on first use and
 * kept in the SharedPreferences file PREFS_NAME, as a device keeps its own.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final String PREFS_NAME = "msa_stand_in";
    /** InitSdk's answer when the ids were handed to the listener. */
    public static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        if (isLogOn) {
            Log.d("MdidSdk", "OAID " + oaid);
        }
        final String id = oaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        });
        return INIT_OK;
    }
}
