/*
 * Drives each ad format through DGAdMediationManager, and splash through DGAdSplashMgr, on a
 * Robolectric activity. Time passes only through idle, which moves the main looper's clock, so a
 * test can pin a load, show or retry to the millisecond. The recorder from AdTestSupport adds each
 * ad event to one list as a string of kind, placement and channel; of() picks out one placement's
 * events and ads() counts the ad views on screen, and these two are what the tests check.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.ModAdInterstitialPlacement;
import com.ixnotia.admediation.placement.ModAdNativePlacement;
import com.tradplus.ads.open.TPStandIn;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMStandIn;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Each format as a caller drives it through DGAdMediationManager (DGAdSplashMgr for splash). */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private View root;
    private DGAdMediationManager manager;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = activity.getWindow().getDecorView();
        manager = DGAdMediationManager.getInstance();
        manager.setListener(AdTestSupport.recorder(events));
    }

    private void idle(long millis) {
        // idleFor runs every task that falls due within the given time, including one due exactly
        // at its end, so idle(29999) followed by idle(1) tells a task due at 30000 ms from one due
        // a moment sooner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The events of one placement, without the placement name. */
    private List<String> of(String placement) {
        List<String> result = new ArrayList<>();
        // An event "filled:banner_0:XiaoMI" is kept by of("banner_0") as "filled:XiaoMI"; the
        // colons on both sides stop banner_0 from matching a longer name such as banner_01.
        for (String e : events) if (e.contains(":" + placement + ":")) result.add(e.replace(placement + ":", ""));
        return result;
    }

    private int ads() {
        // Counts only ads that AdTestSupport finds visible, so a hidden or paused banner counts as
        // none.
        return AdTestSupport.visible(root, "ad").size();
    }

    @Test
    public void bannerShowsAtTheBottomAfter30sAndReloads30sAfterADismissal() {
        // No banner size is set: the default 320x50 dips holds.
        manager.onCreate(activity, "");
        // The show is asked for at once, but the banner appears only at 30000 ms, as the two idles
        // below show.
        manager.showBanner("banner_0", false, true);
        idle(29999);
        assertEquals(0, ads());
        idle(1);
        // The ad view sits two levels under the banner view, and the banner view is what the
        // layout checks below look at.
        View banner = (View) AdTestSupport.visible(root, "ad").get(0).getParent().getParent();
        assertSame(DGAdUtils.getAdParentLayout(), banner.getParent());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Height times scaleY is the drawn height, which must equal 50 dips in pixels at this
        // activity's density.
        assertEquals((int) DGAdDips.asFloatPixels(50, activity), Math.round(banner.getHeight() * banner.getScaleY()));
        AdTestSupport.tap(root, "ad");
        assertEquals(Arrays.asList("filled:XiaoMI", "impression:XiaoMI", "click:XiaoMI"), of("banner_0"));

        // Hiding, showing again, pausing and resuming only take the banner off and put it back on
        // screen without adding any event, so the fourth event checked below is the reload's fill.
        manager.hidePlacement("banner_0");
        assertEquals(0, ads());
        manager.showBanner("banner_0", false, true);
        assertEquals(1, ads());
        manager.pauseRefreshTimer("banner_0");
        assertEquals(0, ads());
        manager.resumeRefreshTimer("banner_0");
        assertEquals(1, ads());

        // Tapping close dismisses the banner and sets off a reload that shows 30000 ms later,
        // again to the millisecond.
        AdTestSupport.tap(root, "close");
        idle(29999);
        assertEquals(0, ads());
        idle(1);
        assertEquals(1, ads());
        assertEquals("filled:XiaoMI", of("banner_0").get(3));
    }

    @Test
    public void bannerLoadsAgainAfterAFailedRenderOrAnEmptyFill() throws Exception {
        manager.onCreate(activity, "");
        // The channel and its config are read out of private fields, so renaming
        // xiaomiBannerPlacement or adConfig breaks this test.
        Object channel = AdTestSupport.field(manager.getPlacement("banner_0"), "xiaomiBannerPlacement");
        MMAdConfig config = (MMAdConfig) AdTestSupport.field(channel, "adConfig");
        ViewGroup container = config.bannerContainer;
        // The stand-in fails to render a banner that has no container.
        config.setBannerContainer(null);
        manager.showBanner("banner_0", false, true);
        idle(30000);
        // After the failed render nothing is cached, and once the container is back, a retry shows
        // the banner within 10000 ms.
        assertFalse(manager.hasCached("banner_0"));
        config.setBannerContainer(container);
        idle(10000);
        assertEquals(1, ads());

        // A load in flight that answers with no ad ends like a failed load.
        AdTestSupport.setField(channel, "isLoading", true);
        ((MMAdBanner.BannerAdListener) channel).onBannerAdLoaded(Collections.<MMBannerAd>emptyList());
        // isLoading is set by hand first because the callback above is called directly, not from a
        // load the channel started; afterwards the flag must be cleared.
        assertEquals(false, AdTestSupport.field(channel, "isLoading"));
    }

    @Test
    public void aFailedLoadRetriesAfterTheRemoteIntervalOfItsAttempt() {
        DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {
            @Override public boolean getBoolForKey(String key, boolean def) { return def; }
            @Override public int getIntForKey(String key, int def) { return def; }
            @Override public double getDoubleForKey(String key, double def) { return def; }
            // Only MAX_intervals is changed; every other key answers with its default.
            @Override public String getStringForKey(String key, String def) { return "MAX_intervals".equals(key) ? "[2, 5.9]" : def; }
        });
        // Every load fails until failLoads is turned off at 32000 ms.
        MMStandIn.failLoads = true;
        manager.onCreate(activity, "");
        manager.showBanner("banner_0", false, true);
        idle(32000);
        MMStandIn.failLoads = false;
        // The ad is expected at exactly 37000 ms, 5000 ms after loads start to succeed, and not a
        // moment earlier.
        idle(4999);
        assertEquals(0, ads());
        idle(1);
        assertEquals(1, ads());
    }

    @Test
    public void fullscreenPreloadsShowsAndLoadsAgainOnDismissal() {
        manager.onCreate(activity, "");
        // Ten seconds give the preload time to fill before the show.
        idle(10000);
        manager.showPlacement("fullscreen_0");
        // idle(0) runs the work that is due now without moving the clock.
        idle(0);
        AdTestSupport.tap(root, "ad");
        AdTestSupport.tap(root, "close");
        idle(0);
        assertEquals(0, ads());
        // Dismissal starts a new load at once: its fill is already the fifth event after idle(0).
        assertEquals(Arrays.asList("filled:XiaoMI", "impression:XiaoMI", "click:XiaoMI",
                "dismissed:XiaoMI", "filled:XiaoMI"), of("fullscreen_0"));
    }

    @Test
    public void withBothChannelsCachedTheTradPlusWeightPicksOne() throws Exception {
        ModAdSetting.setTradPlusWeight(30);
        manager.onCreate(activity, "");
        // Both channels must have filled before the draws, and the ten seconds allow for that.
        idle(10000);
        // The first show draws 29, below the weight of 30, and shows TradPlus; the second draws 30
        // and shows XiaoMI, as the expected impressions say.
        final int[] draws = {29, 30};
        Field random = ModAdInterstitialPlacement.class.getDeclaredField("random");
        random.setAccessible(true);
        // The replacement Random ignores the bound and returns the draws in order, one per show.
        random.set(manager.getPlacement("fullscreen_0"), new Random() {
            int next = 0;
            @Override public int nextInt(int bound) { return draws[next++]; }
        });
        for (int i = 0; i < 2; ++i) {
            manager.showPlacement("fullscreen_0");
            idle(0);
            AdTestSupport.tap(root, "close");
            idle(0);
        }
        List<String> shown = new ArrayList<>();
        for (String e : of("fullscreen_0")) if (e.startsWith("impression")) shown.add(e);
        assertEquals(Arrays.asList("impression:TradPlus", "impression:XiaoMI"), shown);
    }

    @Test
    public void aFailedTradPlusLoadIsNoShowFailure() {
        ModAdSetting.setTradPlusWeight(30);
        TPStandIn.failLoads = true;
        manager.onCreate(activity, "");
        idle(10000);
        // TradPlus's failed loads add no event at all: only XiaoMI's fill is recorded for both
        // full-screen placements.
        assertEquals(Arrays.asList("filled:XiaoMI"), of("fullscreen_0"));
        assertEquals(Arrays.asList("filled:XiaoMI"), of("rewardedvideo_0"));
    }

    @Test
    public void aFullScreenAdThatFailsOnScreenLoadsAgain() throws Exception {
        manager.onCreate(activity, "");
        idle(10000);
        manager.showPlacement("fullscreen_0");
        manager.showPlacement("rewardedvideo_0");
        idle(0);
        // Failures on screen are sent by calling each channel's listener directly, with the ad
        // object read from its private field, once both ads are showing.
        Object interstitial = AdTestSupport.field(manager.getPlacement("fullscreen_0"), "xiaomiInterstitialPlacement");
        ((MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener) interstitial).onAdRenderFail(
                (MMFullScreenInterstitialAd) AdTestSupport.field(interstitial, "mmFullScreenInterstitialAd"), 0, "");
        Object video = AdTestSupport.field(manager.getPlacement("rewardedvideo_0"), "xiaomiRewardedVideoPlacement");
        ((MMRewardVideoAd.RewardVideoAdInteractionListener) video).onAdError(
                (MMRewardVideoAd) AdTestSupport.field(video, "mmRewardVideoAd"), MMStandIn.noFill());
        idle(0);
        // Each failure on screen reports failedToShow and then a new fill, for the interstitial
        // and the rewarded video alike.
        assertEquals(Arrays.asList("filled:XiaoMI", "impression:XiaoMI", "failedToShow:XiaoMI", "filled:XiaoMI"), of("fullscreen_0"));
        assertEquals(Arrays.asList("filled:XiaoMI", "impression:XiaoMI", "failedToShow:XiaoMI", "filled:XiaoMI"), of("rewardedvideo_0"));
    }

    @Test
    public void rewardedVideoRewardsAndClosesAStillOpenVideoOnResume() {
        manager.onCreate(activity, "");
        // Three seconds are enough for the rewarded video to fill.
        idle(3000);
        manager.showPlacement("rewardedvideo_0");
        idle(14999);
        // At 14999 ms on screen the video has reported no reward yet.
        assertEquals(Arrays.asList("filled:XiaoMI", "impression:XiaoMI"), of("rewardedvideo_0"));
        idle(1);
        AdTestSupport.tap(root, "close");
        idle(0);
        // After 15000 ms on screen and a close, the reward comes before the dismissal and the
        // reload's fill.
        assertEquals(Arrays.asList("reward:XiaoMI", "dismissed:XiaoMI", "filled:XiaoMI"), of("rewardedvideo_0").subList(2, 5));

        manager.showPlacement("rewardedvideo_0");
        idle(0);
        // A resume while the video is still open closes it 1000 ms later.
        manager.onResume(activity);
        idle(999);
        assertEquals(6, of("rewardedvideo_0").size());
        idle(1);
        // That close reports a dismissal and a new fill, with no reward event between the
        // impression and the dismissal.
        assertEquals(Arrays.asList("impression:XiaoMI", "dismissed:XiaoMI", "filled:XiaoMI"), of("rewardedvideo_0").subList(5, 8));
    }

    @Test
    public void nativeShowsAtTheSizeOfItsLayoutAndReloadsOnASizeChange() {
        manager.onCreate(activity, "");
        // 10100 ms leave time for the native ad to fill, and each show below is given 300 ms
        // before the ad is looked for.
        idle(10100);
        manager.showPlacement("native_0");
        idle(300);
        View ad = AdTestSupport.visible(root, "ad").get(0);
        ViewGroup group = (ViewGroup) ad.getParent();
        assertEquals(root.findViewById(android.R.id.content), group.getParent());
        // With no layout params set, the ad takes the full size of its group, which hangs directly
        // under the content view.
        assertEquals(Arrays.asList(group.getWidth(), group.getHeight()), Arrays.asList(ad.getWidth(), ad.getHeight()));
        AdTestSupport.tap(root, "ad");
        AdTestSupport.tap(root, "close");
        assertEquals(Arrays.asList("filled:XiaoMI", "impression:XiaoMI", "click:XiaoMI", "dismissed:XiaoMI"), of("native_0"));

        idle(1100);
        manager.showPlacement("native_0");
        idle(300);
        // Keeps the first ad view so the test can see it is detached once new layout params make
        // the next show replace it; the replacement takes the 150 by 200 size.
        ad = AdTestSupport.visible(root, "ad").get(0);
        ((ModAdNativePlacement) manager.getPlacement("native_0")).setLayoutParams(new FrameLayout.LayoutParams(150, 200));
        idle(100);
        manager.showPlacement("native_0");
        idle(300);
        assertNull(ad.getParent());
        View resized = AdTestSupport.visible(root, "ad").get(0);
        assertEquals(Arrays.asList(150, 200), Arrays.asList(resized.getWidth(), resized.getHeight()));
        manager.hidePlacement("native_0");
        // Hiding removes the ad from the same group that the first show used.
        assertEquals(0, group.getChildCount());
    }

    private BaseAdSplash.DGAdSplashMgrListener splashRecorder() {
        // Records splash callbacks into the shared events list under short names, with no
        // placement or channel.
        return new BaseAdSplash.DGAdSplashMgrListener() {
            @Override public void onSplashAdLoaded() { events.add("loaded"); }
            @Override public void onSplashAdShown() { events.add("shown"); }
            @Override public void onSplashAdFailed() { events.add("failed"); }
            @Override public void onSplashClicked() { events.add("clicked"); }
            @Override public void onSplashAdDismissed() { events.add("dismissed"); }
            @Override public void onSplashTimeOut() { events.add("timeout"); }
        };
    }

    @Test
    public void splashShowsInItsContainerOrTimesOut() {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MMAdConfig config = new MMAdConfig();
        config.setSplashContainer(container);
        DGAdSplashMgr splash = DGAdSplashMgr.getInstance();
        splash.init(activity);
        splash.setAdConfig(config);
        splash.loadAd(splashRecorder(), 3);
        // 500 ms are enough for the splash to load and show in its container.
        idle(500);
        AdTestSupport.tap(container, "ad");
        AdTestSupport.tap(container, "close");
        // Waiting 5000 ms more adds no timeout after the dismissal.
        idle(5000);
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "dismissed"), events);

        events.clear();
        // After destroy, the test fetches the manager again and loads without setting a config.
        splash.destroy();
        splash = DGAdSplashMgr.getInstance();
        splash.init(activity);
        splash.loadAd(splashRecorder(), 3);
        // A load with no config reports only a timeout within these 3000 ms.
        idle(3000);
        splash.setAdConfig(config);
        splash.loadAd(splashRecorder(), 3);
        idle(1000);
        // Setting the config after the timeout and loading again shows nothing and adds no event
        // within 1000 ms.
        assertEquals(Arrays.asList("timeout"), events);
        assertEquals(0, AdTestSupport.visible(container, "ad").size());
    }
}
