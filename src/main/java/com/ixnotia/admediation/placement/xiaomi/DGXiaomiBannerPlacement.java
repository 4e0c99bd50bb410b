/*
 * Shows a Xiaomi mediation banner inside a DGAdBannerView that it attaches to the shared ad parent
 * layout, with one FrameLayout container that the SDK renders into. The constructor sizes that
 * container to the shorter screen side and builds the MMAdConfig. showAD then either starts a
 * timer or calls loadAd, and the fill callback re-adds the container, shows the ad and passes
 * impression, click, dismiss and render-failure events to the placement base class. Load failures
 * call loadAd again after a growing delay, and a dismissal destroys the ad and restarts the timer.
 * scaleBanner fits the rendered ad to the fixed banner height by padding it or by scaling it on Y.
 */
package com.ixnotia.admediation.placement.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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
import com.ixnotia.admediation.type.DGAdPlatform;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own MMAdBanner.BannerAdListener, so each load passes this and the SDK answers
 * through onBannerAdLoaded or onBannerAdLoadError.
 */
public class DGXiaomiBannerPlacement extends ChannelBannerPlacement implements MMAdBanner.BannerAdListener {

    /**
     * Created lazily by getBannerView. This is the view that is shown and hidden, and
     * mInternalView is re-added to it after each fill.
     */
    private DGAdBannerView mBannerView = null;
    /**
     * Container handed to the SDK through adConfig and built once in prepareLayout. Its parent is
     * the view that scaleBanner pads or scales.
     */
    private FrameLayout mInternalView;

    private MMAdConfig adConfig;
    private MMAdBanner mAdBanner;
    /**
     * Ad from the last fill. hasCached reports whether this is non-null, and destroyView clears
     * it.
     */
    private MMBannerAd mBannerAd;
    private String mUnitId;

    private String TAG = "DGXiaomiBannerPlacement %s";
    /**
     * True between showAD and hideAD. A fill makes the banner visible only while this is set.
     */
    private boolean mShown = false;
    /**
     * Starts true, so the first showAD goes through the timer instead of loading at once.
     * stopTimeOutTimer clears it, and a dismissal sets it again.
     */
    private boolean isDelay = true;
    /**
     * Set while an SDK load is in flight so loadAd does not start a second one. The fill, error
     * and destroy paths clear it.
     */
    private boolean isLoading = false;
    /**
     * True from a fill until an error or destroyView. loadAd refuses to reload while it holds.
     */
    private boolean isLoad;
    /**
     * Marks that scaleBanner has already adjusted the parent for the current ad. The dismiss
     * handler resets it.
     */
    private boolean isAlreadyScale = false;
    /**
     * mInternalView is built once, so its layout listener is added once, at the first fill.
     */
    private boolean isLayoutListened = false;
    /**
     * Failures since the last fill. It picks the retry delay in onBannerAdLoadError and goes back
     * to zero on a fill.
     */
    private int retryAttempt;
    /**
     * Target banner height divided by the parent's measured height, as computed in scaleBanner.
     */
    private float scaleYRatio;
    /**
     * Pixel width of the shorter screen side, fixed at construction, so the container width does
     * not follow rotation.
     */
    private float realWidth;

    private int mLayoutV = RelativeLayout.ALIGN_PARENT_BOTTOM; // ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM
    private int mLayoutH = RelativeLayout.CENTER_HORIZONTAL;  // ALIGN_PARENT_RIGHT or ALIGN_PARENT_LEFT  or CENTER_HORIZONTAL

    private Activity mActivity;
    private float defaultWidth;
    /**
     * Non-null while a delayed load is pending. loadAd returns early while it is set.
     */
    private DGAdTimer mTimeOutTimer;


    /**
     * The order of steps matters. realWidth must exist before prepareLayout sizes the container,
     * and prepareLayout must run before init so setBannerContainer receives a built view.
     * getBannerView creates the banner view that init then clears.
     */
    public DGXiaomiBannerPlacement(String modPlacementId, String adUnitId) {
        mActivity = DGAdUtils.getActivity();

        int width = DGAdDips.screenWidthAsIntDips(mActivity);
        int height = DGAdDips.screenHeightAsIntDips(mActivity);

        // For a screen of 360 x 640 dips, the 360 dips are converted to pixels and used as the
        // width.
        realWidth = DGAdDips.dipsToIntPixels(Math.min(width,height),mActivity);
        mUnitId = adUnitId;
        getBannerView();
        prepareLayout(mActivity);
        init();

    }

    private void init() {
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        //设置需要拉取的广告图像尺寸
        adConfig.imageWidth = 20;
        adConfig.imageHeight = 20;
        //设置展示广告的WebView宽度
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;

        //设置横幅广告需要展示的容器，开发者可以自行设置容器的基本属性（长宽，margin等）
        adConfig.setBannerContainer(mInternalView);

        //必要： 设置容器Context，注意必须使用当前显示该Banner的Activity Context
        adConfig.setBannerActivity(DGAdUtils.getActivity());
        // Leaves the banner view empty until a fill re-adds mInternalView.
        mBannerView.removeAllViews();

    }

    /**
     * Only one timer can be pending, because a call while mTimeOutTimer is set does nothing. The
     * runnable stops the timer before calling loadAd, because loadAd returns early while
     * mTimeOutTimer is non-null. stopTimeOutTimer also clears isDelay, so later showAD calls load
     * directly.
     */
    private void startTimeOutTimer() {
        if (mTimeOutTimer == null) {
            mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    stopTimeOutTimer();
                    loadAd();
                }
            }, 30000, false);
            mTimeOutTimer.scheduleNow();
        }
    }


    private void stopTimeOutTimer() {
        if (mTimeOutTimer != null) {
            this.isDelay = false;
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }


    /**
     * Looks only at the ad object, not at isLoad or visibility.
     */
    @Override
    public boolean hasCached() {
        return mBannerAd != null;
    }

    /**
     * Does nothing unless the banner is shown. The view is hidden here and again in
     * pauseRefreshTimer, and the loaded ad is kept.
     */
    @Override
    public void hideAD() {

        if (!mShown) {
            return;
        }
        mShown = false;
        getBannerView().setVisibility(View.GONE);
        pauseRefreshTimer();

    }

    /**
     * No timer is paused here. These refresh hooks only change the visibility of the banner view.
     */
    @Override
    public void pauseRefreshTimer() {
        mBannerView.setVisibility(View.GONE);
    }

    /**
     * Shows the view again only when the placement is shown and a loaded ad exists.
     */
    @Override
    public void resumeRefreshTimer() {
        if (!mShown) {
            return;
        }
        if (hasCached() && isLoad) {
            getBannerView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the view visible whatever the values of mShown or a cached ad.
     */
    @Override
    public void stopRefreshTimer() {
        getBannerView().setVisibility(View.VISIBLE);
    }

    /**
     * A repeat call while shown returns at once. While isDelay is true the load waits on the
     * timer; otherwise loadAd runs now, and its own guards skip it if an ad is loaded or loading.
     */
    @Override
    public void showAD(boolean ignore) {
        if (mShown) {
            return;
        }
        mBannerView.setVisibility(View.VISIBLE);
        mShown = true;

        if (isDelay) {
            startTimeOutTimer();
        } else {
            loadAd();
        }
        resumeRefreshTimer();

    }

    /**
     * The guards run in this order. If the SDK failed to initialise, the error path runs and
     * schedules another attempt. A loaded ad, a load in flight or a pending timer each end the
     * call. Otherwise the previous banner ad is destroyed and a new MMAdBanner is created for this
     * load.
     */
    @Override
    public void loadAd() {
        DGAdLog.d(TAG, "loadAd");

        if (!Supports.isInitSuccess) {
            onBannerAdLoadError(null);
            return;
        }
        if (isLoad) { // stop trying if adView is cached
            return;
        }
        if (isLoading) {
            return;
        }
        if (mTimeOutTimer != null) {
            return;
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mAdBanner != null) {
            mAdBanner = null;
        }

        isLoading = true;
        //初始化广告
        mAdBanner = new MMAdBanner(mActivity, mUnitId);
        mAdBanner.onCreate();
        //加载广告
        mAdBanner.load(adConfig, this);

    }

    @Override
    public void onBannerAdLoaded(List<MMBannerAd> list) {

        DGAdLog.d(TAG, "onBannerAdLoaded");

        // Only the first ad in the list is used. A null or empty list counts as a load error.
        if (list != null && list.size() > 0) {
            // All three flags reset before the listener is told about the fill, so a load started
            // from that callback is not blocked.
            isLoad = true;
            retryAttempt = 0;
            isLoading = false;
            mBannerAd = list.get(0);
            onPlacementFilled(buildAdInfo(mUnitId, DGAdPlatform.XiaoMI));

            if (mShown) {
                getBannerView().setVisibility(View.VISIBLE);
            }

            // The banner view is emptied and the container added back, because init or an earlier
            // state may have left the banner view without it.
            getBannerView().removeAllViews();
            DGAdUtils.addView(getBannerView(), mInternalView);

            if (!isLayoutListened) {
                isLayoutListened = true;
                mInternalView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                        // Scaling waits for a real height. Layout passes with zero height are
                        // skipped, and scaleBanner returns early once it has applied the ratio.
                        final int height = view.getHeight();
                        if (height > 0) {
                            DGAdUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    scaleBanner();
                                }
                            });
                        }
                    }
                });
            }

            //广告回调
            mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdShow() {
                    // Scaling runs before the impression is reported, and both run on the UI
                    // thread.
                    DGAdUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            scaleBanner();
                            onPlacementImpression(buildAdInfo(mUnitId, DGAdPlatform.XiaoMI), null);
                        }
                    });

                }

                @Override
                public void onAdClicked() {
                    onPlacementClick(buildAdInfo(mUnitId, DGAdPlatform.XiaoMI), null);
                }

                @Override
                public void onAdDismissed() {
                    // Undoes scaleBanner: it resets the ratio and flag, and gives the parent
                    // unscaled size, default layout params and a transparent background. It then
                    // destroys the ad and sets isDelay, so the next load waits on a new timer.
                    DGAdUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mInternalView != null) {
                                    View parent = (View) mInternalView.getParent();
                                    isAlreadyScale = false;
                                    scaleYRatio = 0.0f;

                                    if (parent != null) {
                                        mInternalView.setScaleX(1.f);
                                        parent.setScaleY(1.f);
                                        parent.setLayoutParams(getBannerLayoutParams());
                                        parent.setBackgroundColor(Color.TRANSPARENT);
                                    }

                                }
                                destroyView();
                                isDelay = true;
                                startTimeOutTimer();
                            } catch (Exception e) {

                            }
                        }
                    });

                }

                @Override
                public void onAdRenderFail(int i, String s) {
                    DGAdLog.d(TAG, "onAdRenderFail" + s);
                    // The ad that failed is dropped, and a new one loads after the retry interval.
                    destroyView();
                    onBannerAdLoadError(null);
                }

            });

        } else {
            onBannerAdLoadError(null);
        }


    }

    /**
     * mmAdError is null when the call comes from inside this class. In that case only the flags
     * and the retry are handled.
     */
    @Override
    public void onBannerAdLoadError(MMAdError mmAdError) {

        if (mmAdError != null) {
            DGAdLog.d(TAG, "onAdFailed" + mmAdError.toString());

        }

        isLoad = false;
        retryAttempt++;
        isLoading = false;

        long delayMillis;

        // Configured intervals are picked by attempt, and the last one repeats. With {5, 10, 30},
        // attempt 1 waits 5 s, and attempt 4 uses index min(3, 2) = 2, so it waits 30 s.
        if (getIntervals().length > 0) {
            int index = Math.min(retryAttempt - 1, getIntervals().length - 1);
            delayMillis = TimeUnit.SECONDS.toMillis(getIntervals()[index]);
        } else {
            // Without intervals the delay is 2^attempt seconds, at least 6 and at most 2^6.
            // Attempts 1 and 2 wait 6 s, attempt 3 waits 8 s, and attempt 6 and later wait 64 s.
            delayMillis = TimeUnit.SECONDS.toMillis((long)
                    Math.max(6, Math.pow(2, Math.min(6, retryAttempt))));
        }

        // The no-argument Handler binds to the Looper of the calling thread, so this must run on a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);

    }

    /**
     * Resets the load flags so that the next loadAd is not blocked by isLoad or isLoading, and
     * drops the destroyed ad, so hasCached is false until the next fill.
     */
    public void destroyView() {
        isLoading = false;
        isLoad = false;
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    /**
     * Layout params are applied again on every call. The view is attached to the shared ad parent
     * layout whenever it has no parent; if that layout is missing, the view stays detached and
     * only an error is logged.
     */
    public DGAdBannerView getBannerView() {
        if (mBannerView == null) {
            Context context = DGAdUtils.getContext();
            mBannerView = new DGAdBannerView(context);
        }
        mBannerView.setLayoutParams(getBannerLayoutParams());
        if (mBannerView.getParent() == null) {
            RelativeLayout bannerRelativeLayout = DGAdUtils.getAdParentLayout();
            if (bannerRelativeLayout != null) {
                bannerRelativeLayout.addView(mBannerView);
            } else {
                DGAdLog.e("adParentLayout is null!");
            }

        }
        return mBannerView;
    }

    /**
     * Compares the height of the container's parent with the fixed banner height. If the slot is
     * at least as tall as the ad, the parent gets explicit params and equal vertical padding; if
     * the ad is taller, the parent is scaled down on Y. It returns early within 5 px of the target
     * or when the same ratio is already applied, so repeated layout callbacks do not rescale.
     */
    public void scaleBanner() {

        try {
            if (mInternalView != null) {
                final ViewGroup parent = (ViewGroup) mInternalView.getParent();
                if (parent == null) {
                    return;
                }
                float height = parent.getHeight();
                float scaleY = parent.getScaleY();

                if (height > 0) {
                    // A 300 px parent with a 150 px banner height gives 0.5. A 100 px parent gives
                    // 1.5.
                    scaleYRatio = DGAdBannerView.getBannerHeightInPixels() / height;

                    if ((isAlreadyScale && scaleY == scaleYRatio) || Math.abs(height - DGAdBannerView.getBannerHeightInPixels()) < 5) {
                        return;
                    }
                    isAlreadyScale = true;

                    if (scaleYRatio >= 1.f) {

                        mInternalView.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams relativeLayoutParams =
                                        getBannerLayoutParams();
                                relativeLayoutParams.height = DGAdBannerView.getBannerHeightInPixels();
                                relativeLayoutParams.width = (int) realWidth;
                                int internalViewHeight = mInternalView.getHeight();
                                // Splits the leftover height evenly. A 150 px banner around a 100
                                // px container gives 25 px above and 25 px below.
                                int padding = (DGAdBannerView.getBannerHeightInPixels() - internalViewHeight) / 2;

                                parent.setLayoutParams(relativeLayoutParams);
                                parent.setPadding(0, padding, 0, padding);
                                parent.setBackgroundColor(Color.WHITE);
                            }
                        });

                    } else {
                        mInternalView.post(new Runnable() {
                            @Override
                            public void run() {

                                parent.setScaleY(scaleYRatio);
                                parent.setPadding(0, 0, 0, 0);
                                // The pivot sits at the bottom edge, so the shrunk view stays
                                // anchored to the bottom of its area.
                                parent.setPivotY(parent.getHeight());
                                parent.setBackgroundColor(Color.WHITE);


                            }
                        });

                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns a new object on each call, wrap_content both ways, aligned by mLayoutV and mLayoutH
     * (bottom and centred by default).
     */
    protected RelativeLayout.LayoutParams getBannerLayoutParams() {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeLayoutParams.addRule(mLayoutV);
        relativeLayoutParams.addRule(mLayoutH, RelativeLayout.TRUE);
        return relativeLayoutParams;
    }


    /**
     * The container is realWidth wide and as tall as its content, with a white background behind
     * the ad. Vertical centring takes effect only when its parent is a FrameLayout.
     */
    private void prepareLayout(Context context) {

        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams((int) realWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flParams.gravity = Gravity.CENTER_VERTICAL;

        mInternalView = new FrameLayout(context);
        mInternalView.setLayoutParams(flParams);
        mInternalView.setBackgroundColor(Color.WHITE);


    }
}
