/*
 * Exercises GlobalApplication, the Application that Robolectric builds from the manifest, by
 * calling its methods directly and recording what reaches Adjust. setUp grants the network
 * permissions, clears Adjust's static default instance and installs a proxy activity handler that
 * writes session parameters and events into tracked. tearDown removes the handler and clears the
 * instance again. agree calls the privacy callback and then initSdk(true), and the crash map is
 * read from the private kvs field.
 */
package com.ixnotia.android.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;
import com.melteno.sdk.XiaomiUnions;
import com.tinypiece.android.common.support.ADSupport;
import com.unity.melteno.UnitySta;
import com.unity.melteno.UserPrefs;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** GlobalApplication's jobs, as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {
    /** The Adjust events tracked, as "token" or "token revenue currency", and "session key" for a session parameter. */
    private final List<String> tracked = new ArrayList<>();
    /**
     * The object Android created from the manifest's application class. The cast fails if the
     * manifest names a different class.
     */
    private GlobalApplication app;

    @Before
    public void setUp() throws Exception {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // Install-time permissions, which Robolectric leaves to the test.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Nulls Adjust's static defaultInstance before the recording handler is installed.
        resetAdjust();
        // Adjust's own seam for its activity handler: this one records the events it is given.
        AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityHandler.class}, (proxy, method, args) -> {
                    // For a session parameter only the first argument, the key, is recorded.
                    if (method.getName().equals("addSessionCallbackParameter")) {
                        tracked.add("session " + args[0]);
                    }
                    if (method.getName().equals("trackEvent")) {
                        AdjustEvent event = (AdjustEvent) args[0];
                        // A null revenue records the bare token; otherwise token, revenue and
                        // currency are joined with spaces, as in "purch1 4.99 CNY".
                        tracked.add(event.revenue == null ? event.eventToken
                                : event.eventToken + " " + event.revenue + " " + event.currency);
                    }
                    // A proxy that returns null for a boolean method would make the unboxing throw
                    // NullPointerException, so boolean methods get false and every other method
                    // gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        // Clears the handler and then the instance, so the next test starts with neither.
        AdjustFactory.setActivityHandler(null);
        resetAdjust();
    }

    private static void resetAdjust() throws Exception {
        Field instance = Adjust.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void agree() {
        // The privacy callback runs first and initSdk(true) second.
        XiaomiUnions.onPrivacyAgreed(app);
        app.initSdk(true);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> crashMap() throws Exception {
        // kvs is private, so it is read by reflection. The map returned is the field's own object,
        // so later reads see later changes.
        Field kvs = GlobalApplication.class.getDeclaredField("kvs");
        kvs.setAccessible(true);
        return (Map<String, String>) kvs.get(app);
    }

    @Test
    public void fullScreenImpressionFillsTheCrashMapAndDismissalClearsIt() throws Exception {
        DGAdInfo dgInfo = new DGAdInfo();
        dgInfo.setmAdType(DGAdType.Interstitial);
        dgInfo.setmPlatform(DGAdPlatform.XiaoMI);
        dgInfo.setmSdkPlacementId("unit-1");
        // Wraps an interstitial on the XiaoMI platform with SDK placement id unit-1.
        ADSupport.AdInfo info = new ADSupport.AdInfo(dgInfo);
        // Before consent, initSdk has not run.
        UnitySta.onAdImpressionEvent(info, "interstitial");
        // Even before agree, an impression sets playing_ad_type to "Interstitial".
        assertEquals("Interstitial", crashMap().get("playing_ad_type"));
        agree();

        UnitySta.onAdImpressionEvent(info, "interstitial");
        assertEquals("Interstitial", crashMap().get("playing_ad_type"));
        // After agree the impression also stores the transaction id and the SDK placement id.
        assertEquals(info.getTransactionId(), crashMap().get("last_ad_id"));
        assertEquals("unit-1", crashMap().get("playing_ad_network_placement"));
        UnitySta.onAdDidDismiss(info, "interstitial");
        // Dismissal resets both type and id to empty strings, not to null.
        assertEquals("", crashMap().get("playing_ad_type"));
        assertEquals("", crashMap().get("last_ad_id"));
    }

    @Test
    public void installEventOnceAndStayEventOnceOnDayOne() {
        agree();
        // The install event goes once the TA id is a session parameter, so it carries the id.
        assertEquals(List.of("session ta_distinct_id", "inst01"), tracked);
        tracked.clear();
        app.initAdjust(false);
        // A second initAdjust(false) adds the session parameter again but not inst01.
        assertEquals(List.of("session ta_distinct_id"), tracked);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        // The activation time is set to noon one calendar day back. Of the two sendStay calls
        // below, only one tracks stay01.
        UserPrefs.setStringForKey("app_activate_time", String.valueOf(yesterday.getTimeInMillis()));
        app.sendStay();
        app.sendStay();
        assertEquals(List.of("session ta_distinct_id", "stay01"), tracked);
    }

    @Test
    public void purchaseRevenueIsSentInUnits() {
        agree();
        // tracked is cleared after agree, so only the purchase's event remains to check.
        tracked.clear();
        app.onIapStartPurchase("coins_100", null);
        app.onIapPurchased(new IUnityPurchase() {
            @Override public String getOrderId() { return "order-1"; }
            @Override public String getSku() { return "coins_100"; }
        }, new IUnitySkuDetails() {
            // 4990000 micros divided by 1000000 gives 4.99, the revenue in currency units that the
            // handler records.
            @Override public long getPriceAmountMicros() { return 4990000L; }
            @Override public String getPriceCurrencyCode() { return "CNY"; }
        });
        assertEquals(List.of("purch1 4.99 CNY"), tracked);
        // Read with a default of true, is_first_pay comes back false, so the purchase stored it.
        assertEquals(false, UserPrefs.getBoolForKey("is_first_pay", true));
    }
}
