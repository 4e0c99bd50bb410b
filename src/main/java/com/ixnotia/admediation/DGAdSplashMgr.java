/*
 * Singleton splash-ad manager on top of BaseAdSplash, which supplies the listener, activity,
 * adapter, platform list, index and timeout state used here. onLoadAd uses
 * ModAdSetting.isUseGroMore to pick both the unit-id key read from the platform JSON and the
 * loader. The other loader drives an MMAdSplash and maps its callbacks onto the listener. Adapter
 * callbacks report load, failure and expiry, and a failure moves on to the next platform through
 * loadAd until the list is used up. A load arriving after the timeout flag is set is not reported.
 */
package com.ixnotia.admediation;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnotia.admediation.adapter.DGAdSplashAdapter;
import com.ixnotia.admediation.common.DGAdUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.json.JSONObject;

public class DGAdSplashMgr extends BaseAdSplash
{
    private String mAdUnitId;
    public static volatile DGAdSplashMgr sInstance = null;
    /**
     * Creates the instance on first use under the class lock; destroy clears it, so the next call
     * builds a new one.
     */
    public static DGAdSplashMgr getInstance() {
        synchronized (DGAdSplashMgr.class) {
            if (sInstance == null) {
                synchronized (DGAdSplashMgr.class) {
                    if (sInstance == null) {
                        sInstance = new DGAdSplashMgr();
                    }
                }
            }
        }
        return sInstance;
    }
    public DGAdSplashMgr(){}

    private MMAdSplash mSplashAd;
    private MMAdConfig mAdConfig;
    View adView;

    @Override
    public void showSplashAd(FrameLayout adContainer){
        if(ModAdSetting.isUseGroMore()){
            showGroMoreSplashAd(adContainer);
        }else {
            if(adContainer != null && adView != null){
                adContainer.addView(adView);
            }
        }
    }

    @Override
    protected void onLoadAd(JSONObject platformJsonObject) {

        Log.d("DGAd", "splash isUseGroMore : " + ModAdSetting.isUseGroMore());
        if(ModAdSetting.isUseGroMore()){
            mAdUnitId = platformJsonObject.optString("tt_unit_id");
            loadGroMoreSplashAd(mAdUnitId);
        }else {
            mAdUnitId = platformJsonObject.optString("unit_id");
            loadXiaomiSplashAd(mAdUnitId);
        }
    }

    private void loadGroMoreSplashAd(String gmAdUnitId){
        DGAdUtils.getActivity();
    }

    /**
     * Does nothing until setAdConfig has supplied a config; each call replaces mSplashAd with a
     * new ad for mActivity and starts loading it.
     */
    public void loadXiaomiSplashAd(String adUnitId) {
        if (mAdConfig == null) {
            return;
        }
        mSplashAd = new MMAdSplash(mActivity, adUnitId);
        mSplashAd.onCreate();
        mSplashAd.load(mAdConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdSkip() {
                if (mListener != null) {
                    mListener.onSplashAdDismissed();
                }
            }

            @Override
            public void onError(MMAdError error) {
                Log.e("DGAdSplashMgr", "onError" + error.toString());
                if (null != mListener) {
                    mListener.onSplashAdFailed();
                }
            }

            // The only SDK callback here that counts as success: before the timeout the listener
            // gets loaded and shown back to back and the timeout timer stops; after it, the show
            // is not reported.
            @Override
            public void onAdShow() {
                if(!mIsTimeOut){
                    mIsLoaded = true;
                    if (mListener != null) {
                        mListener.onSplashAdLoaded();
                        mListener.onSplashAdShown();
                    }
                    stopTimeOutTimer();
                }
            }

            @Override
            public void onAdClicked() {
                if (mListener != null) {
                    mListener.onSplashClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (mListener != null) {
                    mListener.onSplashAdDismissed();
                }
            }
        });
    }

    public void setAdConfig(MMAdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public MMAdConfig getAdConfig() {
        return mAdConfig;
    }

    private void showGroMoreSplashAd(FrameLayout adContainer){
    }

    /**
     * A load counts only before the timeout and with a listener set; a late load invalidates and
     * drops the adapter, and with no listener nothing changes.
     */
    @Override
    public void onSplashAdLoaded(DGAdSplashAdapter adapter, DGAdInfo adInfo)
    {
        if(!mIsTimeOut) {
            if (mListener != null) {
                mIsLoaded = true;
                mListener.onSplashAdLoaded();
                stopTimeOutTimer();
            }
        } else {
            mAdapter.invalidate();
            mAdapter = null;
        }

    }
    /**
     * The failed adapter is always dropped. Before the timeout, loadAd tries the next platform
     * while index is below the platform count; with 2 platforms and index 2 the listener gets the
     * single final failure.
     */
    @Override
    public void onSplashAdFailed(DGAdSplashAdapter adapter, DGAdInfo adInfo)
    {
        mAdapter.invalidate();
        mAdapter = null;
        mIsLoaded = false;
        if(!mIsTimeOut){
            if(index>=mPlatforms.size())
            {
                if(mListener!=null)
                    mListener.onSplashAdFailed();
            } else {
                loadAd();
            }
        }
    }

    /**
     * Expiry only clears the loaded flag and drops the adapter; the listener is not told.
     */
    @Override
    public void onSplashAdExpired(DGAdSplashAdapter adapter, DGAdInfo adInfo) {

        mIsLoaded = false;

        mAdapter.invalidate();
        mAdapter = null;
    }

    /**
     * Stops this object's timeout timer, then drops the shared instance's splash ad, activity and
     * listener and clears the instance itself.
     */
    @Override
    public void destroy(){
        if(sInstance != null) {
            stopTimeOutTimer();
            if(sInstance.mSplashAd!=null){
                sInstance.mSplashAd = null;
            }
            sInstance.mActivity = null;
            sInstance.mListener = null;
            sInstance = null;
        }
    }
}
