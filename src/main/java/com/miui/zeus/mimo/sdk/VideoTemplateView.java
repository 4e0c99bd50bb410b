/*
 * Lays out a video ad template holding a video view and a background picture, and reports clicks
 * on each, plus mute changes, to an optional TemplateVideoListener. initView inflates the layout
 * into this view and wires both click handlers. onOrientationChanged and onMuteStateChanged extend
 * the base class's handling to resize the picture and to notify the listener.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.common.ViewClickHelper;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import mimo_1011.text.crypto.StringDecryptor;

public class VideoTemplateView extends BaseVideoTemplateView
{
    private TextureVideoView videoView;
    private ImageView backgroundImage;
    private View rootView;
    private TemplateVideoListener listener;

    public VideoTemplateView(Context context)
    {
        super(context);
    }

    public VideoTemplateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoTemplateView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context)
    {
        this.rootView = ViewUtils.inflate(context, ResourceUtils.getLayoutId(StringDecryptor.decrypt(new byte[]{}, "")), this);
        this.videoView = ((TextureVideoView)ViewUtils.findView(this.rootView, ResourceUtils.getViewId(StringDecryptor.decrypt(new byte[]{}, "")), ClickAreaType.TYPE_FULL_VIDEO));
        this.backgroundImage = ((ImageView)ViewUtils.findView(this.rootView, ResourceUtils.getViewId(StringDecryptor.decrypt(new byte[]{}, "")), ClickAreaType.TYPE_PICTURE));
        // The click handlers read the listener at click time, so a listener set with
        // setTemplateVideoListener after initView still receives clicks. Nothing is called while
        // the listener is null.
        ViewClickHelper.setClickListener(this.backgroundImage, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (VideoTemplateView.getListener(VideoTemplateView.this) != null){
                    VideoTemplateView.getListener(VideoTemplateView.this).onPictureClick(view);
                }
            }
        });
        ViewClickHelper.setClickListener(this.videoView, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (VideoTemplateView.getListener(VideoTemplateView.this) != null){
                    VideoTemplateView.getListener(VideoTemplateView.this).onVideoClick(view);
                }
            }
        });
    }

    @Override
    public ImageView getBackgroundImageView()
    {
        return this.backgroundImage;
    }

    @Override
    public TextureVideoView getTextureVideoView()
    {
        return this.videoView;
    }

    public void setTemplateVideoListener(TemplateVideoListener listener)
    {
        this.listener = listener;
    }

    /**
     * Runs the base handling first, then fits the picture to the height in landscape and to the
     * width otherwise. This needs initView to have set backgroundImage, and the image's parent
     * must use FrameLayout params, or the cast fails.
     */
    @Override
    public void onOrientationChanged(int orientation)
    {
        super.onOrientationChanged(orientation);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.backgroundImage.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        else
        {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        this.backgroundImage.setLayoutParams(layoutParams);
    }

    /**
     * setMute runs before the listener is told. The listener is notified whenever one is set, even
     * if the mute state did not change.
     */
    @Override
    public void onMuteStateChanged(boolean mute)
    {
        setMute(mute);
        if (this.listener != null){
            this.listener.onMuteChanged(mute);
        }
    }

    public static abstract interface TemplateVideoListener
    {
        public abstract void onPictureClick(View view);

        public abstract void onVideoClick(View view);

        public abstract void onMuteChanged(boolean mute);

    }
    /**
     * Static accessor used by the anonymous click handlers; it returns null until a listener is
     * set.
     */
    public static TemplateVideoListener getListener(VideoTemplateView view) {
        return view.listener;
    }

}
