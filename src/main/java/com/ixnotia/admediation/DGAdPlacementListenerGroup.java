/*
 * Fans each placement event out to every registered DGAdPlacementListener, in registration order.
 * Listeners are held through weak references, so the group does not keep them alive, and a
 * collected listener simply stops receiving events. Cleared references are pruned only during
 * removeListener. The copy-on-write list lets a listener add or remove listeners while an event is
 * being delivered, because each loop walks the snapshot taken when it began.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.DGAdPlacement.DGAdPlacementListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class DGAdPlacementListenerGroup implements DGAdPlacementListener{
    /**
     * Each add or remove copies the whole array, which suits a list that is read on every event
     * but rarely changed.
     */
    private final CopyOnWriteArrayList<WeakReference<DGAdPlacementListener>> listenerList = new CopyOnWriteArrayList<>();
    
    /**
     * No duplicate check: adding the same listener twice delivers every event to it twice.
     */
    public void addListener(DGAdPlacementListener listener) {
        listenerList.add(new WeakReference<>(listener));
    }

    /**
     * Matches by identity (==), not equals, and also collects references whose listener has been
     * collected. Everything is removed in one removeAll, so the array is copied once rather than
     * once per entry.
     */
    public void removeListener(DGAdPlacementListener listener) {
        HashSet<WeakReference<DGAdPlacementListener>> collector = new HashSet<>(listenerList.size());
        for(int i = 0; i < listenerList.size(); ++i) {
            WeakReference<DGAdPlacementListener> ref = listenerList.get(i);
            DGAdPlacementListener entry = ref.get();
            // A single call removes every duplicate registration of the listener.
            if ((null == entry) || (entry == listener)) {
                collector.add(ref);
            }
        }
        listenerList.removeAll(collector);
    }

    @Override
    public void onPlacementFilled(DGAdPlacement placement, DGAdInfo adInfo) {
        // Iterates a snapshot, so a listener added during this loop first hears the next event,
        // and one removed during it still hears this one.
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            // A reference cleared by garbage collection is skipped here but stays in the list
            // until the next removeListener.
            if(null != listener) {
                listener.onPlacementFilled(placement, adInfo);
            }
        }
    }
    @Override
    public void onPlacementClick(DGAdPlacement placement, DGAdInfo adInfo, Object ext) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onPlacementClick(placement, adInfo, ext);
            }
        }
    }
    @Override
    public void onPlacementImpression(DGAdPlacement placement, DGAdInfo adInfo, Object ext) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onPlacementImpression(placement, adInfo, ext);
            }
        }
    }
    @Override
    public void onPlacementDismissed(DGAdPlacement placement, DGAdInfo adInfo) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onPlacementDismissed(placement, adInfo);
            }
        }
    }
    @Override
    public void onPlacementFailedToShow(DGAdPlacement placement, DGAdInfo adInfo) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onPlacementFailedToShow(placement, adInfo);
            }
        }
    }
    @Override
    public void onRewardedVideoPlayCompleted(DGAdPlacement placement, DGAdInfo adInfo) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onRewardedVideoPlayCompleted(placement, adInfo);
            }
        }
    }
    
    @Override
    public void onRewardedVideoDidFailToPlay(DGAdPlacement placement, DGAdInfo adInfo) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onRewardedVideoDidFailToPlay(placement, adInfo);
            }
        }
    }

    /**
     * The two banner events use the same null-skipping snapshot loop and carry a platform id
     * instead of ad info.
     */
    @Override
    public void onBannerDidRefresh(DGAdPlacement placement, String platformId) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onBannerDidRefresh(placement, platformId);
            }
        }
    }

    @Override
    public void onBannerDidFailToRefresh(DGAdPlacement placement, String platformId) {
        for(WeakReference<DGAdPlacementListener> wr : listenerList) {
            DGAdPlacementListener listener = wr.get();
            if(null != listener) {
                listener.onBannerDidFailToRefresh(placement, platformId);
            }
        }
    }

}
