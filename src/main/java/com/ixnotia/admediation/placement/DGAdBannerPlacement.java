/*
 * Lazily builds one banner view and attaches it to the shared ad parent layout. It then places the
 * view in a 300 by 250 dp box centred on the requested frame. For the Bbanner type, setFrame also
 * stacks three centred 300 by 250 dp layers inside the banner view: a border layer, an inner
 * banner layer shrunk by the border, and a top layer holding the ad mark image. Each getter
 * re-adds its view whenever that view has no parent. The protected view fields are shared with
 * subclasses.
 */
package com.ixnotia.admediation.placement;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melteno.ad.mediation.core.R;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdAnchor;
import com.ixnotia.admediation.type.DGAdType;

/**
 * Banner广告位
 */
public abstract class DGAdBannerPlacement extends DGAdPlacement {

    protected DGAdBannerView mBannerView = null;
    protected RelativeLayout mBorderLayout = null;
    protected RelativeLayout mBbannerLayout = null;
    protected RelativeLayout mAdFlagLayout = null;

    /**
     * Border thickness in dp; setFrame multiplies it by the screen density and shrinks the inner
     * layer by twice that on each axis.
     */
    protected int mBorderWidth = 4;

    public DGAdBannerPlacement(String placementID) {
        super(placementID, DGAdType.Banner);
    }

    /**
     * Only drops the tokens kept by the base placement; the banner view and its layers stay
     * attached.
     */
    public void cleanAd() {
        getTokens().clear();
    }

    // BannerView
    public void setPosition(boolean isBottom, DGAdAnchor anchor) {
        // Goes through getBannerView, so the view is created and attached first if needed.
        getBannerView().setPosition(isBottom, anchor);
    }

    public DGAdBannerView getBannerView() {
        if (mBannerView == null) {
            Context act = DGAdUtils.getContext();
            mBannerView = new DGAdBannerView(act);
        }

        // A view created earlier but since removed from its parent is re-added here. If no ad
        // parent layout exists, the view is returned detached and only an error is logged.
        if (mBannerView.getParent() == null) {
            RelativeLayout adParentLayout = DGAdUtils.getAdParentLayout();
            if (adParentLayout != null) {
                adParentLayout.addView(mBannerView);
            } else {
                DGAdLog.e("adParentLayout is null!");
            }
        }
        return mBannerView;
    }

    public void setFrame(float x, float y, float width, float height, boolean isBottom) {

        float scale = DGAdUtils.getContext().getResources().getDisplayMetrics().density;
        float adW = 300.0f * scale;
        float adH = 250.0f * scale;

        // At density 2 the box is 600 by 500 px. A request of width 600 and height 100 at x 0
        // gives newX 0 and offsetY 200, so newY is y plus 200 when isBottom and y minus 200
        // otherwise.
        float newX = x - (adW - width) * 0.5f;
        float offsetY = (adH - height) * 0.5f;
        float newY = isBottom ? offsetY + y : y - offsetY;
        getBannerView().setFrame(newX, newY, adW, adH, isBottom);

        if (DGAdType.Bbanner == getAdtype()) {
            float borderWidth = mBorderWidth * scale;

            // The layer scale is the requested size over the box size; for 600 by 100 in a 600 by
            // 500 box that is 1 and 0.2.
            float sx = width / adW;
            float sy = height / adH;
            getBorderLayout().setScaleX(sx);
            getAdFlagLayout().setScaleX(sx);
            getBorderLayout().setScaleY(sy);
            getAdFlagLayout().setScaleY(sy);

            // When the request is bigger than the box on either axis, the banner frame is replaced
            // by the requested rectangle itself.
            if (sx > 1 || sy > 1) {
                getBannerView().setFrame(x, y, width, height, isBottom);
            }

            // At density 2 the border is 8 px, so the inner layer gets (600 - 16) / 600, about
            // 0.973, and (100 - 16) / 500 = 0.168.
            sx = (width - borderWidth * 2) / adW;
            sy = (height - borderWidth * 2) / adH;
            getBbannerLayout().setScaleX(sx);
            getBbannerLayout().setScaleY(sy);
        }
    }

    // 广告标志
    private RelativeLayout getAdFlagLayout() {
        if (mAdFlagLayout == null) {
            Context act = DGAdUtils.getContext();
            mAdFlagLayout = new RelativeLayout(act);

            RelativeLayout.LayoutParams layoutParams = getBbannerLayoutParams();
            mAdFlagLayout.setLayoutParams(layoutParams);

            ImageView adFlagView = new ImageView(act);
            adFlagView.setImageResource(R.drawable.ad);
            mAdFlagLayout.addView(adFlagView);
        }

        // bringToFront creates and attaches the other two layers if they are missing and moves
        // them to the end of the child list, so the mark added next is drawn above both.
        if (mAdFlagLayout.getParent() == null) {
            getBorderLayout().bringToFront();
            getBbannerLayout().bringToFront();
            getBannerView().addView(mAdFlagLayout);
        }
        return mAdFlagLayout;
    }

    /**
     * Builds a fresh params object on each call, so the three layers never share one; 300 and 250
     * dp are converted to pixels and truncated to whole pixels.
     */
    private RelativeLayout.LayoutParams getBbannerLayoutParams() {
        Context act = DGAdUtils.getContext();

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300.0f, act.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                250.0f, act.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return layoutParams;
    }

    private RelativeLayout getBorderLayout() {
        if (mBorderLayout == null) {
            Context act = DGAdUtils.getContext();
            mBorderLayout = new RelativeLayout(act);

            RelativeLayout.LayoutParams layoutParams = getBbannerLayoutParams();
            mBorderLayout.setLayoutParams(layoutParams);
        }

        if (mBorderLayout.getParent() == null) {
            getBannerView().addView(mBorderLayout);
        }
        return mBorderLayout;
    }

    private RelativeLayout getBbannerLayout() {
        if (mBbannerLayout == null) {
            Context act = DGAdUtils.getContext();
            mBbannerLayout = new RelativeLayout(act);

            RelativeLayout.LayoutParams layoutParams = getBbannerLayoutParams();
            mBbannerLayout.setLayoutParams(layoutParams);
        }

        if (mBbannerLayout.getParent() == null) {
            getBannerView().addView(mBbannerLayout);
        }
        return mBbannerLayout;
    }
}
