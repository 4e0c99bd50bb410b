/*
 * Caches Xiaomi template ads loaded at a requested size and renders them into the placement's
 * content layout. loadOrShowAd reloads when the size changes or the cache is empty and idle, then
 * either shows the first cached ad or marks the request pending. Load results come back through
 * AdLoadDelegate tagged with a load id, so only the latest load fills the cache, replays a pending
 * show or schedules a retry. Ad callbacks drop the shown ad from the head of the cache and forward
 * events to the base placement, and a dismissal that empties the cache starts a new preload.
 */
package com.ixnotia.admediation.placement.xiaomi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.base.ChannelNativePlacement;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.LinkedList;
import java.util.List;

public class DGXiaomiNativePlacement extends ChannelNativePlacement implements MMTemplateAd.TemplateAdInteractionListener {

    /**
     * Created on first use by getAdTemplate and reused for every later load; destroyNativeAd does
     * not reset it.
     */
    private MMAdTemplate mAdTemplate = null;

    /**
     * Size of the last load request; it starts at 720x1280, so the first request at any other size
     * reloads.
     */
    private final Point adSize = new Point(720, 1280);

    /**
     * Ads from the latest successful load, in the order the SDK gave them; the head is the one
     * shown, and it leaves the list only on dismissal, render failure or error.
     */
    private final LinkedList<MMTemplateAd> cacheAdList = new LinkedList<>();

    /**
     * Ad most recently handed to showAd; cleared by destroyNativeAd.
     */
    private MMTemplateAd currentAd = null;

    public DGXiaomiNativePlacement(String modPlacementId, String impId) {
        super(impId);
    }

    /**
     * Runs the base cleanup, then drops every cached ad and the current ad; the template loader is
     * kept, so a later load reuses it.
     */
    @Override
    public void destroyNativeAd() {
        super.destroyNativeAd();
        cacheAdList.clear();
        currentAd = null;
    }

    /**
     * Builds the loader with the app context and platformId, calls its onCreate once, and returns
     * that same instance on every later call.
     */
    private MMAdTemplate getAdTemplate() {
        if (mAdTemplate != null) {
            return mAdTemplate;
        }
        mAdTemplate = new MMAdTemplate(DGAdUtils.getContext(), platformId);
        mAdTemplate.onCreate();
        return mAdTemplate;
    }

    @Override
    public void loadAd() {
        preload();
    }

    @Override
    protected void loadOrShowAd(boolean isPreload, int adw, int adh, ViewGroup content) {
        logToast("原生广告开始显示 预加载 = %s,  缓存数量 = %s, 插件ID = %s", isPreload, cacheAdList.size(), System.identityHashCode(this));
        // Reloads when the size differs from the last request, even with ads cached (e.g. cached
        // at 720x1280, asked for 600x400), or when the cache is empty and no load is in flight.
        // Ads of the old size are dropped, so a show waits for the new load.
        if (adSize.x != adw || adSize.y != adh || (cacheAdList.isEmpty() && isNotLoading())) {
            adSize.set(adw, adh);
            cacheAdList.clear();
            // Old ad views are removed because the new config renders its templates into this same
            // container.
            content.removeAllViews();
            final MMAdConfig mmConfig = new MMAdConfig();
            mmConfig.imageWidth = adw;
            mmConfig.imageHeight = adh;
            mmConfig.setTemplateContainer(content);
            logToast("原生广告 需要重新加载 预加载 = %s, 广告位尺寸 = %s", isPreload, adSize.toString());
            // The delegate keeps this load's id so that callbacks from a superseded load are
            // ignored.
            getAdTemplate().load(mmConfig, new AdLoadDelegate(newLoadingId(), this, isPreload));
        }
        // A real show takes the head of the cache; if the cache is empty, for example because a
        // reload just cleared it, adPending lets onTemplateAdLoaded replay the request once ads
        // arrive.
        if (!isPreload) {
            if (!cacheAdList.isEmpty()) {
                showAd(cacheAdList.getFirst());
            } else {
                adPending = true;
            }
        }
    }

    /**
     * Clears adPending first, so a show that finds no content layout is dropped rather than
     * retried.
     */
    private void showAd(final MMTemplateAd ad) {
        adPending = false;
        final ViewGroup contentView = getContentLayout();
        if (contentView == null) {
            return;
        }
        // Wait until the container has been laid out before showing
        if (contentView.getWidth() < 1 || contentView.getHeight() < 1) {
            // Re-posts itself on the view's queue until the container reports a non-zero width and
            // height.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    showAd(ad);
                }
            });
            return;
        }
        logToast("原生广告 开始显示 = [%s, %s]", contentView.getWidth(), contentView.getHeight());
        currentAd = ad;
        ad.showAd(this);
        // About 100 ms after the ad is shown, focusDialog opens its one-pixel dialog.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusDialog();
            }
        }, 100);
    }

    /**
     * Does nothing when no activity is available; the dialog dismisses itself, so no reference to
     * it is kept.
     */
    private void focusDialog() {
        Activity activity = DGAdUtils.getActivity();
        if (activity == null) {
            return;
        }
        FocusDialog dialog = new FocusDialog(activity);
        dialog.show();
    }


    /**
     * Results from a superseded load are ignored; otherwise the batch replaces the cache rather
     * than being appended, and a pending show is replayed through requestOrShowAd.
     */
    private void onTemplateAdLoaded(List<MMTemplateAd> adList, int loadId, boolean isPreload) {
        if (isNotCurrentLoading(loadId)) {
            return;
        }
        currentLoaded(true);
        logToast("原生广告加载成功 预加载 = %s, 广告数量 = %s", isPreload, adList.size());
        cacheAdList.clear();
        cacheAdList.addAll(adList);
        if (adPending) {
            requestOrShowAd();
        }
    }

    /**
     * Reports one failed show, clears any pending request, and retries after nextInterval on the
     * content layout's queue; with no layout, no retry is scheduled.
     */
    private void onTemplateAdLoadError(MMAdError error, int loadId, boolean isPreload) {
        if (isNotCurrentLoading(loadId)) {
            return;
        }
        currentLoaded(false);
        logToast("原生广告加载失败 预加载 = %s, 错误码 = %s， 错误信息 = %s", isPreload, error.errorCode, error.errorMessage);
        // invoke callback
        onPlacementFailedToShow(buildAdInfo());
        adPending = false;
        ViewGroup contentLayout = getContentLayout();
        if (contentLayout == null) {
            return;
        }
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrShowAd(isPreload);
            }
        }, nextInterval());
    }

    /**
     * Reported to the base class as a fill once the shown template ad signals it has loaded.
     */
    @Override
    public void onAdLoaded() {
        onPlacementFilled(buildAdInfo());
    }

    @Override
    public void onAdRenderFailed() {
        if (!cacheAdList.isEmpty()) {
            cacheAdList.removeFirst();
        }
        onPlacementFailedToShow(buildAdInfo());
    }

    @Override
    public void onError(MMAdError error) {
        if (!cacheAdList.isEmpty()) {
            cacheAdList.removeFirst();
        }
        onPlacementFailedToShow(buildAdInfo());
    }

    @Override
    public void onAdShow() {
        onPlacementImpression(buildAdInfo(), null);
    }

    @Override
    public void onAdClicked() {
        onPlacementClick(buildAdInfo(), null);
    }

    @Override
    public void onAdDismissed() {
        // If this dismissal empties the cache, a preload starts one second later so the next show
        // has ads ready; this needs a content layout to post on.
        if (!cacheAdList.isEmpty()) {
            cacheAdList.removeFirst();
        }
        if (cacheAdList.isEmpty()) {
            final ViewGroup contentView = optContentLayout();
            if (contentView != null) {
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preload();
                    }
                }, 1000);
            }
        }
        onPlacementDismissed(buildAdInfo());
    }

    @Override
    public boolean hasCached() {
        return !cacheAdList.isEmpty();
    }

    /**
     * Static, so it holds the placement only through target, together with the id and preload
     * flag of one load.
     */
    private static class AdLoadDelegate implements MMAdTemplate.TemplateAdListener {
        private int loadId;
        private boolean isPreload;
        private DGXiaomiNativePlacement target;

        public AdLoadDelegate(int loadId, DGXiaomiNativePlacement placement, boolean isPreload) {
            this.loadId = loadId;
            this.target = placement;
            this.isPreload = isPreload;
        }

        @Override
        public void onTemplateAdLoaded(List<MMTemplateAd> adList) {
            target.onTemplateAdLoaded(adList, loadId, isPreload);
        }

        @Override
        public void onTemplateAdLoadError(MMAdError error) {
            target.onTemplateAdLoadError(error, loadId, isPreload);
        }
    }

    // Tiny transparent dialog that briefly takes focus and dismisses itself
    private static class FocusDialog extends Dialog {

        private View contentView;

        public FocusDialog(Context context) {
            super(context);
        }

        /**
         * The window takes the size of its 1x1 content view, sits at the top-left corner and dims
         * nothing behind it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            contentView = new View(getContext());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = 1;
            params.height = 1;
            contentView.setLayoutParams(params);
            setContentView(contentView);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.TOP | Gravity.START);
                window.setDimAmount(0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Failures from dismiss are swallowed so the delayed task never throws on the
                    // view's queue.
                    try {
                        dismiss();
                    } catch (Throwable ignore) {
                    }
                }
            }, 100);
        }


    }

}
