// Stand-in for the TradPlus SDK (not the real SDK): what its ad stand-ins share. Loads answer on
// the main thread and fill with one ad, unless a test sets failLoads; a shown ad is a plain grey
// view over the activity: a tap on it is a click, and its "close" button closes it.
package com.tradplus.ads.open;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;

public final class TPStandIn {
    /**
     * While true, every load fails with a no-fill error.
     */
    public static boolean failLoads = false;

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static TPAdError noFill() {
        return new TPAdError(3, "no ad filled");
    }

    /**
     * Covers the activity's content with an ad view: a tap on it runs onClick, and its "close"
     * button removes it and runs onClose.
     */
    public static View show(Activity activity, final Runnable onClick, final Runnable onClose) {
        final ViewGroup parent = activity.findViewById(android.R.id.content);
        final FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setContentDescription("ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        TextView close = new TextView(activity);
        close.setText("close");
        close.setTextColor(Color.BLACK);
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(ad);
                onClose.run();
            }
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }
}
