/*
 * Base class for template-style interstitial ad views. Most of its view getters return null or 0,
 * so a concrete subclass overrides only the parts its layout has. The image and video views are
 * created lazily inside the shared media container. bindInfo sizes that container from its
 * measured width and the ad's resource type, then starts a promotion controller. When both gold
 * views exist, bindInfo also runs an endless up-and-down animation, which onDetachedFromWindow
 * cancels.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import mimo_1011.strings.codec.StringDecryptor;

public abstract class InterstitialTemplateView extends BaseInterstitialView {

    /**
     * The single gold animator. bindInfo replaces it on each call and detach clears it, so no
     * animator keeps moving views after this view leaves the window.
     */
    private ValueAnimator goldAnimator;

    public InterstitialTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterstitialTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialTemplateView(Context context) {
        super(context);
    }

    @Override
    public void setPosition(final int position, final InterstitialResType typeValue) {
        // Only the position is stored, and typeValue is ignored here.
        this.position = position;
    }

    @Override
    public int getResTypeValue(InterstitialResType type) {
        return 0;
    }

    @Override
    public int getTypeMarginValue(InterstitialResType type) {
        return 0;
    }

    @Override
    public MimoTemplateAppInfoView getAppInfoView() {
        // These getters default to null, and subclasses whose layouts contain these parts override
        // them.
        return null;
    }

    @Override
    public ViewFlipper getAppIconView() {
        return null;
    }

    @Override
    public View getTopOtherView() {
        return null;
    }

    @Override
    public MimoTemplateMarkView getMarkView() {
        return null;
    }

    @Override
    public InterstitialSkipCountDownView getSkipCountDownView() {
        return null;
    }

    /**
     * 返回底部内容view
     */
    @Override
    public ViewGroup getBottomContentView() {
        return null;
    }

    /**
     * 返回内容的最外层view
     */
    public ViewGroup getContentLayout() {
        return null;
    }

    /**
     * 返回放置媒体内容的view
     */
    @Override
    public ImageView getImageView() {
        // Without a media container, this returns null and creates nothing.
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (null == imageVideoContainer) {
            return null;
        }
        // The view is created once and cached in the inherited field, so later calls return the
        // same instance.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 给图片设置Tag
            imageView.setTag(ResourceUtils.getViewId(StringDecryptor.decode(new byte[]{}, "")), ClickAreaType.TYPE_PICTURE.getTag());
            // The container holds one media child, so adding the image drops any video view placed
            // there earlier, and getVideoView does the reverse.
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return imageView;
    }

    /**
     * 返回放置媒体内容的view
     */
    @Override
    public VideoPlayerView getVideoView() {
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (null == imageVideoContainer) {
            return null;
        }
        // Uses the same lazy create-and-replace steps as getImageView, with the orientation taken
        // from the base view before the player is attached.
        if (videoView == null) {
            videoView = new VideoPlayerView(getContext());
            videoView.setScreenOrientation(getScreenOrientation());
            videoView.setRootBackgroundColor(Color.TRANSPARENT);
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return videoView;
    }

    public ImageView getGoldLeftView(){
        return null;
    }

    public ImageView getGoldRightView(){
        return null;
    }

    public int getGoldViewTranslationValue(){
        // The default travel is 30dp converted to pixels for the screen density, for example 60px
        // at density 2. A value of zero or less makes bindInfo skip the animation.
        return AndroidUtils.dp2px(getContext(), 30f);
    }

    public boolean isGoldReversed(){
        // When true, the right gold view moves opposite to the left one.
        return true;
    }

    @Override
    public void bindInfo(final BaseAdInfo info) {
        final InterstitialResType type = InterstitialResType.typeOf(info);
        final ViewGroup imageVideoContainer = getImageVideoContainer();
        // Width and height stay 0 when there is no container, and the background view is then left
        // untouched.
        int width = 0;
        int height = 0;
        if (null != imageVideoContainer) {
            // This uses the measured width, so if the container has not been measured yet, both
            // width and height become 0.
            width = imageVideoContainer.getMeasuredWidth();
            // For example, width 900 gives height 600 for TYPE_3X2, and 900*9/16 = 506 with
            // integer division for every other type.
            if (type == InterstitialResType.TYPE_3X2) {
                height = width * 2 / 3;
            } else {
                height = width * 9 / 16;
            }
            ViewGroup.LayoutParams params = imageVideoContainer.getLayoutParams();
            params.width = width;
            params.height = height;
            imageVideoContainer.setLayoutParams(params);
        }
        if (null != imageVideoContainer) {
            // The background image gets exactly the container's computed size, so it matches the
            // media area's aspect ratio.
            ImageView videoBackgroundView = getVideoBackgroundView();
            if (null != videoBackgroundView) {
                ViewGroup.LayoutParams params = videoBackgroundView.getLayoutParams();
                params.width = width;
                params.height = height;
                videoBackgroundView.setLayoutParams(params);
            }
        }
        // A new controller is created and started on every call, using the listener held by the
        // base class.
        final InterstitialPromotionController controller = new InterstitialPromotionController(getContext(), this, info);
        controller.setPromotionListener(promotionListener);
        controller.start();

        final ImageView goldLeft = getGoldLeftView();
        final ImageView goldRight = getGoldRightView();
        if(null != goldLeft && null != goldRight){
            final int translation = getGoldViewTranslationValue();
            // This early return skips only the animation, because the layout and controller work
            // above has already run.
            if(translation <= 0){
                return;
            }
            // Cancelling a previous animator stops repeated bindInfo calls from leaving several
            // animators driving the same two views.
            if(null != goldAnimator){
                goldAnimator.cancel();
            }
            // The value counts from 0 to translation over one second, then back, and repeats until
            // cancelled.
            goldAnimator = ValueAnimator.ofInt(0, translation);
            goldAnimator.setDuration(1000);
            goldAnimator.setRepeatCount(ValueAnimator.INFINITE);
            goldAnimator.setRepeatMode(ValueAnimator.REVERSE);
            goldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    if(null != goldLeft) {
                        goldLeft.setTranslationY(value);
                    }
                    if(null != goldRight) {
                        // The right view mirrors the left. With translation 60 and value 20, the
                        // left view sits at 20 and the right at 40.
                        goldRight.setTranslationY(isGoldReversed() ? translation - value : value);
                    }
                }
            });
            goldAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the field after cancelling lets a later bindInfo start a fresh animator.
        if(null != goldAnimator){
            goldAnimator.cancel();
            goldAnimator = null;
        }
    }
}
