/*
 * Drives UnityPlayerActivity under Robolectric through launch, consent, ads, dialogs and lifecycle
 * changes. Each test calls launch, which builds and resumes the activity and can accept the
 * privacy dialog. The test then moves the main looper's virtual clock with idle so that timed ad
 * loads and shows run. Calls the activity makes to the game are read back from log entries under
 * UnityPlayer.TAG through sent, and ad views are found in the decor view by content description.
 * setUp resets ad test state and grants network permissions before any launch, and tearDown clears
 * ddjni.test, which two tests set to switch on test mode.
 */
package com.ixnotia.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.degoo.diguogameshow.AppConfig;
import com.huoyu.spidersolitaireclassic.mi.R;
import com.ixnotia.admediation.AdTestSupport;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.placement.ModAdNativePlacement;
import com.ixnotia.android.TestSplashActivity;
import com.melteno.sdk.XiaomiUnions;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UserPrefs;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** UnityPlayerActivity's jobs, launched as the manifest declares it, over the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Kept after launch so tests can push a configuration change, and pause, stop and restart the
     * same activity.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears ad state left by an earlier test, so timed loads start from nothing.
        AdTestSupport.reset();
        // Granted before launch so the permission checks already pass when setup runs.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        // Cleared after every test so test mode set by one test does not reach a later launch.
        System.clearProperty("ddjni.test");
    }

    /**
     * setup runs create, start and resume, after which the privacy agreement is the newest dialog;
     * with agree false it stays open for the test to answer.
     */
    private void launch(boolean agree) {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        if (agree) {
            click(DialogInterface.BUTTON_POSITIVE);
        }
        // Runs whatever the launch or the click posted to the main looper, without moving the
        // clock.
        idle(0);
    }

    /**
     * Clicks a button of whichever dialog was shown last, so callers must open dialogs in the
     * order they answer them.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs each task that falls due; with
        // 0 only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game was sent, as "method: message". */
    private static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Drops everything up to the first dot, so "X.videoDismiss: 1" becomes "videoDismiss:
            // 1"; with no dot, indexOf gives -1 and the whole message is kept.
            sent.add(item.msg.substring(item.msg.indexOf('.') + 1));
        }
        return sent;
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** The last of the stand-ins' views with that description: a full-screen ad is the newest. */
    private View last(String description) {
        List<View> views = AdTestSupport.visible(root(), description);
        // An empty list throws here, so callers must idle long enough for the view to appear.
        return views.get(views.size() - 1);
    }

    @Test
    public void launchStartsTheSdksOnConsentShowsTheBannerAtTheBottomAndAGameEventDropsTheCoverAndARotationReachesIt() throws Exception {
        // The privacy dialog is left unanswered so the crash map can be checked before consent.
        launch(false);
        // kvs is private on GlobalApplication, so it is read by reflection.
        Field kvs = GlobalApplication.class.getDeclaredField("kvs");
        kvs.setAccessible(true);
        // initSdk's crash reporting fills the crash map's ad keys.
        assertFalse(((Map<?, ?>) kvs.get(activity.getApplication())).containsKey("last_ad_type"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(XiaomiUnions.isConsent());
        assertTrue(((Map<?, ?>) kvs.get(activity.getApplication())).containsKey("last_ad_type"));

        idle(33000);
        View banner = AdTestSupport.visible(root(), "ad").get(0);
        Rect onScreen = new Rect();
        assertTrue(banner.getGlobalVisibleRect(onScreen));
        // The banner's visible bottom equals the decor view's height, so it sits on the bottom
        // edge of the screen.
        assertEquals(root().getHeight(), onScreen.bottom);
        assertTrue(sent().contains("onBannerShown: [\"banner_0\",\"\"]"));

        // The splash cover stays until the game reports "loaded", and 200 ms later it is gone from
        // the layout.
        assertNotNull(activity.findViewById(R.id.rl_splash_container));
        UnityGame.onGameEvent("loaded");
        idle(200);
        assertNull(activity.findViewById(R.id.rl_splash_container));

        // Copies the current configuration so that only the orientation differs.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance after the change shows the activity handles the rotation itself and is
        // not recreated.
        assertSame(activity, controller.get());
        assertEquals(81, DGAdBannerView.getBannerSize().y);
    }

    @Test
    public void decliningThePrivacyAgreementQuits() {
        launch(false);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(XiaomiUnions.isConsent());
    }

    @Test
    public void rewardedVideoWatchedToTheEndOrClosedEarly() {
        launch(true);
        idle(4000);
        activity.showRewardVideo();
        // After 16 seconds the video has played to its end, so closing it reports 1.
        idle(16000);
        last("close").performClick();
        assertEquals("videoDismiss: 1", sent().get(sent().size() - 1));

        idle(4000);
        activity.showRewardVideo();
        // Closed one second in, before the end, the same call reports 0.
        idle(1000);
        last("close").performClick();
        assertEquals("videoDismiss: 0", sent().get(sent().size() - 1));
    }

    @Test
    public void rewardInterstitialDismissedSendsItsDismissalAndVideoDismiss2() {
        launch(true);
        idle(11000);
        activity.setWillShowRewardInterstitial(true);
        assertTrue(activity.showGameInterstitialAd("level_end", "zone_a"));
        idle(100);
        last("close").performClick();
        idle(100);
        List<String> sent = sent();
        // The dismissal lists zone before tag, the reverse of showGameInterstitialAd's argument
        // order, and "videoDismiss: 2" must be the very next message.
        int dismissed = sent.indexOf("onInterstitialDismissed: [\"zone_a\",\"level_end\"]");
        assertTrue(dismissed > 0);
        assertEquals("videoDismiss: 2", sent.get(dismissed + 1));
    }

    @Test
    public void nativeAdShownPausesTheBannerAndHidingItResumesIt() {
        launch(true);
        // Hidden or paused before its first show, the native layout is left alone, so it can load.
        activity.hideNativeAD(false);
        activity.pauseNativeAD();
        // The placement's content layout is read from the mediation manager to check that the two
        // calls above left it visible.
        ViewGroup nativeLayout = ((ModAdNativePlacement) DGAdMediationManager.getInstance().getPlacement("native_0")).getContentLayout();
        assertEquals(View.VISIBLE, nativeLayout.getVisibility());
        idle(33000);
        View banner = AdTestSupport.visible(root(), "ad").get(0);
        assertTrue(banner.isShown());
        // Showing the native ad at 0,0, sized 300 by 250, hides the banner; hideNativeAD(true)
        // brings it back.
        activity.showNativeAD("native", 0, 0, 300, 250, "tag");
        idle(100);
        assertFalse(banner.isShown());
        activity.hideNativeAD(true);
        idle(100);
        assertTrue(banner.isShown());
    }

    @Test
    public void nativeAdXStaysShownAsThePauseDialogUntilItIsDismissed() {
        launch(true);
        idle(10100);
        activity.showNativeAdX("pause", "tag", 100);
        idle(300);
        assertTrue(last("ad").isShown());
        last("close").performClick();
        idle(0);
        // The dismissal reaches the game with an empty message.
        assertEquals("onNativeXDismissed: ", sent().get(sent().size() - 1));
    }

    @Test
    public void backAndTheExitDialogQuitOnlyWhenConfirmed() {
        launch(true);
        // Back opens the exit dialog, and idle(0) lets it show before click takes the latest
        // dialog.
        activity.onBackPressed();
        idle(0);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(sent().contains("onAppQuit: "));
        activity.onBackPressed();
        idle(0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sent().contains("onAppQuit: "));

        // Clears the earlier onAppQuit so the last assertion sees only what the directly opened
        // dialog sends.
        ShadowLog.clear();
        activity.showExitConfirmDlg();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sent().contains("onAppQuit: "));
    }

    @Test
    public void onIPSetsTheCountryCodeAndAnEmptyIsoKeepsIt() {
        launch(true);
        assertEquals("CN", UserPrefs.getStringForKey("country_code", ""));
        activity.onIP("8.8.8.8", "US", false);
        assertEquals("US", UserPrefs.getStringForKey("country_code", ""));
        activity.onIP("", "", false);
        assertEquals("US", UserPrefs.getStringForKey("country_code", ""));
    }

    @Test
    public void testModeShowsTheIpButtonWhoseDialogStoresTheIp() {
        // Set before launch so the activity starts in test mode and adds the IP button.
        System.setProperty("ddjni.test", "");
        launch(true);
        ArrayList<View> buttons = new ArrayList<>();
        root().findViewsWithText(buttons, "设置IP", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The spaces around the address are trimmed before it is stored.
        editText((ViewGroup) dialog.getWindow().getDecorView()).setText(" 1.2.3.4 ");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1.2.3.4", UserPrefs.getStringForKey("ip_address", ""));
    }

    /**
     * Searches the view tree depth first for the first EditText and returns null when there is
     * none.
     */
    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof EditText ? (EditText) child
                    : child instanceof ViewGroup ? editText((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void comingBackFromTheBackgroundInTestModeOpensTheTestSplash() {
        System.setProperty("ddjni.test", "");
        launch(true);
        // Drops activities started during launch so that only what restart starts is seen.
        shadowOf(activity).clearNextStartedActivities();
        controller.pause().stop();
        controller.restart();
        assertEquals(TestSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationIsAskedOnceAfterSignInWhenPermissionsOnIsSet() {
        // The sign-in only opens for this manufacturer, and the settings JSON turns permissions_on
        // on.
        ShadowBuild.setManufacturer("Xiaomi");
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(AppConfig.KEY_SETTINGS, "{\"permissions_on\":true}").commit();
        launch(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the sign-in waits for consent
        // The first click accepts the privacy agreement, which lets the waiting sign-in dialog
        // appear.
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE); // the game centre's sign-in
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[1]);

        XiaomiUnions.loginListener.loginSuccess();
        idle(0);
        // A later sign-in success makes no new request, because the last request is still the same
        // object.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
