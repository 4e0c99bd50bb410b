/*
 * Abstract base for one ad placement, holding its placement id, ad type, an enable flag, a token
 * stack, an optional repeating refresh timer and a listener group. Subclasses supply preload,
 * hasCached, showAD and hideAD, and may start the refresh timer, whose ticks arrive in onRefresh.
 * Channel events received through ChannelAdListener are passed on to the listener group with this
 * placement added as the first argument. pause and resume only pause and resume the timer, while
 * destroy and enableCache(false) stop it for good.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdStack;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.placement.base.ChannelAdListener;
import com.ixnotia.admediation.type.DGAdCacheGroupGrade;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

/**
 * 广告位置基类
 * 负责广告缓存控制
 * 兼职对广告事件拆包监听和组封装
 */
public abstract class DGAdPlacement implements ChannelAdListener {
    /**
     * Default refresh period in seconds; startRefreshTimer() multiplies it by 1000, so 30 becomes
     * 30000 ms.
     */
    private static final int DEF_REFRESH_SECS = 30;
    /**
     * Static cache shared by every placement, null until the first getIntervals call fills it.
     */
    private static int[] intervals = null;

    /**
     * Reads the remote "MAX_intervals" float array once, falling back to {10,20,30,40,50}, and
     * truncates each value to int, so 12.9 becomes 12; later calls return the same cached array
     * even if the remote config changes.
     */
    public static int[] getIntervals() {
        if(null == intervals) {
            float[] fs = DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", new float[]{10,20,30,40,50});
            intervals = new int[fs.length];
            for(int i = 0; i < fs.length; ++i) {
                intervals[i] = (int)fs[i];
            }
        }
        return intervals;
    }
    
    /**
     * Null when no timer exists; stopRefreshTimer resets it to null so the next startRefreshTimer
     * builds a fresh timer.
     */
    private DGAdTimer mRefreshTimer = null;
    /**
     * Set only by enableCache; this class never reads it itself, so callers and subclasses consult
     * it through isEnabled.
     */
    private boolean mEnabled = true;
    public DGAdType mAdType;
    private String mPlacement = null;

    /**
     * Final so that addListener, removeListener and every forwarded event share one list for the
     * placement's whole life.
     */
    private final DGAdPlacementListenerGroup mListener = new DGAdPlacementListenerGroup();

    /**
     * Exposed through getTokens; this class never pushes or pops it.
     */
    private DGAdStack<String> mTokens = new DGAdStack<>();

    public DGAdPlacement(String placement, DGAdType adtype) {
        mPlacement = placement;
        mAdType = adtype;
    }

    public abstract void preload();
    public abstract boolean hasCached();
    public abstract void showAD(boolean onlyVideo);
    public abstract void hideAD();

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Disabling stops the timer outright and hides the current ad, but enabling only sets the flag
     * and neither restarts the timer nor preloads.
     */
    public void enableCache(boolean enabled) {
        mEnabled = enabled;
        if(!mEnabled) {
            stopRefreshTimer();
            hideAD();
        }
    }
    
    /**
     * Only tears down the timer; registered listeners stay in the group.
     */
    public void destroy() {
        stopRefreshTimer();
    }
    
    public void pause() {
        pauseRefreshTimer();
    }

    public void resume() {
        resumeRefreshTimer();
    }

    public DGAdType getAdtype() {
        return mAdType;
    }

    public String getPlacement() {
        return mPlacement;
    }

    public DGAdStack<String> getTokens() {
        return mTokens;
    }

    /**
     * The base returns null, which hasCacheByPlatforms treats as a miss, so a placement without a
     * platform never matches a platform mask.
     */
    public DGAdCacheGroupGrade getGrade() {
        return null;
    }
    
    public DGAdPlatform getPlatform() {
        return null;
    }

    public DGAdPlacementListener getListener() {
        return mListener;
    }
    
    public void addListener(DGAdPlacementListener listener) {
        mListener.addListener(listener);
    }
    public void removeListener(DGAdPlacementListener listener) {
        mListener.removeListener(listener);
    }


    /**
     * The base ignores the flag and answers for any cached ad.
     */
    public boolean hasCached(long platformFlag) {
        return hasCached();
    }
    
    /**
     * Needs both a cached ad and a platform whose isPlatformHit accepts the mask; for example,
     * hasCached true with getPlatform null gives false.
     */
    public boolean hasCacheByPlatforms(long platforms) {
        boolean result = hasCached();
        if (!result) return result;
        DGAdPlatform platform = getPlatform();
        result = (platform != null && platform.isPlatformHit(platforms));
        return result;
    }
    
    /**
     * The mask is ignored here; any cached ad is shown, including non-video ones.
     */
    public void showADByPlatforms(long platforms) {
        showAD(false);
    }

    // refresh
    public void onRefresh(DGAdTimer timer) {
        // Each timer tick lands here; the base version only logs, so real refresh behaviour exists
        // only where a subclass overrides it.
        DGAdLog.v("DGAdPlacement onRefresh:%s", mPlacement);
    }
    
    protected void startRefreshTimer() {
        startRefreshTimer(DEF_REFRESH_SECS * 1000);
    }

    /**
     * A new repeating timer is built only for a positive interval when no valid timer exists.
     * Otherwise a valid existing timer is just resumed and keeps its old period, so asking for
     * 60000 ms while a 30000 ms timer runs changes nothing. A non-positive interval with no timer
     * does nothing.
     */
    protected void startRefreshTimer(long interval) {
        if((0 < interval) && ((null == mRefreshTimer) || (!mRefreshTimer.isValid()))) {
            mRefreshTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    onRefresh(timer);
                }
            }, interval, true);
            mRefreshTimer.scheduleNow();
        }else {
            resumeRefreshTimer();
        }
    }

    /**
     * Does nothing when there is no timer, when it has been invalidated, or when it is already
     * paused.
     */
    public void pauseRefreshTimer() {
        if((null != mRefreshTimer) && mRefreshTimer.isValid()) {
            if(!mRefreshTimer.isPaused()) {
                mRefreshTimer.pause();
            }
        }
    }

    public void resumeRefreshTimer() {
        if((null != mRefreshTimer) && mRefreshTimer.isValid()) {
            if(mRefreshTimer.isPaused()) {
                mRefreshTimer.resume();
            }
        }
    }

    /**
     * The timer is invalidated before its reference is dropped, so an orphaned timer cannot keep
     * calling onRefresh.
     */
    protected void stopRefreshTimer() {
        if(null != mRefreshTimer) {
            mRefreshTimer.invalidate();
            mRefreshTimer = null;
        }
    }



    // 通道事件转发给监听器组(DGAdPlacementListenerGroup)

    /**
     * 广告位置广告加载完成
     *
     * @param dgAdInfo 广告位置广告信息
     */
    @Override
    public void onPlacementFilled(DGAdInfo dgAdInfo) {
        // Passing this lets a listener that serves several placements tell which one raised the
        // event.
        getListener().onPlacementFilled(this, dgAdInfo);
    }
    
    /**
     * 广告位置的广告被点击
     *
     * @param adInfo 广告位置广告信息
     * @param ext 对应的通道扩展数据
     */
    @Override
    public void onPlacementClick(DGAdInfo adInfo, Object ext) {
        getListener().onPlacementClick(this, adInfo, ext);
    }
    
    /**
     * 广告位置广告显示出来
     *
     * @param adInfo 广告位置广告信息
     * @param ext 对应的通道扩展数据
     */
    @Override
    public void onPlacementImpression(DGAdInfo adInfo, Object ext) {
        getListener().onPlacementImpression(this, adInfo, ext);
    }
    
    /**
     * 广告位置广告显示完成
     *
     * @param adInfo 广告位置广告信息
     */
    @Override
    public void onPlacementDismissed(DGAdInfo adInfo) {
        getListener().onPlacementDismissed(this, adInfo);
    }
    
    /**
     * 广告位置广告显示失败
     *
     * @param adInfo 广告位置广告信息
     */
    @Override
    public void onPlacementFailedToShow(DGAdInfo adInfo) {
        getListener().onPlacementFailedToShow(this, adInfo);

    }
    
    /**
     * 激励广告通道通知视频播放完成
     *
     * @param adInfo 广告位置广告信息
     */
    @Override
    public void onRewardedVideoPlayCompleted(DGAdInfo adInfo) {
        getListener().onRewardedVideoPlayCompleted(this, adInfo);
    }
    
    @Override
    public void onRewardedVideoDidFailToPlay(DGAdInfo adInfo) {
        getListener().onRewardedVideoDidFailToPlay(this, adInfo);
    }

    // 内部事件监听器
    public interface DGAdPlacementListener {
        void onPlacementFilled(DGAdPlacement placement, DGAdInfo adInfo);
        void onPlacementClick(DGAdPlacement placement, DGAdInfo adInfo, Object ext);
        void onPlacementImpression(DGAdPlacement placement, DGAdInfo adInfo, Object ext);
        void onPlacementDismissed(DGAdPlacement placement, DGAdInfo adInfo);
        void onPlacementFailedToShow(DGAdPlacement placement, DGAdInfo adInfo);
        void onRewardedVideoPlayCompleted(DGAdPlacement placement, DGAdInfo adInfo);
        void onRewardedVideoDidFailToPlay(DGAdPlacement placement, DGAdInfo adInfo);

        /**
         * Nothing in this class raises these two banner events; they reach the group only when a
         * caller invokes them through getListener().
         */
        void onBannerDidRefresh(DGAdPlacement placement, String platformId);
        void onBannerDidFailToRefresh(DGAdPlacement placement, String platformId);
    }

}
