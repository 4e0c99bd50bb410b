/*
 * Base for every channel placement. It holds one listener, which its protected on methods forward
 * to, skipping the call when none is set. It also tracks loading with two counters. A subclass
 * takes newLoadingId when starting a load, can check isCurrentLoading in SDK callbacks to tell
 * whether a result belongs to the latest load, and calls currentLoaded when a load ends, which
 * also resets the retry count on fill. nextInterval gives the retry delay and raises reloadCount
 * on each call. The delay comes from the remotely configured intervals, or from a backoff when
 * that list is empty.
 */
package com.ixnotia.admediation.placement.base;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdRemoteConfig;

import java.util.concurrent.TimeUnit;

public abstract class ChannelCommonPlacement {
    private ChannelAdListener mListener;

    protected int[] intervals = null;

    /**
     * 广告刷新间隔配置，可通过远程参数进行配置，默认 10，20，30，40，50
     *
     * @return
     */
    public int[] getIntervals() {
        // Read from remote config only once and cached, so later config changes are not seen; each
        // value is truncated, so 12.7 becomes 12 seconds.
        if (intervals == null) {
            float def[] = new float[]{10, 20, 30, 40, 50};
            float value[] = DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", def);
            intervals = new int[value.length];
            for (int i = 0; i < value.length; ++i) {
                intervals[i] = (int) value[i];
            }
        }
        return intervals;
    }

    /**
     * 获取下一次重新加载的间隔时间，未配置间隔时使用指数退避
     *
     * @return Long type
     */
    protected final long nextInterval() {
        reloadCount++;
        if (getIntervals().length > 0) {
            // reloadCount has already been raised, so the first call uses index 1, which is
            // element 0. Counts past the end clamp to the last entry; with the defaults the
            // seventh call gives 50 seconds.
            int index = Math.min(reloadCount, getIntervals().length);
            return TimeUnit.SECONDS.toMillis(getIntervals()[index - 1]);
        }
        // Empty interval list: the delay is 2^min(6, count) with a floor of 6. Counts 1 and 2 give
        // 6 s, count 3 gives 8 s, and count 6 or more gives 64 s.
        long val = (long) Math.max(6, Math.pow(2, Math.min(6, reloadCount)));
        return TimeUnit.SECONDS.toMillis(val);
    }

    /**
     * 当前正在加载的编号，当进入加载流程时自增，直到渠道商的回调以及加载逻辑结束时归位
     */
    private int loadingId = 0;
    /**
     * 当前渠道商加载状态，当前渠道商的回调以及加载逻辑结束时设置为当前的加载编号
     */
    private int loadedId = 0;

    /**
     * 重新加载累加次数，加载回调中填充广告后置为0，未填充累加并修改重新加载的时间间隔
     */
    private int reloadCount = 0;


    /**
     * 判断当前是否正在加载渠道商广告
     *
     * @return {boolean} true 正在加载
     */
    protected final boolean isLoading() {
        // Both counters start at 0, so nothing is loading until newLoadingId moves loadingId
        // ahead.
        return loadingId != loadedId;
    }

    /**
     * 判断是否当前加载的编号
     *
     * @param loadId 加载编号
     * @return {boolean} true 是
     */
    protected final boolean isCurrentLoading(int loadId) {
        return loadingId == loadId;
    }

    /**
     * 获取一个新的加载编号，并标记为正在加载
     *
     * @return
     */
    protected final int newLoadingId() {
        // Moves loadingId ahead of loadedId, so isLoading reports true until currentLoaded copies
        // it back.
        return ++loadingId;
    }

    /**
     * 判断当前加载编号不存在
     *
     * @param loadId 待判断的加载编号
     * @return {boolean} true不存在
     */
    protected final boolean isNotCurrentLoading(int loadId) {
        return !isCurrentLoading(loadId);
    }

    /**
     * 判断当前不处于加载阶段
     *
     * @return {boolean} true 未加载
     */
    protected final boolean isNotLoading() {
        return !isLoading();
    }

    /**
     * 标记当前加载结束，重置当前加载结果。
     *
     * @param isFill 是否填充
     */
    protected final void currentLoaded(boolean isFill) {
        // Copies the latest issued id, so isLoading becomes false even if a newer load started
        // after the one now finishing.
        loadedId = loadingId;
        if (isFill) {
            // A fill restarts the delay sequence at its first interval; without a fill reloadCount
            // keeps its value and later delays keep growing.
            reloadCount = 0;
        }
    }

    /**
     * 加载广告的方法，支持批量和单个
     */
    public abstract void loadAd();

    /**
     * 显示广告
     *
     * @param ifInsert 是否插屏
     */
    public abstract void showAD(boolean ifInsert);

    /**
     * 是否已加载好可以展示的缓存
     *
     * @return {boolean}
     */
    public abstract boolean hasCached();

    /**
     * 广告填充成功
     * @param adInfo
     */
    protected void onPlacementFilled(DGAdInfo adInfo){
        // The listener is read once into a local before the null check, and every forwarding
        // method below uses the same pattern.
        ChannelAdListener listener = getListener();
        if(listener != null) {
            listener.onPlacementFilled(adInfo);
        }
    }

    /**
     * 广告点击
     * @param adInfo
     */
    protected void onPlacementClick(DGAdInfo adInfo, Object param){
        ChannelAdListener listener = getListener();
        if(listener != null) {
            listener.onPlacementClick(adInfo, param);
        }
    }

    /**
     * 广告展示
     * @param adInfo
     */
    protected void onPlacementImpression(DGAdInfo adInfo, Object param){
        ChannelAdListener listener = getListener();
        if(listener != null) {
            listener.onPlacementImpression(adInfo, param);
        }
    }

    /**
     * 广告关闭
     * @param adInfo
     */
    protected void onPlacementDismissed(DGAdInfo adInfo){
        ChannelAdListener listener = getListener();
        if(listener != null) {
            listener.onPlacementDismissed(adInfo);
        }
    }

    /**
     * 广告展示失败
     * @param adInfo
     */
    protected void onPlacementFailedToShow(DGAdInfo adInfo){
        ChannelAdListener listener = getListener();
        if(listener != null) {
            listener.onPlacementFailedToShow(adInfo);
        }
    }

    /**
     * 广告播放完成，激励视频使用
     * @param adInfo
     */
    protected void onRewardedVideoPlayCompleted(DGAdInfo adInfo){
        ChannelAdListener listener = getListener();
        if(listener != null) {
            listener.onRewardedVideoPlayCompleted(adInfo);
        }
    }

    /**
     * 广告播放失败，激励视频使用
     * @param adInfo
     */
    protected void onRewardedVideoDidFailToPlay(DGAdInfo adInfo){
        ChannelAdListener listener = getListener();
        if(listener != null) {
            listener.onRewardedVideoDidFailToPlay(adInfo);
        }
    }

    public ChannelAdListener getListener() {
        return mListener;
    }

    /**
     * Only one listener is kept: setting a new one replaces the old, and null silences all
     * callbacks.
     */
    public void setListener(ChannelAdListener listener) {
        this.mListener = listener;
    }
}
