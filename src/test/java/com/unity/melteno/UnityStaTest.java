package com.unity.melteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.type.DGAdType;
import com.tinypiece.android.common.support.ADSupport;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityStaTest {
    @Test
    public void eachAdEventReachesTheListenerWithItsStation() {
        final List<String> heard = new ArrayList<>();
        DGAdInfo dgInfo = new DGAdInfo();
        dgInfo.setmAdType(DGAdType.Interstitial);
        final ADSupport.AdInfo info = new ADSupport.AdInfo(dgInfo);
        UnitySta.setListener(new UnitySta.Listener() {
            private void hear(String what, ADSupport.AdInfo adInfo, String station) {
                heard.add(what + ":" + station + ":" + (adInfo == info));
            }

            public void onAdImpression(ADSupport.AdInfo adInfo, String station) {
                hear("impression", adInfo, station);
            }

            public void onAdRewarded(ADSupport.AdInfo adInfo, String station) {
                hear("rewarded", adInfo, station);
            }

            public void onAdDidClick(ADSupport.AdInfo adInfo, String station) {
                hear("click", adInfo, station);
            }

            public void onAdDidDismiss(ADSupport.AdInfo adInfo, String station) {
                hear("dismiss", adInfo, station);
            }

            public void onIapStartPurchase(String sku, IUnitySkuDetails skuDetails) {
            }

            public void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetails) {
            }

            public void onIabPurchaseFailed(String sku, IUnitySkuDetails skuDetails, String error) {
            }

            public void onRevenuePaid(ADSupport.AdInfo adInfo) {
            }
        });

        UnitySta.onAdImpressionEvent(info, "interstitial");
        UnitySta.onAdRewarded(info, "rewardedvideo");
        UnitySta.onAdDidClick(info, "banner");
        UnitySta.onAdDidDismiss(info, "interstitial");

        assertEquals(Arrays.asList("impression:interstitial:true", "rewarded:rewardedvideo:true",
                "click:banner:true", "dismiss:interstitial:true"), heard);
    }

    @Test
    public void laterOpensKeepTheFirstOpenTime() throws Exception {
        // The application's start was the first open.
        long first = UnitySta.getAppActivateTime();
        assertTrue(first > 0 && first <= System.currentTimeMillis());

        Thread.sleep(5);
        UnitySta.onAppOpen();
        assertEquals(first, UnitySta.getAppActivateTime());
    }
}
