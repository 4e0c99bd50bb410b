/*
 * Tests XiaomiUnions's sign-in rules, the game-centre login dialogs and the city lookup over HTTP.
 * setUp gives the helper singletons a context, builds a plain Activity and resets the remote
 * settings to "{}". It does this through rules, which writes the settings JSON to shared
 * preferences and has MeltenoGameShow.cacheAppConfig reread it. The city tests start a local
 * HttpServer and point the http proxy properties at it so the lookup lands there. tearDown
 * restores those properties and stops the server.
 */
package com.melteno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.common.DGAdUtils;
import com.sun.net.httpserver.HttpServer;
import com.tinypiece.android.common.support.ADSupport;
import com.unity.melteno.UserPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XiaomiUnionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private HttpServer server;

    @Before
    public void setUp() {
        Utils.setContext(app);
        FGHelper.setContext(app);
        MeltenoGameShow.setContext(app);
        activity = Robolectric.setupActivity(Activity.class);
        DGAdUtils.setContext(activity);
        rules("{}");
    }

    /**
     * Read once when the class loads, so each test's proxy settings can be put back afterwards.
     */
    private static final String PROXY_HOST = System.getProperty("http.proxyHost");
    private static final String PROXY_PORT = System.getProperty("http.proxyPort");

    private static void restore(String key, String value) {
        // System.setProperty rejects a null value, so a property that was unset is cleared
        // instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @After
    public void tearDown() {
        restore("http.proxyHost", PROXY_HOST);
        restore("http.proxyPort", PROXY_PORT);
        if (server != null) {
            server.stop(0);
        }
    }

    /** The remote settings laid over the shipped ones. */
    private void rules(String json) {
        // commit writes synchronously, so cacheAppConfig reads the new settings at once.
        app.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_SETTINGS, json).commit();
        MeltenoGameShow.cacheAppConfig();
    }

    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs what the click posted, such as the next dialog, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String latestTitle() {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void loginRulesFollowTheRemoteSettings() {
        // The stored city is 北京市, while the lists below name it 北京.
        UserPrefs.setStringForKey("city_name", "北京市");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String off = "\"rna_on\":false,\"rna_city_monitor\":\"上海,北京\",";

        // With empty settings the sign-in is needed.
        assertTrue(XiaomiUnions.isNeedShowLogin(activity));
        rules("{\"rna_on\":false}");
        assertFalse(XiaomiUnions.isNeedShowLogin(activity));
        // Turning rna_on off drops the sign-in, but listing the city in rna_city_complete_monitor
        // brings it back, even with an interval of 0,0.
        rules("{\"rna_on\":false,\"rna_city_complete_monitor\":\"上海,北京\",\"rna_city_time_interval\":\"0,0\"}");
        assertTrue(XiaomiUnions.isNeedShowLogin(activity));
        // At 14:xx the interval "14,15" covers the current hour and the sign-in is needed, while
        // "15,16" does not cover it; the modulo makes 23:xx use "0,1".
        rules("{" + off + "\"rna_city_time_interval\":\"" + hour + "," + (hour + 1) + "\"}");
        assertTrue(XiaomiUnions.isNeedShowLogin(activity));
        rules("{" + off + "\"rna_city_time_interval\":\"" + (hour + 1) % 24 + "," + ((hour + 1) % 24 + 1) + "\"}");
        assertFalse(XiaomiUnions.isNeedShowLogin(activity));
        // An interval that does not parse as hours leaves the sign-in needed.
        rules("{" + off + "\"rna_city_time_interval\":\"nine,21\"}");
        assertTrue(XiaomiUnions.isNeedShowLogin(activity));
    }

    @Test
    public void loginThroughTheGameCentre() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString(XiaomiUnions.k_event_adjust_login_success, "tok123");
        // Puts the token into the app's manifest meta-data under the login-success key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        final int[] told = {0};
        XiaomiUnions.setLoginListener(() -> told[0]++);

        // With the default manufacturer no dialog opens.
        XiaomiUnions.login(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowBuild.setManufacturer("Xiaomi");
        XiaomiUnions.login(activity);
        assertEquals("小米账号登录", latestTitle());
        // Declining the sign-in opens a second prompt, and the listener is not called.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("登陆提示", latestTitle());
        assertEquals(0, told[0]);

        // Confirming the prompt returns to the sign-in dialog, and confirming that dialog calls
        // the listener once and stores send_login_success.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("小米账号登录", latestTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, told[0]);
        assertTrue(UserPrefs.getBoolForKey("send_login_success", false));
    }

    /** A server on this machine that OkHttp reaches as its plain-http proxy. */
    private CountDownLatch serve(final int code, final String body) throws Exception {
        // Counted down after an answer, so a test can wait for the request even when nothing gets
        // stored.
        final CountDownLatch answered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            answered.countDown();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return answered;
    }

    @Test
    public void cityLookupStoresTheCityAndSetsTheSuperProperty() throws Exception {
        // Initialised so that trackAdRevenue later logs its event under TA.TAG.
        TA.init(app);
        serve(200, "{\"status\":\"success\",\"city\":\"杭州市\"}");

        XiaomiUnions.requestCityName();
        // The lookup runs off the test thread, so this polls up to 100 times at 50 ms, five
        // seconds in all, until a city is stored.
        for (int i = 0; i < 100 && UserPrefs.getStringForKey("city_name", "").isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertEquals("杭州市", UserPrefs.getStringForKey("city_name", ""));
        TA.trackAdRevenue(new ADSupport.AdInfo(new DGAdInfo()));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TA.TAG);
        JSONObject event = new JSONObject(logs.get(logs.size() - 1).msg);
        // The super property holds 杭州, while the stored city is 杭州市.
        assertEquals("杭州", event.getJSONObject("properties").getString("city"));
    }

    @Test
    public void failedCityLookupKeepsTheOldCity() throws Exception {
        UserPrefs.setStringForKey("city_name", "北京市");
        CountDownLatch answered = serve(500, "{\"city\":\"杭州市\"}");

        XiaomiUnions.requestCityName();
        // Waits up to five seconds for the answer, then 300 ms more for it to be handled, before
        // checking that the city did not change.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);

        assertEquals("北京市", UserPrefs.getStringForKey("city_name", ""));
    }
}
