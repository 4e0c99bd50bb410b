// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): the options of one ad request and
// the containers banner, template and splash ads are shown in.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean videoEnableUserControl;

    public ViewGroup bannerContainer;
    public ViewGroup templateContainer;
    public ViewGroup splashContainer;

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }

    // The stand-in shows banners in their container and full-screen ads on the activity passed
    // to showAd, so these activities are not needed.

    public void setBannerActivity(Activity activity) {
    }

    public void setInsertActivity(Activity activity) {
    }

    public void setRewardVideoActivity(Activity activity) {
    }
}
