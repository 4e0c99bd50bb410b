/*
 * Shows a banner container anchored bottom-center in the shared ad parent layout and switches its
 * visibility as the ad is shown or hidden. The constructor measures the screen's short side,
 * creates and attaches the container through getBannerView, and builds a white inner frame of that
 * width. showAD makes the container visible, sets mShown, and then either starts a 30-second timer
 * that ends by calling loadAd, or calls loadAd directly once that timer has fired. hideAD clears
 * mShown and hides the container again. mShown guards both methods, so a repeated show or a
 * repeated hide does nothing.
 */
package com.ixnotia.admediation.placement.gromore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.Supports;
import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.base.ChannelBannerPlacement;

public class DGGroMoreBannerPlacement extends ChannelBannerPlacement {
    private static final String TAG = "DGGroMoreBannerPlacement";
    //广告容器
    private DGAdBannerView mBannerContainer;
    private FrameLayout mInternalView;
    private boolean mShown = false;
    private final String unitId;
    private final int mLayoutV;
    private final int mLayoutH;
    /**
     * Starts true and is cleared only inside stopTimeOutTimer when a timer exists, so only the
     * first showAD waits 30 seconds; each later showAD calls loadAd at once.
     */
    private boolean isDelay = true;
    /**
     * Pixel width of the screen's short side, truncated to int when applied to mInternalView.
     */
    private final float realWidth;
    private int retryAttempt;
    private boolean isLoading;
    private boolean isLoad;
    private DGAdTimer mTimeOutTimer;
    private final Activity activity;

    public DGGroMoreBannerPlacement(final String placementId, String unitId) {
        this.unitId = unitId;
        mLayoutV = RelativeLayout.ALIGN_PARENT_BOTTOM;
        mLayoutH = RelativeLayout.CENTER_HORIZONTAL;
        activity = DGAdUtils.getActivity();
        int screenWidthAsIntDips = DGAdDips.screenWidthAsIntDips(activity);
        int screenHeightAsIntDips = DGAdDips.screenHeightAsIntDips(activity);
        //确保广告尺寸不会超过屏幕尺寸
        int shortSideDips = Math.min(screenWidthAsIntDips, screenHeightAsIntDips);
        // Uses the smaller screen side, so the width is the same in either orientation. For
        // example, a 360×640 dip screen gives shortSideDips = 360 dips, converted here to pixels.
        realWidth = DGAdDips.dipsToIntPixels(shortSideDips, activity);
        // mBannerContainer is still null here, so getBannerView creates the view from
        // DGAdUtils.getContext() and tries to attach it to the ad parent layout.
        mBannerContainer = getBannerView();
        prepareLayout(activity);
    }

    @Override
    public void hideAD() {
        if (!mShown) {
            return;
        }
        mShown = false;
        // Goes through getBannerView rather than the field, so a container that lost its parent is
        // re-attached before being hidden.
        getBannerView().setVisibility(View.GONE);
        pauseRefreshTimer();
    }

    /**
     * 开启一个30s定时器，到时后关闭定时器并加载广告
     */
    private void startTimeOutTimer() {
        // Keeps one pending timer: hide then show within 30 seconds finds the timer still set and
        // returns, so loadAd still runs only once.
        if (mTimeOutTimer != null) {
            return;
        }
        mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
            @Override
            public void run(DGAdTimer timer) {
                // Clears the field and isDelay before loading, so the next showAD skips the wait
                // and a later startTimeOutTimer could create a new timer.
                stopTimeOutTimer();
                loadAd();
            }
        }, 30000, false);
        mTimeOutTimer.scheduleNow();
    }

    /**
     * 关闭超时重试定时器
     */
    private void stopTimeOutTimer() {
        if (mTimeOutTimer == null) {
            return;
        }
        isDelay = false;
        mTimeOutTimer.invalidate();
        mTimeOutTimer = null;
    }

    @Override
    public void pauseRefreshTimer() {
        // Here pausing only hides the container; no timer is touched.
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void resumeRefreshTimer() {
    }

    @Override
    public void stopRefreshTimer() {
        // Makes the container visible, attaching it first if it has no parent.
        getBannerView().setVisibility(View.VISIBLE);
    }

    private void showBanner() {

    }

    @Override
    public boolean hasCached() {
        return false;

    }

    private void prepareLayout(Context context) {

        // The frame is the short-side width wide, wraps its content in height, and is centered
        // vertically within its parent frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) realWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mInternalView = new FrameLayout(context);
        mInternalView.setLayoutParams(layoutParams);
        mInternalView.setBackgroundColor(Color.WHITE);

    }

    @Override
    public void loadAd() {
        DGAdLog.d(TAG,"loadAd");
        boolean initSuccess = Supports.isInitSuccess;

    }

    @Override
    public void showAD(boolean isNow) {
        if (mShown) {
            return;
        }
        getBannerView().setVisibility(View.VISIBLE);
        mShown = true;
        if (isDelay) {
            //延迟30S加载广告
            startTimeOutTimer();
        } else {
            loadAd();
        }
        // resumeRefreshTimer has an empty body in this class, so this call has no effect.
        resumeRefreshTimer();

    }

    /**
     * Resets only the load flags; the container stays attached and keeps its visibility.
     */
    public void destroyView() {
        isLoading = false;
        isLoad = false;
    }

    protected RelativeLayout.LayoutParams getBannerLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置广告位置
        layoutParams.addRule(mLayoutV);
        layoutParams.addRule(mLayoutH, RelativeLayout.TRUE);
        return layoutParams;
    }

    public DGAdBannerView getBannerView() {
        if (mBannerContainer == null) {
            Context context = DGAdUtils.getContext();
            mBannerContainer = new DGAdBannerView(context);
        }
        // Layout params are reapplied on every call, so each caller resets the banner to the
        // bottom-center position.
        mBannerContainer.setLayoutParams(getBannerLayoutParams());
        // Attaches only when the view is unparented, so repeated calls never add it twice. If no
        // parent layout exists, an error is logged and the view is returned unattached; a later
        // call tries to attach it again.
        if (mBannerContainer.getParent() == null) {
            RelativeLayout relativeLayout = DGAdUtils.getAdParentLayout();
            if (relativeLayout != null) {
                relativeLayout.addView(mBannerContainer);
            } else {
                DGAdLog.e("adParentLayout is null!");
            }
        }
        return mBannerContainer;
    }
}
