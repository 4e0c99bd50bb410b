/*
 * Hosts a banner ad inside a RelativeLayout. Its pixel size comes from a static dips size, 320x50
 * by default, converted through DGAdDips with the context held by DGAdUtils. setPosition places it
 * with parent-alignment rules: top or bottom, plus left, center or right. setFrame instead sets
 * explicit margins. The size is static and shared by every instance, and new layout params are
 * built only in the constructor and in setPosition when the rules change. A size set afterwards
 * therefore reaches an existing view only when that happens.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdAnchor;

public class DGAdBannerView extends RelativeLayout {
    /**
     * setBannerSize stores the caller's Point itself, so later changes to that Point change the
     * width returned by getBannerWidthInPixels.
     */
    private static Point sBannerSize = new Point(320, 50);// dips
    /**
     * Stays (0,0) until setBannerSize is called. Until then the height in pixels comes from the
     * default dips, while the width is recomputed from dips on each call.
     */
    private static Point sBannerSizePx = new Point(0, 0);
    /**
     * These defaults, bottom and horizontally centered, are what the constructor applies through
     * getBannerLayoutParams.
     */
    private int mLayoutV = RelativeLayout.ALIGN_PARENT_BOTTOM;
    private int mLayoutH = RelativeLayout.CENTER_HORIZONTAL;

    static public Point getBannerSize() {
        return sBannerSize;
    }

    static public int getBannerWidthInPixels() {
        return (int) DGAdDips.asFloatPixels(sBannerSize.x, DGAdUtils.getContext());
    }

    static public int getBannerHeightInPixels() {
        return sBannerSizePx.y > 0 ? sBannerSizePx.y : (int) DGAdDips.asFloatPixels(sBannerSize.y, DGAdUtils.getContext());
    }

    static public void setBannerSize(Point size) {
        if (size == null) return;
        sBannerSize = size;
        // Only the height cache is read back; the width is always recomputed from sBannerSize.
        sBannerSizePx.x = (int) DGAdDips.asFloatPixels(sBannerSize.x, DGAdUtils.getContext());
        sBannerSizePx.y = (int) DGAdDips.asFloatPixels(sBannerSize.y, DGAdUtils.getContext());
    }

    public DGAdBannerView(Context context) {
        super(context);
        setLayoutParams(getBannerLayoutParams());
    }

    /**
     * Any anchor other than Left or Center, including null, aligns the banner to the right.
     * Gravity is set on every call, but layout params are rebuilt only when a rule changes.
     */
    public void setPosition(boolean isTopPosition, DGAdAnchor anchor) {
        int layoutV = isTopPosition ? RelativeLayout.ALIGN_PARENT_TOP
                : RelativeLayout.ALIGN_PARENT_BOTTOM;
        int layoutH = 0;
        if (DGAdAnchor.Left == anchor) {
            layoutH = RelativeLayout.ALIGN_PARENT_LEFT;
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (DGAdAnchor.Center == anchor) {
            layoutH = RelativeLayout.CENTER_IN_PARENT;
            setGravity(Gravity.CENTER);
        } else {
            layoutH = RelativeLayout.ALIGN_PARENT_RIGHT;
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        if (mLayoutV != layoutV || mLayoutH != layoutH) {
            mLayoutV = layoutV;
            mLayoutH = layoutH;
            setLayoutParams(getBannerLayoutParams());
        }
    }

    /**
     * Replaces the rule-based params with fixed margins. For a top position y is measured from the
     * parent's bottom: with a parent height of 1920 and y = 100, topMargin is 1820. A later
     * setPosition with the same stored rules will not restore rule-based layout.
     */
    public void setFrame(float x, float y, float width, float height, boolean isTopPosition) {
        LayoutParams fl = new LayoutParams((int)width, (int)height);
        fl.leftMargin = (int) x;
        if (isTopPosition)
            fl.topMargin = DGAdUtils.getAdParentSize().y - (int) y;
        else
            fl.topMargin = (int)y;
        setLayoutParams(fl);
    }

    protected LayoutParams getBannerLayoutParams() {
        int width = getBannerWidthInPixels();
        int height = getBannerHeightInPixels();
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(mLayoutV);
        // The single-argument addRule above is the same as passing TRUE, so both rules become
        // simple parent-alignment verbs.
        layoutParams.addRule(mLayoutH, RelativeLayout.TRUE);
        return layoutParams;
    }
}
