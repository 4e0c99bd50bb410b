/*
 * Banner placement that passes caching, showing, hiding and refresh timers to one Xiaomi channel
 * placement and registers itself as that channel's listener. Base-class timers run alongside the
 * channel's. The base's private overlay getters are not visible here, so this class keeps its own
 * copies. These copies fill the same protected fields, so layers built by either class are reused
 * rather than duplicated. setFrame repeats the base geometry and calls these copies.
 */
package com.ixnotia.admediation.placement;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melteno.ad.mediation.core.R;
import com.ixnotia.admediation.ModAdSetting;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.base.ChannelBannerPlacement;
import com.ixnotia.admediation.placement.xiaomi.DGXiaomiBannerPlacement;
import com.ixnotia.admediation.type.DGAdType;

public class ModAdBannerPlacement extends DGAdBannerPlacement {
    private final ChannelBannerPlacement xiaomiBannerPlacement;

    private String TAG = DGAdBannerPlacement.class.getSimpleName();

    public ModAdBannerPlacement(String modPlacementId, String xiaomiPlacementId, String oppoPlacementId) {
        super(modPlacementId);
        // Only logs the setting; the Xiaomi channel is built either way.
        DGAdLog.d("banner isUseGroMore : " + ModAdSetting.isUseGroMore());
        xiaomiBannerPlacement = new DGXiaomiBannerPlacement(modPlacementId, xiaomiPlacementId);
        // Registers this placement as the listener, so the channel reports to this placement.
        xiaomiBannerPlacement.setListener(this);
    }

    @Override
    public boolean hasCached() {
        return xiaomiBannerPlacement.hasCached();
    }

    @Override
    public void cleanAd() {
        // After clearing tokens as the base does, this also hides the channel's ad.
        getTokens().clear();
        xiaomiBannerPlacement.hideAD();
    }

    @Override
    public void hideAD() {
        xiaomiBannerPlacement.hideAD();
    }

    @Override
    public void pauseRefreshTimer() {
        // The base timer is paused first, then the channel's, so both stay in step; resume and
        // stop follow the same order.
        super.pauseRefreshTimer();
        xiaomiBannerPlacement.pauseRefreshTimer();
    }

    @Override
    public void resumeRefreshTimer() {
        super.resumeRefreshTimer();
        xiaomiBannerPlacement.resumeRefreshTimer();
    }

    @Override
    public void stopRefreshTimer() {
        super.stopRefreshTimer();
        xiaomiBannerPlacement.stopRefreshTimer();
    }

    @Override
    public void showAD(boolean interceptCache) {
        // A disabled placement returns without asking the channel to show anything; interceptCache
        // passes through unchanged.
        if (!isEnabled()) {
            return;
        }

        xiaomiBannerPlacement.showAD(interceptCache);
    }

    @Override
    public void setFrame(float x, float y, float width, float height, boolean isBottom) {
        float adWidth = 300;
        float adHeight = 250;
        float scale = DGAdUtils.getContext().getResources().getDisplayMetrics().density;

        adWidth = adWidth * scale;
        adHeight = adHeight * scale;

        // At density 3 the box is 900 by 750 px. A 320 by 50 request at x 100 gives newX = 100 -
        // 290 = -190 and offsetY = 350.
        float newX = x - (adWidth - width) * 0.5f;
        float offsetY = (adHeight - height) * 0.5f;

        float newY;
        if (isBottom) {
            newY = offsetY + y;
        } else {
            newY = y - offsetY;
        }
        getBannerView().setFrame(newX, newY, adWidth, adHeight, isBottom);

        if (DGAdType.Bbanner == getAdtype()) {
            float borderWidth = mBorderWidth * scale;


            // For 320 by 50 this is about 0.356 and 0.067. A width of 1080 gives 1.2, which
            // triggers the reframe below.
            float sx = width / adWidth;
            float sy = height / adHeight;

            getBorderLayout().setScaleX(sx);
            getAdFlagLayout().setScaleX(sx);
            getBorderLayout().setScaleY(sy);
            getAdFlagLayout().setScaleY(sy);

            if (sx > 1 || sy > 1) {
                getBannerView().setFrame(x, y, width, height, isBottom);
            }

            // At density 3 the border is 12 px, so the inner scales are (320 - 24) / 900, about
            // 0.329, and (50 - 24) / 750, about 0.035.
            sx = (width - borderWidth * 2) / (adWidth);
            sy = (height - borderWidth * 2) / (adHeight);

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

        // Bringing the border and inner layers forward, creating them if needed, keeps the mark
        // added next above both.
        if (mAdFlagLayout.getParent() == null) {
            getBorderLayout().bringToFront();
            getBbannerLayout().bringToFront();
            getBannerView().addView(mAdFlagLayout);
        }
        return mAdFlagLayout;
    }

    /**
     * A new params object on each call; dp values are converted to pixels and truncated.
     */
    private RelativeLayout.LayoutParams getBbannerLayoutParams() {
        Context act = DGAdUtils.getContext();

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, act.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                250, act.getResources().getDisplayMetrics());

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

    @Override
    public void preload() {
    }
}
