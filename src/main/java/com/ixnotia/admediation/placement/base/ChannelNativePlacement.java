/*
 * Base for native ad channels that render into a content layout created lazily and laid over the
 * activity. getContentLayout builds that layout from the optional ContentGroupProvider or a plain
 * FrameLayout, makes it transparent and adds it full size to the root that findRootGroup finds.
 * showAD and preload both go through requestOrShowAd, which waits via post until the layout has a
 * measured size. It then passes width, height and the layout to the subclass's loadOrShowAd, with
 * justCache true for preload. hideAD only empties the layout, which stays attached and is reused.
 */
package com.ixnotia.admediation.placement.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdCacheGroupGrade;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

public abstract class ChannelNativePlacement extends ChannelCommonPlacement {
  private ViewGroup mContentLayout = null;
  private ContentGroupProvider contentGroupProvider;
  protected Point adSize = new Point(720, 1280);
  protected boolean adPending = false;
  protected String platformId;


  public ChannelNativePlacement(String platformId) {
    this.platformId = platformId;
  }

  protected final void logToast(String format, Object... args) {
    DGAdLog.d(format, args);
    DGAdMediationManager.getInstance().debugToast(format, args);
  }

  public final void setContentGroupProvider(ContentGroupProvider contentGroupProvider) {
    // Takes effect only if set before the first getContentLayout call; once the layout exists, the
    // provider is not consulted again.
    this.contentGroupProvider = contentGroupProvider;
  }

  public void destroyNativeAd() {
    if (mContentLayout != null) {
      mContentLayout.removeAllViews();
    }
  }

  protected final ViewGroup optContentLayout() {
    return this.mContentLayout;
  }

  public final ViewGroup getContentLayout() {
    if (mContentLayout == null) {
      Context context = DGAdUtils.getContext();
      if (context == null) {
        // Returns null without caching anything, so a later call tries again once a context is
        // available.
        return null;
      }
      if (contentGroupProvider != null) {
        mContentLayout = contentGroupProvider.createContentGroup(context);
      } else {
        mContentLayout = new FrameLayout(context);
      }
      mContentLayout.setBackgroundColor(Color.TRANSPARENT);
      ViewGroup root = findRootGroup();
      // If no root is found, the layout is still kept but is not attached to any view.
      if (root != null) {
        root.addView(mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
    }
    return mContentLayout;
  }

  protected final ViewGroup findRootGroup() {
    // Prefers the activity's content view. Otherwise it climbs from the ad parent layout to its
    // topmost ViewGroup ancestor.
    View contentView = DGAdUtils.getActivity().findViewById(android.R.id.content);
    if (contentView instanceof ViewGroup) {
      return (ViewGroup) contentView;
    }
    ViewGroup top = DGAdUtils.getAdParentLayout();
    if (top == null) {
      return null;
    }
    ViewParent parent;
    while ((parent = top.getParent()) instanceof ViewGroup) {
      top = (ViewGroup) parent;
    }
    return top;
  }

  protected abstract void loadOrShowAd(boolean justCache, int width, int height, ViewGroup contentLayout);

  /**
   * 获取ViewGroup的LayoutParams
   */
  public final ViewGroup.LayoutParams getLayoutParams() {
    // Reads the existing layout without creating it.
    return optContentLayout().getLayoutParams();
  }

  /**
   * 设置ViewGroup的LayoutParams
   */
  public final void setLayoutParams(FrameLayout.LayoutParams params) {
    if (params != null) {
      ViewGroup group = getContentLayout();
      if (group != null) {
        group.setLayoutParams(params);
      }
    }
  }

  @Override
  public final void showAD(boolean ifInsert) {
    ViewGroup contentLayout = getContentLayout();
    // A new request is skipped only for an insert whose layout already has children while a load
    // is in progress; every other case requests or shows.
    if (!ifInsert || contentLayout == null || contentLayout.getChildCount() < 1 || isNotLoading()) {
      requestOrShowAd();
    }
  }

  public final void preload() {
    try {
      getContentLayout();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Preload only asks the subclass to cache when nothing is cached yet.
    if (!hasCached()) {
      requestOrShowAd(true);
    }
  }

  protected final void requestOrShowAd() {
    requestOrShowAd(false);
  }

  protected final void requestOrShowAd(boolean justCache) {
    try {
      ViewGroup group = getContentLayout();
      if (group == null) {
        return;
      }
      int width = group.getWidth();
      int height = group.getHeight();
      // A zero width or height means the layout has not been measured yet. The posted retry
      // repeats each frame until both sizes are positive.
      if (width < 1 || height < 1) {
        // 布局尚未完成测量，等待下一帧再请求
        group.post(new Runnable() {
          @Override
          public void run() {
            requestOrShowAd(justCache);
          }
        });
      } else {
        loadOrShowAd(justCache, width, height, group);
      }
    } catch (Throwable error) {
      // Any error is logged and toasted rather than thrown to the caller.
      logToast("Native requestOrShowAd %s, %s", justCache, error.toString());
    }
  }

  public final DGAdInfo buildAdInfo() {
    DGAdInfo adInfo = new DGAdInfo();
    // Every native info is tagged XiaoMI with Default grade, whatever the subclass.
    adInfo.setmPlatform(DGAdPlatform.XiaoMI);
    adInfo.setmAdType(DGAdType.Native);
    adInfo.setmPlatformId(platformId);
    adInfo.setmIsSubs(false);
    adInfo.setmGrade(DGAdCacheGroupGrade.Default);
    return adInfo;
  }

  /**
   * delayMilli is ignored; the ad is requested at once as a non-insert.
   */
  public void showADByPlatforms(long delayMilli) {
    showAD(false);
  }

  public void hideAD() {
    destroyNativeAd();

  }

  public interface ContentGroupProvider {
    ViewGroup createContentGroup(Context context);
  }
}
