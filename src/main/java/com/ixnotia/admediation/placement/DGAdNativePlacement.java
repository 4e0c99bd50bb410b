/*
 * Abstract native placement that gives the channel its content container as a CenterGroup.
 * CenterGroup is a frame that measures each visible child at its own full width, or a 4:3 width in
 * landscape, and at most its height. It then centres each child, clipped to the group's bounds.
 * Subclasses supply the layout params accessors.
 */
package com.ixnotia.admediation.placement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotia.admediation.DGAdPlacement;
import com.ixnotia.admediation.placement.base.ChannelNativePlacement;
import com.ixnotia.admediation.type.DGAdType;

public abstract class DGAdNativePlacement extends DGAdPlacement implements ChannelNativePlacement.ContentGroupProvider {

    public DGAdNativePlacement(String placementID) {
        super(placementID, DGAdType.Native);
    }

    @Override
    public ViewGroup createContentGroup(Context context) {
        // Handed out through the ContentGroupProvider interface, so the channel gets a new
        // centring frame on each call.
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

            int sizeSpecWidth = MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY);
            int sizeSpecHeight = MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.AT_MOST);
            // In landscape, limit the children to a 4:3 width
            if (myWidth > myHeight) {
                // Division happens before multiplication. For 1920 by 1080, 1080 / 3 * 4 = 1440,
                // so children get 1440 px. For a height of 1000, 333 * 4 = 1332. A square group is
                // not landscape and keeps its full width.
                int standardWidth = Math.min(myWidth, myHeight / 3 * 4);
                sizeSpecWidth = MeasureSpec.makeMeasureSpec(standardWidth, MeasureSpec.EXACTLY);
            }

            int childState = 0;
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.measure(sizeSpecWidth, sizeSpecHeight);
                    int childMeasureState = child.getMeasuredState();
                    // Merging the child states lets a child's too-small flag reach this group's
                    // parent.
                    childState = combineMeasuredStates(childState, childMeasureState);
                }
            }

            // The group always reports the sizes from its own specs, whatever its children
            // measured. The height state is shifted into the height bits, as resolveSizeAndState
            // expects.
            setMeasuredDimension(resolveSizeAndState(myWidth, widthMeasureSpec, childState),
                    resolveSizeAndState(myHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        }


        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            final int count = getChildCount();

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

                    // A child larger than the group is clamped to it and starts at 0. A child of
                    // 600 in a 1000-wide group starts at 200.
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

    /**
     * Layout params of the native content, implemented by subclasses.
     */
    public abstract ViewGroup.LayoutParams getLayoutParams();

    public abstract void setLayoutParams(FrameLayout.LayoutParams layoutParams);
}
