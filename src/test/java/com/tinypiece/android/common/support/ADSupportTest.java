/*
 * Drives ADSupport over the ad mediation on a plain Robolectric Activity and records every
 * listener call. setUp resets ad test state, sets the static interstitial mode and native linkage
 * delay, and takes the ADSupport instance for the activity. It then registers one dynamic proxy as
 * both listeners, which turns each call into a string in events and sets each AdInfo argument
 * aside in infos. Tests load with loadEcpm, advance the main looper with idle, show an ad, tap its
 * views by content description, and compare the recorded sequence.
 */
package com.tinypiece.android.common.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixnotia.admediation.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ADSupport as the activity drives it, over the mediation and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ADSupportTest {
    private final List<String> events = new ArrayList<>();
    private final List<ADSupport.AdInfo> infos = new ArrayList<>();
    private Activity activity;
    private View root;
    private ADSupport ads;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        // The mode and delay are static, so they are set again before each test builds its
        // activity.
        ADSupport.setInterstitialAdMode(ADSupport.InterstitialAdMode.INTERSTITIAL.getKey());
        ADSupport.setNativeAdLinkageDelay(0f);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = activity.getWindow().getDecorView();
        ads = ADSupport.getInstance(activity);
        // Records each call as "method:zone:tag" or "method:adType", keeping the AdInfos apart.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ADSupportListener.class, AdSupportListenerEx.class}, (proxy, method, args) -> {
                    StringBuilder event = new StringBuilder(method.getName());
                    // args is null for methods without parameters.
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof ADSupport.AdInfo) infos.add((ADSupport.AdInfo) arg);
                        else event.append(':').append(arg);
                    }
                    events.add(event.toString());
                    return null;
                });
        ads.setADSupportListener((ADSupportListener) recorder);
        ads.setAdListener((AdSupportListenerEx) recorder);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> of(String kind) {
        List<String> result = new ArrayList<>();
        // Keeps events containing the substring, so "Video" also matches
        // "onAdImpression:RewardedVideo".
        for (String e : events) if (e.contains(kind)) result.add(e);
        return result;
    }

    private int ads() {
        return AdTestSupport.visible(root, "ad").size();
    }

    @Test
    public void rewardedVideoShowsCompletesAndClosesAsOneAdAndTheNextIsAnother() {
        ads.setRewardedVideoToken("t1");
        ads.loadEcpm();
        idle(3000);
        assertTrue(ads.isRewardVideoReady());
        // Drops the load events so that only the show's sequence is compared.
        events.clear();
        ads.showRewardVideo();
        // After 15 seconds the video has completed, so closing it yields the complete, reward,
        // close and dismiss events.
        idle(15000);
        AdTestSupport.tap(root, "close");
        assertEquals(Arrays.asList("onVideoDidShow:rewardedvideo_0:t1", "onAdImpression:RewardedVideo",
                "onVideoDidComplete:rewardedvideo_0:t1", "onAdRewarded:RewardedVideo",
                "onVideoDidClose:rewardedvideo_0:t1", "onAdDidDismiss:RewardedVideo"), of("Video").subList(0, 6));
        // The impression, reward and dismissal callbacks share one AdInfo object.
        assertSame(infos.get(0), infos.get(1));
        assertSame(infos.get(0), infos.get(2));

        idle(0);
        ads.showRewardVideo();
        idle(0);
        // The next show gets a new AdInfo with a different transaction id.
        assertNotEquals(infos.get(0).getTransactionId(), infos.get(3).getTransactionId());
    }

    @Test
    public void gameInterstitialShowsOnlyWhenReadyAndReportsItsDismissal() {
        ads.loadEcpm();
        assertEquals("onAdMediationDidLaunch", events.get(0));
        // Nothing has loaded yet, so the show returns false.
        assertFalse(ads.showGameInterstitialAd("level_end", "zone1"));
        idle(10000);
        assertTrue(ADSupport.isGameInterstitialAdReady("zone1"));
        events.clear();
        assertTrue(ads.showGameInterstitialAd("level_end", "zone1"));
        idle(0);
        // Tapping the ad before closing it puts click events between the show and the dismissal.
        AdTestSupport.tap(root, "ad");
        AdTestSupport.tap(root, "close");
        assertEquals(Arrays.asList("onInterstitialDidShow:zone1:level_end", "onAdImpression:Interstitial",
                "onInterstitialDidClick:zone1:level_end", "onAdDidClick:Interstitial",
                "onInterstitialDidDismiss:zone1:level_end", "onAdDidDismiss:Interstitial"), of("Interstitial").subList(0, 6));
    }

    @Test
    public void nativeModeShowsTheNativeAdForAGameInterstitialAfterTheLinkageDelay() {
        ADSupport.setInterstitialAdMode(ADSupport.InterstitialAdMode.NATIVE.getKey());
        assertSame(ADSupport.InterstitialAdMode.NATIVE, ADSupport.getInterstitialAdMode());
        // A delay of 1 means the native ad appears one second after the show: there is no ad view
        // at 999 ms and one by 1299 ms.
        ADSupport.setNativeAdLinkageDelay(1f);
        ads.loadEcpm();
        idle(10100);
        events.clear();
        assertTrue(ads.showGameInterstitialAd("pause", "zone2"));
        idle(999);
        assertEquals(0, ads());
        idle(300);
        AdTestSupport.tap(root, "close");
        // The whole event list is compared, so in native mode no interstitial callback appears
        // among the events.
        assertEquals(Arrays.asList("onNativeDidLoad:zone2:pause", "onNativeDidShow:zone2:pause", "onAdImpression:Native",
                "onNativeDidDismiss:zone2:pause", "onAdDidDismiss:Native"), events);
    }
}
