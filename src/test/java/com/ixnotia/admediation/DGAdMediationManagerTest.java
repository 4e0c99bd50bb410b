/*
 * Drives DGAdMediationManager through its public calls on a Robolectric Activity and checks its
 * placements, queued requests, pause state and consent handling. setUp resets the singletons, then
 * builds the activity, takes the manager and attaches the recording listener, so events holds only
 * what the test itself caused. Time moves only when idle advances the main looper's clock, which
 * is how delayed work such as the banner load and the background pause timer gets to run. The
 * pause state is read from the private mPaused field.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.DGAdBannerPlacement;
import com.ixnotia.admediation.placement.ModAdBannerPlacement;
import com.ixnotia.admediation.placement.ModAdInterstitialPlacement;
import com.ixnotia.admediation.placement.ModAdNativePlacement;
import com.ixnotia.admediation.placement.ModAdRewardedVideoPlacement;
import com.ixnotia.admediation.type.DGAdAnchor;
import com.ixnotia.admediation.type.DGAdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DGAdMediationManagerTest {
    /**
     * JUnit 4 makes a new test instance per test method, so this list starts empty for every test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private DGAdMediationManager manager;

    @Before
    public void setUp() throws Exception {
        // reset runs first, clearing the static singleton fields before this test's getInstance
        // call.
        AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = DGAdMediationManager.getInstance();
        manager.setListener(AdTestSupport.recorder(events));
    }

    /**
     * Runs every main-looper task that falls due within the given seconds. idle(0) runs only what
     * is already due, such as posted work and delivered broadcasts.
     */
    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launchBuildsThePlacementsOfTheShippedConfig() {
        // No setup call comes before onCreate, yet it yields exactly one "launched" event and the
        // four placements below, taken from the config built into the app.
        manager.onCreate(activity, "");
        assertEquals(Arrays.asList("launched"), events);
        assertTrue(Supports.getImpl() instanceof SupportsImpl);
        assertTrue(manager.getPlacement("banner_0") instanceof ModAdBannerPlacement);
        assertTrue(manager.getPlacement("fullscreen_0") instanceof ModAdInterstitialPlacement);
        assertTrue(manager.getPlacement("native_0") instanceof ModAdNativePlacement);
        assertTrue(manager.getPlacement("rewardedvideo_0") instanceof ModAdRewardedVideoPlacement);
        // A lookup by type returns the very object that the lookup by id returns.
        assertSame(manager.getPlacement("native_0"), manager.getPlacement(DGAdType.Native));
        // The flag is checked only after idle(0), so that any work onCreate posted to the main
        // looper has run.
        idle(0);
        assertTrue(Supports.isInitSuccess);
    }

    @Test
    public void aNewActivityLaunchesAgainAfterTheOldOneIsDestroyed() throws Exception {
        manager.onCreate(activity, "");
        DGAdPlacement old = manager.getPlacement("banner_0");
        // After onDestroy, onCreate with a fresh activity launches again. That gives a second
        // "launched" and a new banner placement object.
        manager.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onCreate(activity, "");
        assertEquals(Arrays.asList("launched", "launched"), events);
        assertNotSame(old, manager.getPlacement("banner_0"));
        // The broadcast goes through the new activity. mPaused turning true shows that network
        // handling still works after the relaunch.
        setNetwork(false);
        assertEquals(true, AdTestSupport.field(manager, "mPaused"));
    }

    @Test
    public void theConfigWithoutAListenerReadsNoBuiltInData() {
        // The last constructor argument is a null listener. The check is that after async,
        // getJsonObject is still null.
        DGAdJson json = new DGAdJson(activity, "ad_config.json", 0, null);
        json.async(activity);
        assertNull(json.getJsonObject());
    }

    @Test
    public void requestsQueuedBeforeLaunchApplyAtLaunch() {
        // All three requests come before onCreate. The checks below confirm each one took effect
        // once the placements existed.
        manager.setToken("rewardedvideo_0", "token");
        manager.enablePlacement("fullscreen_0", false);
        manager.showBanner("banner_0", true, true, DGAdAnchor.Left);
        manager.onCreate(activity, "");

        assertEquals("token", manager.getToken("rewardedvideo_0"));
        // A placement that was never given a token reports null.
        assertEquals(null, manager.getToken("native_0"));
        assertFalse(manager.getPlacement("fullscreen_0").isEnabled());
        assertTrue(manager.getPlacement("native_0").isEnabled());
        View bannerView = ((DGAdBannerPlacement) manager.getPlacement("banner_0")).getBannerView();
        // The queued showBanner put the banner view straight into the shared ad parent layout.
        assertSame(DGAdUtils.getAdParentLayout(), bannerView.getParent());
        // getRules is indexed by RelativeLayout's verb constants. RelativeLayout.TRUE at
        // ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT means these arguments anchor the banner at the
        // top-left.
        int[] rules = ((RelativeLayout.LayoutParams) bannerView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
    }

    @Test
    public void noAdDisablesEveryTypeButRewardedVideo() {
        // setNoAdDefault also works when called before onCreate. Banner, fullscreen and native are
        // built disabled, while rewarded video stays enabled.
        manager.setNoAdDefault();
        manager.onCreate(activity, "");
        for (String id : new String[]{"banner_0", "fullscreen_0", "native_0"}) {
            assertFalse(id, manager.getPlacement(id).isEnabled());
        }
        assertTrue(manager.getPlacement("rewardedvideo_0").isEnabled());
    }

    private void setNetwork(boolean connected) {
        // Only the state changes between calls; the network stays WIFI and marked available. The
        // broadcast then tells any registered receiver to read it again, and idle(0) delivers it
        // before the caller checks mPaused.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    @Test
    public void networkLossAndBackgroundPauseThePlacements() throws Exception {
        // Set before onCreate, because reset left the size at 0x0.
        DGAdBannerView.setBannerSize(new Point(320, 50));
        manager.onCreate(activity, "");
        manager.showBanner("banner_0", false, true);
        // 31 seconds of looper time let the banner load. Exactly one visible "ad" view is expected
        // afterwards.
        idle(31);
        View root = activity.getWindow().getDecorView();
        assertEquals(1, AdTestSupport.visible(root, "ad").size());

        setNetwork(false);
        assertEquals(true, AdTestSupport.field(manager, "mPaused"));
        assertEquals(0, AdTestSupport.visible(root, "ad").size());
        setNetwork(true);
        assertEquals(false, AdTestSupport.field(manager, "mPaused"));
        assertEquals(1, AdTestSupport.visible(root, "ad").size());

        // onPause hides the banner at once, but mPaused flips only after 60 seconds: still false
        // at 59, true one second later. onResume clears it and shows the banner again.
        manager.onPause(activity);
        assertEquals(0, AdTestSupport.visible(root, "ad").size());
        idle(59);
        assertEquals(false, AdTestSupport.field(manager, "mPaused"));
        idle(1);
        assertEquals(true, AdTestSupport.field(manager, "mPaused"));
        manager.onResume(activity);
        assertEquals(false, AdTestSupport.field(manager, "mPaused"));
        assertEquals(1, AdTestSupport.visible(root, "ad").size());
    }

    @Test
    public void isVendorConsentsRules() {
        // The consent string is indexed from vendor 1. "0110" gives consent to vendors 2 and 3
        // only, and to none past its length. A lone "1" gives all five, and an empty string gives
        // none.
        String[] stored = {"0110", "1", ""};
        boolean[][] expected = {{false, true, true, false, false}, {true, true, true, true, true}, {false, false, false, false, false}};
        for (int s = 0; s < stored.length; ++s) {
            // commit writes synchronously, so the next isVendorConsents call reads the new string.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_VendorConsents", stored[s]).commit();
            for (int vendor = 1; vendor <= 5; ++vendor) {
                assertEquals(stored[s] + "/" + vendor, expected[s][vendor - 1], DGAdMediationManager.isVendorConsents(activity, vendor));
            }
        }
    }

    @Test
    public void showConsentStoresTheAnswerBeforeTheCallerHearsIt() {
        DGAdUtils.setContext(activity);
        // Each callback reads vendor 3's consent as it runs. "true:true" then "false:false" shows
        // the stored answer already matched the argument when the caller heard it.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            DGAdMediationManager.showConsent(activity, consent ->
                    events.add(consent + ":" + DGAdMediationManager.isVendorConsents(activity, 3)));
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            // Runs any posted callback before the next dialog is opened.
            idle(0);
        }
        assertEquals(Arrays.asList("true:true", "false:false"), events);
    }
}
