/*
 * Loads a splash ad against a timeout and passes the adapter's results to one
 * DGAdSplashMgrListener; subclasses do the actual loading and showing. init stores the Activity,
 * starts the config sync, initializes the ad SDK through Supports and keeps the "splash_0"
 * placement. loadAd(listener, timeout) resets the waterfall index, arms the timeout timer and
 * polls until Supports reports SDK init success. Only then does it call the subclass's onLoadAd
 * with that placement. The shared mIsTimeOut flag lets adapter callbacks that arrive after the
 * timer fires drop their results instead of reporting them.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.melteno.ad.mediation.core.GlobalFlag;
import com.ixnotia.admediation.adapter.DGAdSplashAdapter;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdUtils;

import java.util.ArrayList;

import org.json.JSONObject;

abstract public class BaseAdSplash implements DGAdSplashAdapter.DGAdSplashAdapterListener {
    View adView;
    protected DGAdConfig mConfig;
    ArrayList<String> mPlatforms;
    protected DGAdSplashAdapter mAdapter;
    protected boolean mIsLoaded;
    protected long mTimeOutDelay;
    protected FrameLayout mContainer;
    protected Activity mActivity;
    protected DGAdSplashMgrListener mListener;
    /**
     * Set to true only by the timeout timer's callback. Once it is true, loadAd steps stop and a
     * late loaded result discards its adapter.
     */
    protected boolean mIsTimeOut;
    protected DGAdTimer mTimeOutTimer = null;
    protected JSONObject placementRoot;

    public interface DGAdSplashMgrListener {
        public void onSplashAdLoaded();
        public void onSplashAdShown();
        public void onSplashAdFailed();
        public void onSplashClicked();
        public void onSplashAdDismissed();
        public void onSplashTimeOut();
    }

    protected final String TAG = "DGAdSplashMgr";

    public BaseAdSplash() {
    }

    public void setContainer(FrameLayout container) {
        mContainer = container;
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws here. When the config has
     * no max section, the method returns before SDK init, and placementRoot keeps its previous
     * value, which is null on first use.
     */
    public void init(Context context) {
        Log.e(TAG,"init");
        DGAdUtils.setContext(context);
        mActivity = (Activity) context;
        DGAdConfig.getInstance().async(mActivity);

        JSONObject root = DGAdConfig.getInstance().getMaxConfig();
        if (null == root)
            return;

        // SDK init failures are swallowed in release builds, and init goes on to read the
        // placement anyway. With the debug flag on they are rethrown as RuntimeException.
        try {
            Supports.initAd(context, root);
        } catch (Exception e) {
            if (GlobalFlag.B.isDebug())
                throw new RuntimeException(e);
        }

        placementRoot = root.optJSONObject("splash_0");
    }

    /**
     * Position in the platform waterfall, reset to 0 by each public loadAd. onSplashAdFailed
     * compares it with mPlatforms.size() to choose between retrying and reporting failure.
     */
    protected int index;

    public void loadAd(DGAdSplashMgrListener listener, int timeout) {
        index = 0;
        mListener = listener;
        // The timeout is given in seconds and the timer takes milliseconds, for example 5 becomes
        // 5000.
        mTimeOutDelay = timeout * 1000;
        // startTimeOutTimer does nothing while a timer exists, so the old timer is stopped first;
        // this makes a repeated loadAd restart the full countdown.
        stopTimeOutTimer();
        startTimeOutTimer();
        loadAd();
    }

    protected void loadAd() {
        try {
            if (mIsTimeOut)
                return;

            // 等待SDK初始化成功
            if (!Supports.isInitSuccess) {
                // Re-posts itself every 200 ms until the SDK is ready. Each retry checks
                // mIsTimeOut again, so polling stops once the timeout has fired.
                DGAdUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 200L);
                return;
            }

            onLoadAd(placementRoot);
        } catch (Exception e) {
            if (GlobalFlag.B.isDebug())
                throw new RuntimeException(e);
        }
    }

    abstract protected void onLoadAd(JSONObject root);

    abstract public void showSplashAd(FrameLayout container);

    abstract public void destroy();

    public boolean isReady() {
        return mIsLoaded;
    }


    /**
     * When it fires, the timer marks the timeout, notifies the listener and then clears itself. A
     * later loadAd can therefore build a fresh one.
     */
    protected void startTimeOutTimer() {
        if (null == mTimeOutTimer) {
            mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    mIsTimeOut = true;
                    if (null != mListener) {
                        mListener.onSplashTimeOut();
                    }
                    stopTimeOutTimer();
                }
            }, mTimeOutDelay, false);

            mTimeOutTimer.scheduleNow();
        }
    }

    protected void stopTimeOutTimer() {
        if (null != mTimeOutTimer) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }

    @Override
    public void onSplashAdLoaded(DGAdSplashAdapter adapter, DGAdInfo adInfo) {
        if (!mIsTimeOut) {
            if (null != mListener) {
                mIsLoaded = true;
                mListener.onSplashAdLoaded();
                stopTimeOutTimer();
            }
        } else {
            mAdapter.invalidate();
            mAdapter = null;
        }
    }

    @Override
    public void onSplashAdFailed(DGAdSplashAdapter adapter, DGAdInfo adInfo) {
        mAdapter.invalidate();
        mAdapter = null;
        mIsLoaded = false;
        if (!mIsTimeOut) {
            if (index >= mPlatforms.size()) {
                if (null != mListener) {
                    mListener.onSplashAdFailed();
                }
            } else {
                loadAd();
            }
        }
    }

    @Override
    public void onSplashAdShown(DGAdSplashAdapter adapter, DGAdInfo adInfo) {
        if (null != mListener) {
            mListener.onSplashAdShown();
        }
    }

    @Override
    public void onSplashAdClicked(DGAdSplashAdapter adapter, DGAdInfo adInfo) {
        if (null != mListener) {
            mListener.onSplashClicked();
        }
    }

    @Override
    public void onSplashAdDismissed(DGAdSplashAdapter adapter, DGAdInfo adInfo) {
        if (null != mListener) {
            mListener.onSplashAdDismissed();
        }
    }

    @Override
    public void onSplashAdExpired(DGAdSplashAdapter adapter, DGAdInfo adInfo) {
        mIsLoaded = false;
        mAdapter.invalidate();
        mAdapter = null;
    }

}
