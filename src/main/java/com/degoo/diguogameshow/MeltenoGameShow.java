package com.degoo.diguogameshow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game show: remote settings (AppConfig), statistics (MeltenoSta) and the house ads, an
 * interstitial and a banner for the apps listed in assets/HOUSE_ADS, taken in turn.
 */
public class MeltenoGameShow {
    public static final String HOUSE_ADS = "house_ads.json";

    private static Context sContext;
    private static boolean sInited = false;
    private static final Map<String, String> sPending = new HashMap<>();
    private static MeltenoGameShowDelegate sDelegate;
    private static List<FGAppItem> sHouseAds;
    private static int sNextHouseAd = 0;
    private static FGAppItem sInterstitial;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Starts the game show; the statistics listener is told the network state. */
    public static void start() {
        sInited = true;
        MeltenoSta.reportNetworkInfo(sContext);
    }

    public static boolean isInited() {
        return sInited;
    }

    /** Keeps a value for the game show, such as the attribution network. */
    public static void pending(String key, String value) {
        sPending.put(key, value);
    }

    /** The house ads run no timers, so there is nothing to pause. */
    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void cacheAppConfig() {
        AppConfig.cache(sContext);
    }

    public static void setDelegate(MeltenoGameShowDelegate delegate) {
        sDelegate = delegate;
    }

    public static void cacheInterstitial() {
        sInterstitial = nextHouseAd();
    }

    public static boolean hasInterstitial() {
        return sInterstitial != null;
    }

    /**
     * Shows the cached house interstitial as a full-screen view over the activity, if the delegate
     * agrees, and caches the next one. A click opens the app's link; the close button removes it.
     */
    public static boolean showInterstitial(final Activity activity, final String adtag) {
        final FGAppItem item = sInterstitial;
        if (item == null || !sDelegate.shouldDisplayInterstitial()) {
            return false;
        }
        sInterstitial = nextHouseAd();

        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.rgb(32, 32, 32));
        layer.addView(houseAdText(activity, item), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDelegate.didClickInterstitial(adtag, item);
                open(activity, item.url);
            }
        });
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(40, 40, 40, 40);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) layer.getParent()).removeView(layer);
                sDelegate.didCloseInterstitial();
            }
        });
        layer.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sDelegate.didDisplayInterstitial(adtag, item);
        return true;
    }

    /**
     * A house banner for the next app, or null with no house ads. It reports its display when it
     * is attached to a window, and a click, which opens the app's link.
     */
    public static View createBanner(Context context, final String adtag) {
        final FGAppItem item = nextHouseAd();
        if (item == null) {
            return null;
        }
        TextView banner = houseAdText(context, item);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(32, 32, 32));
        banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                sDelegate.didDisplayBanner(adtag, item);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDelegate.didClickBanner(adtag, item);
                open(v.getContext(), item.url);
            }
        });
        return banner;
    }

    private static TextView houseAdText(Context context, FGAppItem item) {
        TextView text = new TextView(context);
        text.setText(item.name);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        return text;
    }

    private static FGAppItem nextHouseAd() {
        if (sHouseAds == null) {
            sHouseAds = new ArrayList<>();
            try {
                JSONArray list = new JSONArray(AppConfig.readAsset(sContext, HOUSE_ADS));
                for (int i = 0; i < list.length(); i++) {
                    sHouseAds.add(new FGAppItem(list.getJSONObject(i)));
                }
            } catch (Exception e) {
            }
        }
        if (sHouseAds.isEmpty()) {
            return null;
        }
        return sHouseAds.get(sNextHouseAd++ % sHouseAds.size());
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
