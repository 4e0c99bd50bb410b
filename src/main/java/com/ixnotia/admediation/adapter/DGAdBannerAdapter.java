/*
 * Wraps one platform's banner custom event in a mediation adapter. The constructor builds the
 * event from DGAdBannerFactory for getPlatform() and registers the adapter as its listener.
 * loadAd, run on the UI thread, asks the event to load, and the event's callbacks come back
 * through the listener methods below. Each callback is posted to the UI thread and updates the
 * loaded state and banner view. Loads and failures go to the static DGAdAdapter hooks, then to the
 * optional DGAdBannerAdapterListener. invalidate drops the event, after which loads fail with
 * INTERNAL_ERROR.
 */
package com.ixnotia.admediation.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ixnotia.admediation.DGAdAdapter;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.common.DGAdAssert;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.factory.DGAdBannerFactory;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdType;

import java.util.Map;

@SuppressWarnings("PMD")
public class DGAdBannerAdapter extends DGAdAdapter implements DGAdBannerCustomEvent.DGAdBannerCustomEventListener {

    public interface DGAdBannerAdapterListener {
        void onBannerLoaded(DGAdBannerAdapter adapter, View view);

        void onBannerFailed(DGAdBannerAdapter adapter, DGAdErrorCode errorCode);

        void onBannerExpanded(DGAdBannerAdapter adapter);

        void onBannerCollapsed(DGAdBannerAdapter adapter);

        void onBannerClicked(DGAdBannerAdapter adapter);

        void onBannerImpression(DGAdBannerAdapter adapter);

        void onLeaveApplication(DGAdBannerAdapter adapter);
    }

    /**
     * Optional; null is allowed and every callback checks for it before calling.
     */
    private DGAdBannerAdapterListener mListener;

    /**
     * Copied from the custom event at construction; the adapter only exposes it through
     * isAutoImpression.
     */
    protected boolean mIsAutoImpression = false;

    /**
     * Set by the first load callback after loadAd, and cleared when a new load starts or the
     * adapter is invalidated.
     */
    private View mBannerView = null;

    private DGAdInfo mAdInfo = null;


    /**
     * Built on the first call and cached, so later reloads keep returning the same object.
     */
    public DGAdInfo getAdInfo() {
        if (mAdInfo == null) {
            mAdInfo = DGAdInfo.build(this);
        }
        return mAdInfo;
    }


    private DGAdBannerCustomEvent mCustomEvent = null;

    public DGAdBannerAdapter(String platformId, Map<String, Object> adUnitParam, DGAdType adType) {
        this(platformId, adUnitParam, adType, null);
    }

    /**
     * The adapter must be set as the event's listener before any load. The event's placement id is
     * used only when the base constructor left mSdkPlacementId empty.
     */
    public DGAdBannerAdapter(String platformId, Map<String, Object> adUnitParam, DGAdType adType, DGAdBannerAdapterListener listener) {
        super(platformId, adUnitParam, adType);
        mListener = listener;

        mCustomEvent = DGAdBannerFactory.buildCustomEvent(getPlatform());
        mCustomEvent.setAdListener(this);
        mIsSingleton = mCustomEvent.isSingleton();
        mIsAutoImpression = mCustomEvent.isAutoLogImpression();
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            mSdkPlacementId = mCustomEvent.sdkPlacementId(adUnitParam);
        }
    }

    public boolean isAutoImpression() {
        return mIsAutoImpression;
    }

    public DGAdBannerAdapterListener getListener() {
        return mListener;
    }

    public void setListener(DGAdBannerAdapterListener mListener) {
        this.mListener = mListener;
    }

    public View getBannerView() {
        return mBannerView;
    }

    /**
     * A load on an invalidated adapter, or one whose event throws, is reported through
     * onBannerFailed like an SDK failure. Resetting mLoaded and the view first lets the next load
     * callback be accepted.
     */
    @Override
    public void loadAd() {
        DGAdAssert.checkUiThread();
        if (isInvalidated()) {
            DGAdLog.e("Try to loadAd on invalidated state!");
            onBannerFailed(DGAdErrorCode.INTERNAL_ERROR);
            return;
        }
        mLoaded = false;
        mBannerView = null;
        try {
            mCustomEvent.loadBanner(DGAdUtils.getContext(), this, getInfo());
        } catch (Exception e) {
            DGAdLog.e("(banner) Loading a custom event threw an exception:%s", e);
            onBannerFailed(DGAdErrorCode.INTERNAL_ERROR);
            if (DGAdSetting.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isExpired() {
        // With no event, as after invalidate, the banner counts as expired.
        return mCustomEvent != null ? mCustomEvent.isExpired() : true;
    }

    @Override
    public boolean isInvalidated() {
        return super.isInvalidated() || mCustomEvent == null;
    }

    /**
     * Errors from the event's own cleanup are logged and ignored, so the event and view are still
     * dropped and the base invalidation always runs.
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
        mBannerView = null;
        super.invalidate();
    }

    //actual implement
    @Override
    public void onBannerLoaded(final View view) {
        // self is captured because this inside the Runnable refers to the Runnable. The mLoaded
        // guard accepts only the first load callback per loadAd and ignores repeats.
        final DGAdBannerAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!mLoaded) {
                    mLoaded = true;
                    mBannerView = view;
                    DGAdAdapter.onAdapterDidLoad(self);

                    if (mListener != null) {
                        mListener.onBannerLoaded(self, view);
                    }
                }
            }
        });
    }

    /**
     * There is no mLoaded check here, so every failure is forwarded, even one after a successful
     * load.
     */
    @Override
    public void onBannerFailed(final DGAdErrorCode errorCode) {
        final DGAdBannerAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DGAdAdapter.onAdapterDidFailWithError(self, errorCode);
                if (mListener != null) {
                    mListener.onBannerFailed(self, errorCode);
                }

            }
        });
    }

    /**
     * The expanded, collapsed, click, impression and leave-application callbacks only relay to the
     * listener on the UI thread and change no adapter state.
     */
    @Override
    public void onBannerExpanded() {
        final DGAdBannerAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBannerExpanded(self);
                }
            }
        });
    }

    @Override
    public void onBannerCollapsed() {
        final DGAdBannerAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBannerCollapsed(self);
                }
            }
        });
    }

    @Override
    public void onBannerClicked() {
        final DGAdBannerAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBannerClicked(self);
                }
            }
        });
    }

    @Override
    public void onBannerImpression() {
        final DGAdBannerAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBannerImpression(self);
                }
            }
        });
    }

    @Override
    public void onLeaveApplication() {
        final DGAdBannerAdapter self = this;
        DGAdUtils.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLeaveApplication(self);
                }
            }
        });
    }


}
