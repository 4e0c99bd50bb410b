// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): what its ad stand-ins share. Loads
// answer on the main thread and fill with one ad, unless a test sets failLoads; a shown ad is a
// plain grey view: a tap on it is a click, and its "close" button takes it away.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class MMStandIn {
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

    public static MMAdError noFill() {
        return new MMAdError(2001, "no ad filled");
    }

    /**
     * The content of the activity, where full-screen ads go.
     */
    public static ViewGroup fullScreen(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Adds an ad view of the given height (or MATCH_PARENT) to parent: a tap on it runs onClick,
     * and its "close" button removes it and runs onClose.
     */
    public static View show(final ViewGroup parent, int height, final Runnable onClick, final Runnable onClose) {
        final FrameLayout ad = new FrameLayout(parent.getContext());
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setContentDescription("ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        TextView close = new TextView(parent.getContext());
        close.setText("close");
        close.setTextColor(Color.BLACK);
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(ad);
                onClose.run();
            }
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return ad;
    }

    public static void remove(View ad) {
        if (ad != null && ad.getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }
}
