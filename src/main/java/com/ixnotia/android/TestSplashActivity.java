/*
 * Shows a splash ad in a FrameLayout that it creates and passes to the splash manager through
 * MMAdConfig. It finishes when the ad is dismissed, fails or times out. onDestroy releases the
 * manager and makes the earlier activity the ads' current one again.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixnotia.admediation.BaseAdSplash;
import com.ixnotia.admediation.DGAdSplashMgr;
import com.ixnotia.admediation.common.DGAdUtils;
import com.xiaomi.ad.mediation.MMAdConfig;

/**
 * 测试模式下从后台回到应用时打开：在自己的容器中展示 splash_0 的开屏广告，
 * 广告关闭、失败或超时后结束。
 */
public class TestSplashActivity extends Activity implements BaseAdSplash.DGAdSplashMgrListener {

    /**
     * Timeout given to loadAd; when it passes, onSplashTimeOut finishes the activity.
     */
    private static final int SPLASH_TIMEOUT = 5;

    // DGAdSplashMgr makes this activity the ads' current one; the one before it is given back
    // when the splash ends.
    private Activity mPreviousActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        // This must be read before init, which makes this activity the current one; read after
        // init, it would give back this activity.
        mPreviousActivity = DGAdUtils.getActivity();
        MMAdConfig config = new MMAdConfig();
        config.setSplashContainer(container);
        DGAdSplashMgr splash = DGAdSplashMgr.getInstance();
        // The calls run in this order: init, then the config that carries the container, then the
        // load.
        splash.init(this);
        splash.setAdConfig(config);
        splash.loadAd(this, SPLASH_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        // The manager is released before the earlier activity is restored.
        DGAdSplashMgr.getInstance().destroy();
        // If no activity was current before, nothing is restored.
        if (mPreviousActivity != null) {
            DGAdUtils.setContext(mPreviousActivity);
        }
        super.onDestroy();
    }

    /**
     * Loaded, shown and clicked need no action here; only the three ending events finish the
     * activity.
     */
    @Override
    public void onSplashAdLoaded() {
    }

    @Override
    public void onSplashAdShown() {
    }

    @Override
    public void onSplashAdFailed() {
        // finish leads on to onDestroy, where the manager is released.
        finish();
    }

    @Override
    public void onSplashClicked() {
    }

    @Override
    public void onSplashAdDismissed() {
        finish();
    }

    @Override
    public void onSplashTimeOut() {
        finish();
    }
}
