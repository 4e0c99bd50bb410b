package com.unity.melteno;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.FGHelper;
import com.ixnotia.admediation.common.DGAdUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's side of Adjust: starting it, purchase revenue, session parameters, the attribution as
 * JSON, and the tracker URLs of the house ads.
 */
public class UnityAdjust {
    public static final String TAG = "UnityAdjust";
    /** Manifest meta-data: the Adjust event token of a purchase. */
    public static final String k_event_adjust_purchase = "com.melteno.adjust.event.purchase";

    private static OkHttpClient sClient;

    public static void onCreate(Context context, AdjustConfig config) {
        Adjust.onCreate(config);
    }

    /** A purchase as a revenue event; without the event token in the manifest nothing is sent. */
    public static void onEventIapRevenue(double revenue, String currency, String orderId) {
        String token = DGAdUtils.getMetaData(Utils.getContext(), k_event_adjust_purchase);
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "no purchase event token, revenue not sent");
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(revenue, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Adjust.addSessionCallbackParameter(key, value);
    }

    /** The attribution's fields under their Adjust names; a field without a value is left out. */
    public static JSONObject attrToJson(AdjustAttribution attribution) {
        JSONObject json = new JSONObject();
        try {
            json.put("trackerToken", attribution.trackerToken);
            json.put("trackerName", attribution.trackerName);
            json.put("network", attribution.network);
            json.put("campaign", attribution.campaign);
            json.put("adgroup", attribution.adgroup);
            json.put("creative", attribution.creative);
            json.put("clickLabel", attribution.clickLabel);
            json.put("adid", attribution.adid);
            json.put("costType", attribution.costType);
            json.put("costAmount", attribution.costAmount);
            json.put("costCurrency", attribution.costCurrency);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Fills the tracker URL's macros, {tracker}, {campaign_macro} (the package), {adgroup} (the ad
     * type), {creative} and the device ids this device has ({gaid}: the advertising id, {andid}:
     * the Android id; {idfa}, {idfv} and {fireadid} belong to other platforms and stay empty), and
     * sends it. A failed send is only logged.
     */
    public static void adjustTrackUrl(String url, String tracker, String packageName, String adType, String creative) {
        Context context = Utils.getContext();
        String filled = url.replace("{tracker}", encode(tracker))
                .replace("{campaign_macro}", encode(packageName))
                .replace("{adgroup}", encode(adType))
                .replace("{creative}", encode(creative))
                .replace("{idfa}", "")
                .replace("{idfv}", "")
                .replace("{gaid}", encode(Utils.getPlayAdId()))
                .replace("{andid}", encode(context != null ? FGHelper.getSSAID(context) : null))
                .replace("{fireadid}", "");
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        sClient.newCall(new Request.Builder().url(filled).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "track url failed: " + call.request().url() + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "track url sent: " + call.request().url() + " " + response.code());
                response.close();
            }
        });
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
