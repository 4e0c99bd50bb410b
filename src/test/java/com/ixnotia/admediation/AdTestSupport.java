/*
 * Gives each ad test a clean start and a few reflection helpers. reset sets the static singleton
 * and content-view fields to null and puts the init flags, the two failLoads switches, the
 * TradPlus weight and the banner size back to zero values, so a test's @Before calls it before
 * anything else. field and setField read and write private fields. recorder turns listener
 * callbacks into strings in a list the caller owns. visible and tap find views by content
 * description under a root view.
 */
package com.ixnotia.admediation;

import android.view.View;

import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdNetwork;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tinypiece.android.common.support.ADSupport;
import com.tradplus.ads.open.TPStandIn;
import com.xiaomi.ad.mediation.MMStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared by the ad tests: fresh singletons, an event recorder, and taps on the stand-ins' views. */
public final class AdTestSupport {

    public static void reset() throws Exception {
        // Each row is {declaring class, static field name}. getDeclaredField looks only at that
        // exact class, so the field must be declared there and not inherited, or reset throws
        // NoSuchFieldException.
        Object[][] statics = {{DGAdMediationManager.class, "mInstance"}, {DGAdNetwork.class, "mInstance"},
                {DGAdLifecycleManager.class, "mInstance"}, {DGAdRemoteConfig.class, "mInstance"},
                {DGAdUtils.class, "sContentView"}, {DGAdSplashMgr.class, "sInstance"},
                {ADSupport.class, "sInstance"}};
        for (Object[] s : statics) {
            Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            field.setAccessible(true);
            // Passing null as the receiver is accepted because each of these fields is static.
            field.set(null, null);
        }
        SupportsImpl.isInitedXiaomi.set(false);
        Supports.isInitSuccess = false;
        MMStandIn.failLoads = false;
        TPStandIn.failLoads = false;
        // A weight of 0 leaves TradPlus off, since ModAdSettingTest shows it only counts as
        // enabled from a weight of 1.
        ModAdSetting.setTradPlusWeight(0);
        // The banner size goes back to a 0x0 Point rather than null. Tests that need a real size,
        // such as the 320x50 one, set it after reset.
        Field bannerPx = DGAdBannerView.class.getDeclaredField("sBannerSizePx");
        bannerPx.setAccessible(true);
        bannerPx.set(null, new android.graphics.Point(0, 0));
    }

    /**
     * Looks only at fields declared on owner's runtime class, not at inherited ones. A primitive
     * field comes back boxed, so callers compare it with assertEquals against true or false.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The same lookup as field. A value of the wrong type makes Field.set throw
     * IllegalArgumentException.
     */
    static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Records each listener call as "event:placement:platform". */
    static DGAdMediationManager.DGAdMediationManagerListener recorder(final List<String> events) {
        return new DGAdMediationManager.DGAdMediationManagerListener() {
            // Placement and info must be non-null here, or building the string throws
            // NullPointerException.
            void add(String event, DGAdPlacement placement, DGAdInfo info) {
                events.add(event + ":" + placement.getPlacement() + ":" + info.getPlatform());
            }

            // Launch and both banner refresh callbacks get no DGAdInfo, so they record a bare word
            // with no placement or platform.
            @Override public void onAdMediationDidLaunch() { events.add("launched"); }
            @Override public void onPlacementClick(DGAdPlacement p, DGAdInfo info, Object extra) { add("click", p, info); }
            @Override public void onPlacementFilled(DGAdPlacement p, DGAdInfo info) { add("filled", p, info); }
            @Override public void onPlacementImpression(DGAdPlacement p, DGAdInfo info, Object extra) { add("impression", p, info); }
            @Override public void onBannerDidRefresh(DGAdPlacement p, String url) { events.add("refresh"); }
            @Override public void onBannerDidFailToRefresh(DGAdPlacement p, String desc) { events.add("refreshFailed"); }
            @Override public void onPlacementDismissed(DGAdPlacement p, DGAdInfo info) { add("dismissed", p, info); }
            @Override public void onPlacementFailedToShow(DGAdPlacement p, DGAdInfo info) { add("failedToShow", p, info); }
            @Override public void onRewardedVideoPlayCompleted(DGAdPlacement p, DGAdInfo info) { add("reward", p, info); }
            @Override public void onRewardedVideoDidFailToPlay(DGAdPlacement p, DGAdInfo info) { add("failedToPlay", p, info); }
        };
    }

    /** The visible stand-in views under root with that content description ("ad" or "close"). */
    public static List<View> visible(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        // Children that are not VISIBLE are skipped. A match is a case-insensitive containment
        // test on the content description, so "ad" also matches any longer description that
        // contains those two letters.
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    public static void tap(View root, String description) {
        // Clicks only the first match. When nothing matches, get(0) throws
        // IndexOutOfBoundsException and the test fails.
        visible(root, description).get(0).performClick();
    }
}
