/*
 * Queues ad requests and releases them to their adapters on a repeating schedule, keeping queued
 * and in-flight requests in two lists. addRequest fills the queue. After launch, plus the launch
 * delay if one is set, a repeating timer calls onSchedule; its start is staggered through a slot
 * in the shared DGAdTimerGroup. Each tick sends at most one queued request while the in-flight
 * count stays below twice the number of placements. A sent request gets a soft timeout timer, a
 * death timer or neither, and leaves flight when its adapter reports back, its death time passes
 * or it is cancelled; its listener is told of each step.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.common.DGAdAssert;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdTimerGroup;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdCacheStrategy;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DGAdRequestMgr
{
    /**
     * Two independent shared managers, a general one and one for banners, each with its own
     * queues, placements and schedule slot.
     */
    private static DGAdRequestMgr mInstance = null;
    private static DGAdRequestMgr mBannerInstance = null;
    /**
     * Lazily creates the instance under the class lock, so concurrent first calls get the same
     * object.
     */
    public static synchronized DGAdRequestMgr getInstance() {
        if(mInstance == null)
            mInstance = new DGAdRequestMgr();
        return mInstance;
    }
    public static synchronized DGAdRequestMgr getBannerInstance() {
        if(mBannerInstance == null)
            mBannerInstance = new DGAdRequestMgr();
        return mBannerInstance;
    }
    /**
     * Set by launch and never cleared in this class; pause and resume do nothing until it is set.
     */
    private boolean mRunning = false;
    /**
     * Set once the schedule timer first starts; decides whether resume restarts the schedule
     * directly or goes through launch again.
     */
    private boolean mLaunched = false;
    /**
     * Slot held in DGAdTimerGroup while a schedule is started or pending; -1 means none, which
     * startSchedule uses as its already-started guard.
     */
    private int mTimerIndex = -1;
    private long mLaunchDelay = 0;
    /**
     * Milliseconds between onSchedule ticks, read only when the schedule timer is created.
     */
    private long mScheduleInterval = 1500;
    private DGAdTimer mScheduleTimer = null;
    private Runnable mLaunchRunnable = null, mScheduleRunnable = null;
    /**
     * mWaitings holds queued requests in arrival order; mRequestings holds requests whose loadAd
     * has been called and that still count as in flight.
     */
    private ArrayList<DGAdRequest> mWaitings = new ArrayList<>(), mRequestings = new ArrayList<>();
    private ArrayList<String> mPlacements = new ArrayList<>();
    /**
     * Timers keyed by request object: mTimers for the soft timeout, mDeathTimers for the final
     * one, at most one entry per request in each.
     */
    private Map<DGAdRequest, DGAdTimer> mTimers = new HashMap<>(), mDeathTimers = new HashMap<>();

    public void destroy() {
        cancelAll();
    }
    public int getRequests() {return mRequestings.size();}
    public int getPendings() {return mWaitings.size();}
    /**
     * Returns the live list, so a caller's changes alter the request cap in onSchedule.
     */
    public List<String> getPlacements() {return mPlacements;}
    public long getLaunchDelay() {return mLaunchDelay;}
    public void setLaunchDelay(long v) {mLaunchDelay = v;}
    public long getScheduleInterval() {return mScheduleInterval;}
    /**
     * Values under 150 ms are logged and ignored. A running schedule timer keeps its old interval;
     * the new one applies when _startSchedule next builds a timer, e.g. after pause and resume.
     */
    public void setScheduleInterval(long v) {
        if( v < 150) {
            DGAdLog.e("setScheduleInterval: %d < 150", v);
            return;
        }
        if(mScheduleInterval != v)
            mScheduleInterval = v;
    }
    /**
     * Placements matter only by count: each raises the in-flight cap by two. A duplicate leaves
     * the list unchanged and fails a state check.
     */
    public void addPlacemnt(String placement) {
        if(!mPlacements.contains(placement)) {
            mPlacements.add(placement);
        } else {
            DGAdAssert.checkState(false, "addPlacemnt:"+placement);
        }
    }
    public void removePlacemnt(String placement) {
        mPlacements.remove(placement);
    }
    /**
     * Timestamps shared by both instances, used only to log the gaps between sends and between
     * ticks in debug mode.
     */
    private static long dReq = 0L;
    private static long dSchedual = 0L;
    /**
     * The request is added to mRequestings and its timer stored before loadAd runs, so a result
     * reported during loadAd can still find both. A positive soft timeout takes precedence and the
     * death timer is then armed later by onTimeout; with neither timeout positive, the request
     * stays in flight until its adapter reports back or it is cancelled.
     */
    private void sendAdRequest(DGAdRequest request) {
        if(DGAdSetting.isDebug()) {
            long n =System.currentTimeMillis();
            DGAdLog.d("DGAdRequestMgr sendAdRequest:adType=%s %s %d", request.getAdapter().getAdType(), request.getAdapter().getPlatformId(), n-dReq);
            dReq = n;
        } else {
            DGAdLog.d("DGAdRequestMgr sendAdRequest:adType=%s %s", request.getAdapter().getAdType(), request.getAdapter().getPlatformId());
        }

        DGAdLog.d("AdTag %s %s 发送请求!", request.getAdapter().getAdType(), request.getAdapter().getPlatformId());
        mRequestings.add(request);

        if (request.getTimeout() > 0) {
            DGAdTimer timer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    onTimeout(timer);
                }
            }, request.getTimeout(), false, request);
            mTimers.put(request, timer);
            timer.scheduleNow();
        } else if(request.getDeathTimeout() > 0) {
            DGAdTimer timer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    onDeathTimeout(timer);
                }
            }, request.getDeathTimeout(), false, request);
            mDeathTimers.put(request, timer);
            timer.scheduleNow();
        }
        request.loadAd();
    }
    /**
     * Invalidates and drops whichever timers the request still has; a request with none is left as
     * is.
     */
    private void clearRequestTimer(DGAdRequest request) {
        if (mTimers.containsKey(request)) {
            mTimers.get(request).invalidate();
            mTimers.remove(request);
        }
        if(mDeathTimers.containsKey(request)) {
            mDeathTimers.get(request).invalidate();
            mDeathTimers.remove(request);
        }
    }
    /**
     * After the listener hears of the soft timeout, the request normally stays in mRequestings,
     * still counting toward the cap and blocking its ad type and platform, until the rest of the
     * death time passes. Example: timeout 5000 and death timeout 15000 arm a 10000 ms death timer;
     * a death timeout of 5000 or less gives delay ≤ 0 and the request is declared dead at once.
     */
    private void onTimeout(DGAdTimer timer) {
        DGAdRequest req = (DGAdRequest)timer.getUserInfo();
        DGAdLog.d("%s onTimeout:%s", req.getAdapter().getAdType(), req.getAdapter().getPlatformId());
        mTimers.remove(req);
        timer.invalidate();
        if(req.getLisener()!=null)
            req.getLisener().onRequestTimeout(req);

        // Without an adapter the request only leaves flight, with no dead callback and no
        // invalidate.
        if(req.getAdapter()==null) {
            mRequestings.remove(req);
        } else {
            long delay = req.getDeathTimeout() - req.getTimeout();
            if(delay > 0) {
                DGAdTimer deathTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                    @Override
                    public void run(DGAdTimer timer) {
                        onDeathTimeout(timer);
                    }
                }, delay, false, req);
                mDeathTimers.put(req, deathTimer);
                deathTimer.scheduleNow();
            } else {
                mRequestings.remove(req);
                if(req.getLisener()!=null)
                    req.getLisener().onRequestDead(req);
                req.invalidate();
            }
        }
    }
    /**
     * Final end of a request: it leaves flight, its listener gets onRequestDead and the request is
     * invalidated, so a later report from its adapter no longer finds it.
     */
    private void onDeathTimeout(DGAdTimer timer) {
        DGAdRequest req = (DGAdRequest)timer.getUserInfo();
        DGAdLog.d("%s onDeathTimeout:%s", req.getAdapter().getAdType(), req.getAdapter().getPlatformId());
        mDeathTimers.remove(req);
        timer.invalidate();
        mRequestings.remove(req);
        if(req.getLisener()!=null)
            req.getLisener().onRequestDead(req);
        req.invalidate();
    }

    /**
     * Only queues the request; nothing is sent until an onSchedule tick picks it.
     */
    public void addRequest(DGAdRequest request) {
        mWaitings.add(request);
    }
    /**
     * Matches are collected first and cancelled afterwards because cancelRequest removes from
     * mWaitings, which must not change while being iterated. Example: activePrice 2.0 removes a
     * 1.5 request and keeps one at exactly 2.0.
     */
    public void removePending(DGAdPlatform adPlatform, double activePrice){ //注意: 只移除价格低于activePrice的平台。
        ArrayList<DGAdRequest> ps = new ArrayList<>();
        for(DGAdRequest request:mWaitings)
        {
            final DGAdAdapter adapter = request.getAdapter();
            if (adapter.getPlatform() == adPlatform && adapter.getPrice() < activePrice) {
                ps.add(request);
                DGAdLog.d("DGAdTag %s %s 价格 %f < %f, 从等待队列中移除", adapter.getAdType(),
                        adapter.getPlatformId(), adapter.getPrice(), activePrice);
            }
        }
        for(DGAdRequest r : ps)
            cancelRequest(r);
    }
    /**
     * Looks the request up by identity, in flight first and then queued; each branch returns right
     * after removing, so no loop continues over a changed list. A request in neither list is left
     * untouched, not even invalidated.
     */
    public void cancelRequest(DGAdRequest request) {
        for (DGAdRequest req : mRequestings) {
            if(req == request) {
                clearRequestTimer(req);
                mRequestings.remove(req);
                req.invalidate();
                return ;
            }
        }
        for (DGAdRequest req : mWaitings) {
            if(req == request) {
                clearRequestTimer(req);
                mWaitings.remove(req);
                req.invalidate();
                return ;
            }
        }
    }
    /**
     * Cancels each in-flight or queued request whose listener is the same object as l; candidates
     * are gathered first so neither list changes under its own loop.
     */
    public void cancelAllRequestByLisener(DGAdRequest.Listener l) {
        ArrayList<DGAdRequest> rs = new ArrayList<>();
        for (DGAdRequest req : mRequestings) {
            if(req.getLisener() == l) {
                rs.add(req);
            }
        }
        for (DGAdRequest req : mWaitings) {
            if(req.getLisener() == l) {
                rs.add(req);
            }
        }
        for(DGAdRequest r:rs) {
            cancelRequest(r);
        }
    }
    /**
     * Timers are invalidated before their requests, and a pending delayed launch is dropped.
     * mRunning, mLaunched and the placements are kept, so resume restarts the schedule without a
     * new launch delay once it has launched.
     */
    public void cancelAll()
    {
        // Clearing the field lets a later launch post a fresh delayed start, since launch posts
        // only when it is null.
        if(mLaunchRunnable != null) {
            DGAdUtils.cancelRunnable(mLaunchRunnable);
            mLaunchRunnable = null;
        }
        stopSchedule();
        for (DGAdTimer timer :mTimers.values()) {
            timer.invalidate();
        }
        for(DGAdTimer timer: mDeathTimers.values()) {
            timer.invalidate();
        }
        for (DGAdRequest request:mRequestings) {
            request.invalidate();
        }
        for(DGAdRequest request:mWaitings){
            request.invalidate();
        }
        // The collections are cleared only after all loops, so none is modified while being
        // iterated.
        mTimers.clear();
        mDeathTimers.clear();
        mRequestings.clear();
        mWaitings.clear();
    }
    /**
     * Matches by request id over both lists, skipping requests without an id; a null id, or an
     * exception thrown during the search, gives false.
     */
    public boolean hasRequest(String id) {
        if(id == null) return false;
        try {

            for (DGAdRequest req : mRequestings) {
                if (req.getRequestId() == null)
                    continue;
                if (id.equals(req.getRequestId())) {
                    return true;
                }
            }
            for (DGAdRequest req : mWaitings) {
                if (req.getRequestId() == null)
                    continue;
                if (id.equals(req.getRequestId())) {
                    return true;
                }
            }
        } catch (Exception e){
            DGAdLog.e("hasRequest"+e.getMessage());
        }
        return false;
    }
    /**
     * Looks only at in-flight requests; onSchedule uses it to keep one request per ad type and
     * platform in flight.
     */
    public boolean hasRequestAd(DGAdType adType, DGAdPlatform adPlatform) {
        for (DGAdRequest req : mRequestings) {
            if(req.getAdapter().getAdType() == adType && req.getAdapter().getPlatform() == adPlatform)
                return true;
        }
        return false;
    }
    /**
     * Identity match on the adapter, in flight first, then queued; logs an error and returns null
     * when none matches.
     */
    public DGAdRequest queryRequestByAdapter(DGAdAdapter adapter){
        for(DGAdRequest request: mRequestings){
            if(request.getAdapter() == adapter)
                return request;
        }
        for(DGAdRequest request: mWaitings){
            if(request.getAdapter() == adapter)
                return request;
        }
        DGAdLog.e("queryRequestByAdapter:%s", adapter.getPlatformId());
        return null;
    }
    /**
     * The request is locked, its timers stopped and it leaves flight before onRequestLoaded runs,
     * so no timeout can fire for it afterwards.
     */
    public void onAdRequestLoaded(DGAdAdapter adapter){
        DGAdLog.d("onAdRequestLoaded:%s", adapter.getPlatformId());

        DGAdRequest req = queryRequestByAdapter(adapter);
        if(req!=null){
            req.lock();
            clearRequestTimer(req);
            mRequestings.remove(req);
            if(req.getLisener()!=null) {
                req.getLisener().onRequestLoaded(req);
            }
        } else {
            DGAdLog.e("req not found!");
        }
    }
    /**
     * Same cleanup as a load, then onRequestFailed with the error text; with no matching request
     * the adapter itself is invalidated.
     */
    public void onAdRequestFailed(DGAdAdapter adapter, String error){
        DGAdLog.d("onAdRequestFailed:%s %s error:%s", adapter.getPlatformId(), adapter.getAdType(), error);
        DGAdRequest req = queryRequestByAdapter(adapter);
        if(req!=null){
            clearRequestTimer(req);
            mRequestings.remove(req);
            if(req.getLisener()!=null){
                req.getLisener().onRequestFailed(req, error);
            }
        } else {
            if(adapter != null)
                adapter.invalidate();
        }
    }
    /**
     * Marks the manager running and starts the schedule, after mLaunchDelay ms on the UI thread
     * when that is positive; while a delayed start is pending, further calls post nothing new.
     */
    public void launch() {
        DGAdLog.d("launch %d", mLaunchDelay);
        mRunning = true;
        if(mLaunchDelay > 0)
        {
            if(mLaunchRunnable == null)
            {
                DGAdUtils.runOnUIThread(mLaunchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startSchedule();
                    }
                }, mLaunchDelay);
            }
        } else {
            startSchedule();
        }
    }
    /**
     * Before the first launch this does nothing. Otherwise it drops a pending launch, releases the
     * schedule slot and timer, and pauses each still-valid request timer; both lists keep their
     * requests.
     */
    public void pause() {
        if(!mRunning) return;
        if(mLaunchRunnable != null) {
            DGAdUtils.cancelRunnable(mLaunchRunnable);
            mLaunchRunnable = null;
        }
        stopSchedule();
        for(DGAdTimer timer: mTimers.values()) {
            if(timer.isValid())
                timer.pause();
        }
        for(DGAdTimer timer: mDeathTimers.values()) {
            if(timer.isValid())
                timer.pause();
        }
    }
    /**
     * Once the schedule has started, resume goes straight to startSchedule without the launch
     * delay; before that, launch runs again with its delay. Request timers resume after the
     * schedule is set going.
     */
    public void resume() {
        if(!mRunning) return ;
        if(mLaunched)
            startSchedule();
        else
            launch();
        for(DGAdTimer timer: mTimers.values()) {
            if(timer.isValid())
                timer.resume();
        }
        for(DGAdTimer timer: mDeathTimers.values()) {
            if(timer.isValid())
                timer.resume();
        }
    }
    /**
     * Clearing mLaunchRunnable marks the delayed launch as done. The slot from DGAdTimerGroup
     * decides how long to wait before the repeating timer is created.
     */
    private void startSchedule() {
        mLaunchRunnable = null;
        if(-1 != mTimerIndex) return; //已经启动了
        mTimerIndex = DGAdTimerGroup.getInstance().addIndex();
        final long nDelay = DGAdTimerGroup.getInstance().delayMsFromNowByIndex(mTimerIndex);
        DGAdLog.d("delayMsFromNowByIndex:%d => %d", mTimerIndex, nDelay);
        // A non-positive delay starts the timer at once; a delayed start is posted only if none is
        // pending.
        if(nDelay > 0) {
            if(mScheduleRunnable == null) {
                DGAdUtils.runOnUIThread(mScheduleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        _startSchedule();
                    }
                }, nDelay);
            }
        }else {
            _startSchedule();
        }
    }
    /**
     * Creates the repeating timer once. The first time the manager ever starts, onSchedule also
     * runs immediately instead of waiting a full interval; since mLaunched then stays true,
     * restarts after pause do not repeat that extra tick.
     */
    private void _startSchedule() {
        if(mScheduleTimer == null) {
            DGAdLog.d("startSchedule: %d", mScheduleInterval);
            mScheduleTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    onSchedule(timer);
                }
            }, mScheduleInterval, true);
            mScheduleTimer.scheduleNow();
            if(!mLaunched){
                mLaunched = true;
                onSchedule(mScheduleTimer);
            }
        } else {
            DGAdLog.d("schedule has already started!");
        }
    }
    /**
     * Example: 3 placements allow 6 requests in flight, and with no placements the cap is 0, so
     * nothing is sent. Below the cap the queue is walked in order and at most one request is sent
     * per tick.
     */
    private void onSchedule(DGAdTimer timer)
    {
        if(DGAdSetting.isDebug()) {
            long n = System.currentTimeMillis();
            DGAdLog.d("DGAdRequestMgr onSchedual:" + (n - dSchedual));
            dSchedual = n;
        }
        int siz = mPlacements.size();
        int maxReq = siz*2;
        if(mRequestings.size() >= maxReq) {
            DGAdLog.d("DGAdRequestMgr reqs:paused as %d >= %d", mRequestings.size(), maxReq);
            return ;
        }
        if(DGAdSetting.isDebug()) {
            String s = "[";
            for (final DGAdRequest req : mWaitings) {
                s += req.getAdapter().getPlatformId() + ",";
            }
            s += "]";
            DGAdLog.d("AdTag 等待的请求:%s ", s);
        }
        // Each removal lowers i and n, so the walk continues at the element that slid into slot i.
        int n = mWaitings.size();
        for(int i=0;i<n;i++)
        {
            DGAdRequest request = mWaitings.get(i);

            // A request passes when no request of its ad type and platform is in flight, or, when
            // the strategy is not Min, when its platform is one of the two named here, which may
            // then have several in flight. A request that does not pass stays queued for a later
            // tick.
            if( !(DGAdCacheStrategy.Min != DGAdConfig.getInstance().getStrategy()
                    && (request.getAdapter().getPlatform() == DGAdPlatform.Adsense || request.getAdapter().getPlatform() == DGAdPlatform.Facebook)
                    || !hasRequestAd(request.getAdapter().getAdType(), request.getAdapter().getPlatform())))//正在请求该平台的对应类型的广告请求
            {
                DGAdLog.d("1 skip req:%s adtype=%s", request.getAdapter().getPlatformId(), request.getAdapter().getAdType());
                continue;
            }
            // Without a listener the request is sent. Otherwise Skip keeps it queued, Discard
            // removes it and calls onRequestDiscarded, and any other answer removes and sends it,
            // ending the tick.
            DGAdRequest.Code code = DGAdRequest.Code.Send;
            if(request.getLisener()!=null) {
                code = request.getLisener().onRequestWillSent(request);
            }

            if(DGAdRequest.Code.Skip == code){
                DGAdLog.d("2 skip req:%s adtype=%s", request.getAdapter().getPlatformId(), request.getAdapter().getAdType());
            } else {
                mWaitings.remove(i);
                --i;
                --n;
                if(DGAdRequest.Code.Discard != code) {
                    sendAdRequest(request);
                    break;
                } else {
                    DGAdLog.d("discard req:%s %s", request.getAdapter().getPlatformId(), request.getAdapter().getAdType());
                    if(request.getLisener()!=null) {
                        request.getLisener().onRequestDiscarded(request);
                    }
                }
            }
        }
    }
    /**
     * Cancels a pending delayed start, returns the slot to the group so the next start takes a new
     * one, then stops the repeating timer.
     */
    private void stopSchedule() {
        if(mScheduleRunnable != null) {
            DGAdUtils.cancelRunnable(mScheduleRunnable);
            mScheduleRunnable = null;
        }
        if(mTimerIndex != -1) {
            DGAdTimerGroup.getInstance().removeIndex(mTimerIndex);
            mTimerIndex = -1;
        }
        _stopSchedule();
    }
    private void _stopSchedule() {
        if(mScheduleTimer != null) {
            mScheduleTimer.invalidate();
            mScheduleTimer = null;
        }
    }
}
