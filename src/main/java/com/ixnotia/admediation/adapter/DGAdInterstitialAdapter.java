/*
 * Wraps one platform's interstitial custom event in a mediation adapter. The constructor builds
 * the event from DGAdInterstitialFactory for getPlatform() and makes the adapter its listener.
 * loadAd asks the event to load and showInterstitial asks it to show; both must run on the UI
 * thread. The event's callbacks return through the listener methods below, each posted to the UI
 * thread. Loads and failures also go to the static DGAdAdapter hooks before the optional
 * DGAdInterstitialAdapterLisener is called. After invalidate the event is gone, loads fail with
 * INTERNAL_ERROR and shows are only logged.
 */
package com.ixnotia.admediation.adapter;

import android.text.TextUtils;

import com.ixnotia.admediation.DGAdAdapter;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.common.DGAdAssert;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.factory.DGAdInterstitialFactory;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdType;

import java.util.Map;

@SuppressWarnings("PMD")
public class DGAdInterstitialAdapter extends DGAdAdapter implements DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener {

    public interface DGAdInterstitialAdapterLisener {
        void onInterstitialLoaded(DGAdInterstitialAdapter adapter);

        void onInterstitialFailed(DGAdInterstitialAdapter adapter, DGAdErrorCode errorCode);

        void onInterstitialShown(DGAdInterstitialAdapter adapter);

        void onInterstitialClicked(DGAdInterstitialAdapter adapter);

        void onInterstitialDismissed(DGAdInterstitialAdapter adapter);

        void onInterstitialExpired(DGAdInterstitialAdapter adapter);

        void onLeaveApplication(DGAdInterstitialAdapter adapter);
    }

    public DGAdInterstitialAdapter(String platformId, Map<String, Object> adUnitParam, DGAdType adType) {
        this(platformId, adUnitParam, adType, null);
    }

    /**
     * The fields declared below are initialised right after the super call and before this body.
     * So the null initialisers never overwrite the listener and event assigned here. The event's
     * placement id is used only when the base constructor left mSdkPlacementId empty.
     */
    public DGAdInterstitialAdapter(String platformId, Map<String, Object> adUnitParam, DGAdType type, DGAdInterstitialAdapterLisener listener) {
        super(platformId, adUnitParam, type);
        mListener = listener;

        mCustomEvent = DGAdInterstitialFactory.buildCustomEvent(getPlatform());
        mCustomEvent.setAdListener(this);
        mIsSingleton = mCustomEvent.isSingleton();
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            mSdkPlacementId = mCustomEvent.sdkPlacementId(adUnitParam);
        }
    }

    /**
     * Optional; every callback checks it for null before calling.
     */
    private DGAdInterstitialAdapterLisener mListener;
    private DGAdInfo mAdInfo = null;
    /**
     * Null only after invalidate; isInvalidated, isExpired and showInterstitial all test for that.
     */
    private DGAdInterstitialCustomEvent mCustomEvent = null;


    /**
     * Built once and cached, so later reloads return the same object.
     */
    public DGAdInfo getAdInfo() {
        if (mAdInfo == null) {
            mAdInfo = DGAdInfo.build(this);
        }
        return mAdInfo;
    }

    public DGAdInterstitialAdapterLisener getListener() {
        return mListener;
    }

    public void setListener(DGAdInterstitialAdapterLisener mListener) {
        this.mListener = mListener;
    }

    /**
     * Showing never reports a failure. An exception from the event is only logged, and with no
     * event the platform id is logged and nothing is shown.
     */
    public void showInterstitial() {
        DGAdAssert.checkUiThread();
        if (mCustomEvent != null) {
            try {
                mCustomEvent.showInterstitial();
            } catch (Exception e) {
                DGAdLog.e("(interstitial) Showing a custom event threw an exception:%s", e);
            }
        } else {
            DGAdLog.e("DGAdInterstitialAdapter: mCustomEvent == null! %s", mPlatformId);
        }
    }

    /**
     * An invalid state or a throwing event is reported through onInterstitialFailed, the same path
     * as an SDK failure. mLoaded is reset first so the next load callback is accepted.
     */
    @SuppressWarnings("Deep")
    @Override
    public void loadAd() {
        DGAdAssert.checkUiThread();
        if (isInvalidated()) {
            DGAdLog.e("Try to loadAd on invalidated state!");
            onInterstitialFailed(DGAdErrorCode.INTERNAL_ERROR);
            return;
        }
        mLoaded = false;
        try {
            mCustomEvent.loadInterstitial(DGAdUtils.getContext(), this, getInfo());
        } catch (Exception e) {
            DGAdLog.e("(interstitial) Loading a custom event threw an exception:%s", e);
            onInterstitialFailed(DGAdErrorCode.INTERNAL_ERROR);
            if (DGAdSetting.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing event reads as expired.
     */
    @Override
    public boolean isExpired() {
        return mCustomEvent != null ? mCustomEvent.isExpired() : true;
    }

    @Override
    public boolean isInvalidated() {
        return super.isInvalidated() || mCustomEvent == null;
    }

    /**
     * Cleanup errors from the event are logged and swallowed, so the event is still released and
     * the base invalidation still runs.
     */
    @Override
    public void invalidate() {
        DGAdAssert.checkUiThread();

        if (mCustomEvent != null) {
            try {
                mCustomEvent.onInvalidate();
            } catch (Exception e) {
                DGAdLog.e("Invalidating a custom event threw an exception:%s", e);
            }
        }

        mCustomEvent = null;
        super.invalidate();
    }

    /**
     * self is needed because this inside the Runnable refers to the Runnable. Only the first load
     * callback per loadAd is counted.
     */
    @Override
    public void onInterstitialLoaded() {
        final DGAdInterstitialAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!mLoaded) {
                    mLoaded = true;
                    DGAdAdapter.onAdapterDidLoad(self);

                    if (mListener != null) {
                        mListener.onInterstitialLoaded(self);
                    }
                }
            }
        });
    }

    /**
     * Forwarded without an mLoaded check, so a failure after a load is also reported.
     */
    @Override
    public void onInterstitialFailed(final DGAdErrorCode errorCode) {
        final DGAdInterstitialAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DGAdAdapter.onAdapterDidFailWithError(self, errorCode);
                if (mListener != null) {
                    mListener.onInterstitialFailed(self, errorCode);
                }
            }
        });
    }

    /**
     * The shown, clicked, leave-application, dismissed and expired callbacks only relay to the
     * listener on the UI thread, and none of them changes mLoaded.
     */
    @Override
    public void onInterstitialShown() {
        final DGAdInterstitialAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialShown(self);
                }
            }
        });
    }

    @Override
    public void onInterstitialClicked() {
        final DGAdInterstitialAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialClicked(self);
                }
            }
        });
    }

    @Override
    public void onLeaveApplication() {
        final DGAdInterstitialAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLeaveApplication(self);
                }
            }
        });
    }

    @Override
    public void onInterstitialDismissed() {
        final DGAdInterstitialAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialDismissed(self);
                }
            }
        });
    }

    /**
     * An expiry notice is only relayed; isExpired still asks the event itself.
     */
    @Override
    public void onInterstitialExpired() {
        final DGAdInterstitialAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialExpired(self);
                }
            }
        });
    }

}
