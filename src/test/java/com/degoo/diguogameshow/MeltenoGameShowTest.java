/*
 * Drives MeltenoGameShow's house interstitial and banner on a Robolectric activity and records
 * what reaches its delegate, a dynamic proxy that logs each method name, with the first argument
 * appended when it is a String, and keeps each FGAppItem passed as a second argument. The tests
 * compare the call order, check that display and click share one item, and check that the click
 * opened that item's url. A third test checks the network info that start() hands to the
 * statistics listener.
 */
package com.degoo.diguogameshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeltenoGameShowTest {
    private final List<String> calls = new ArrayList<>();
    private final List<FGAppItem> items = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        MeltenoGameShow.setContext(RuntimeEnvironment.getApplication());
        MeltenoGameShow.setDelegate((MeltenoGameShowDelegate) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MeltenoGameShowDelegate.class},
                (proxy, method, args) -> {
                    // A call whose first argument is the String "pause" is logged as its name plus
                    // ":pause"; calls with no String first argument are logged by name alone.
                    calls.add(method.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : ""));
                    if (args != null && args.length == 2 && args[1] instanceof FGAppItem) {
                        items.add((FGAppItem) args[1]);
                    }
                    // Returning true for every boolean method lets shouldDisplayInterstitial allow
                    // the show; methods of other return types get null.
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void houseInterstitialReachesTheDelegateWithItsItem() {
        MeltenoGameShow.cacheInterstitial();
        assertTrue(MeltenoGameShow.hasInterstitial());
        assertTrue(MeltenoGameShow.showInterstitial(activity, "pause"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial is added as the content view's last child, so that is the layer the
        // test taps.
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Tapping the layer counts as a click on the ad, and tapping its second child closes it.
        layer.performClick();
        layer.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("shouldDisplayInterstitial", "didDisplayInterstitial:pause",
                "didClickInterstitial:pause", "didCloseInterstitial"), calls);
        assertSame(items.get(0), items.get(1));
        // The click started an activity whose data is the url of the item that was shown.
        assertEquals(items.get(0).url, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(layer.isAttachedToWindow());
    }

    @Test
    public void houseBannerReportsDisplayAndClick() {
        View banner = MeltenoGameShow.createBanner(activity, "auto");
        // Attaching the banner and running the looper lead to didDisplayBanner before the click is
        // tapped.
        activity.addContentView(banner, new ViewGroup.LayoutParams(300, 50));
        shadowOf(Looper.getMainLooper()).idle();
        banner.performClick();

        assertEquals(List.of("didDisplayBanner:auto", "didClickBanner:auto"), calls);
        assertSame(items.get(0), items.get(1));
        assertEquals(items.get(0).url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void networkInfoReachesTheStatisticsListener() {
        final List<String> infos = new ArrayList<>();
        MeltenoSta.setListener(new MeltenoStaListener() {
            @Override
            public void onIP(String ip, String iso, boolean isCached) {
            }

            @Override
            public void onNetworkInfo(String jsonStr) {
                infos.add(jsonStr);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network is what the expected JSON describes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MeltenoGameShow.start();

        // start() passes the network state once, as JSON with connected and type fields.
        assertEquals(List.of("{\"connected\":true,\"type\":\"wifi\"}"), infos);
        assertTrue(MeltenoGameShow.isInited());
    }
}
