/*
 * Stand-in for the part of Adjust's OAID plugin that the served Adjust SDK calls by reflection
 * (com.adjust.sdk.oaid.Util.getOaidParameters) while it builds a package.
 */
package com.adjust.sdk.oaid;

import android.content.Context;

import com.adjust.sdk.ILogger;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.HashMap;
import java.util.Map;

public class Util {
    /** The OAID from the device-id SDK once readOaid was called; null otherwise. */
    public static Map<String, String> getOaidParameters(Context context, ILogger logger) {
        if (!AdjustOaid.sReadOaid) {
            return null;
        }
        final Map<String, String> parameters = new HashMap<>();
        MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean support, IdSupplier supplier) {
                if (support && supplier != null && supplier.getOAID() != null) {
                    parameters.put("oaid", supplier.getOAID());
                    parameters.put("oaid_src", "msa");
                }
            }
        });
        return parameters.isEmpty() ? null : parameters;
    }
}
