/*
 * Native placement that hands every call to one Xiaomi native channel. It registers itself as that
 * channel's listener and content-group provider, so the channel builds its container through
 * createContentGroup. The base's private CenterGroup is not visible here, so an identical copy is
 * kept. A static weak reference to the most recently constructed instance lets destroyNativeAd
 * reach it without an instance, and the weak reference does not keep the placement alive.
 */
package com.ixnotia.admediation.placement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotia.admediation.ModAdSetting;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.placement.base.ChannelNativePlacement;
import com.ixnotia.admediation.placement.xiaomi.DGXiaomiNativePlacement;

import java.lang.ref.WeakReference;

public class ModAdNativePlacement extends  DGAdNativePlacement{
    private  ChannelNativePlacement nativePlacement;

    /**
     * Each constructor overwrites this reference, so only the latest instance is reachable, and
     * only until it is collected.
     */
    private static WeakReference<ModAdNativePlacement> placementStaticReference = null;

    public ModAdNativePlacement(String modPlacementId, String xiaomiPlacementId, String oppoPlacementId, Boolean hasContentGroup) {
        super(modPlacementId);
        DGAdLog.d("Native isUseGroMore : " + ModAdSetting.isUseGroMore());
        nativePlacement = new DGXiaomiNativePlacement(modPlacementId, xiaomiPlacementId);
        nativePlacement.setListener(this);
        // From here on the channel asks this placement for its container through
        // createContentGroup.
        nativePlacement.setContentGroupProvider(this);

        placementStaticReference = new WeakReference<>(this);
    }

    public static void destroyNativeAd() {
        // Nothing happens if no placement was ever constructed or if the latest one has been
        // garbage-collected.
        if (placementStaticReference != null) {
            ModAdNativePlacement placement = placementStaticReference.get();
            if (placement != null) {
                placement.destroyAd();
            }
        }
    }

    public void destroyAd() {
        nativePlacement.destroyNativeAd();
    }

    /**
     * The view the native ad is shown in, created on first use.
     */
    public ViewGroup getContentLayout() {
        return nativePlacement.getContentLayout();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return nativePlacement.getLayoutParams();
    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        nativePlacement.setLayoutParams(layoutParams);
    }

    @Override
    public void showAD(boolean adNotInScreenInterrupt) {
        nativePlacement.showAD(adNotInScreenInterrupt);
    }

    @Override
    public boolean hasCached() {
        return nativePlacement.hasCached();
    }

    @Override
    public void showADByPlatforms(long withToken) {
        nativePlacement.showADByPlatforms(withToken);
    }

    @Override
    public void hideAD() {
        nativePlacement.hideAD();
    }

    @Override
    public void preload() {
        nativePlacement.preload();
    }

    @Override
    public ViewGroup createContentGroup(Context context) {
        // Returns a new centring frame for each request from the channel.
        return new CenterGroup(context);
    }

    private static class CenterGroup extends FrameLayout {
        public CenterGroup(Context context) {
            super(context);
        }



        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = getChildCount();

            int myWidth = MeasureSpec.getSize(widthMeasureSpec);
            int myHeight = MeasureSpec.getSize(heightMeasureSpec);

            // In portrait, for example 1080 by 1920, children get exactly 1080 px wide and at most
            // 1920 px high.
            int sizeSpecWidth = MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY);
            int sizeSpecHeight = MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.AT_MOST);
            // In landscape, limit the children to a 4:3 width
            if (myWidth > myHeight) {
                // Division happens before multiplication. For 1920 by 1080 the width is capped at
                // 1080 / 3 * 4 = 1440.
                int standardWidth = Math.min(myWidth, myHeight / 3 * 4);
                sizeSpecWidth = MeasureSpec.makeMeasureSpec(standardWidth, MeasureSpec.EXACTLY);
            }

            int childState = 0;
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.measure(sizeSpecWidth, sizeSpecHeight);
                    int childMeasureState = child.getMeasuredState();
                    childState = combineMeasuredStates(childState, childMeasureState);
                }
            }

            // The reported size is always the spec size. The merged child states carry any
            // too-small flag, with the height part shifted into the height bits.
            setMeasuredDimension(resolveSizeAndState(myWidth, widthMeasureSpec, childState),
                    resolveSizeAndState(myHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        }


        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            final int count = getChildCount();

            // Children are placed in the group's own coordinates, so the origin is 0 rather than
            // left and top.
            final int parentLeft = 0;
            final int parentRight = right - left;

            final int parentTop = 0;
            final int parentBottom = bottom - top;

            final int width = parentRight - parentLeft;
            final int height = parentBottom - parentTop;

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    int realWidth = child.getMeasuredWidth();
                    int realHeight = child.getMeasuredHeight();

                    // Clamping keeps a child inside the group. A 1080 by 800 child in a 1080 by
                    // 600 group becomes 600 high at top 0, while a 400-high child starts at 100.
                    realWidth = realWidth > width ? width : realWidth;
                    realHeight = realHeight > height ? height : realHeight;

                    final int startX = (width - realWidth) / 2;
                    final int startY = (height - realHeight) / 2;

                    final int endX = startX + realWidth;
                    final int endY = startY + realHeight;
                    child.layout(startX, startY, endX, endY);
                }
            }
        }
    }
}
