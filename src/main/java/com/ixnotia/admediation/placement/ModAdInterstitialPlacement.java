/*
 * Interstitial placement that mediates between a Xiaomi channel and a TradPlus channel, both built
 * in the constructor with this placement as listener. ModAdSetting is read on every call, so
 * turning TradPlus on or off takes effect at the next load, cache check or show. Loading always
 * asks Xiaomi and asks TradPlus only when it is enabled. Showing picks whichever channel has a
 * cached ad. When both have one, it draws at random against the TradPlus weight.
 */
package com.ixnotia.admediation.placement;

import com.melteno.yua.debug.DToast;
import com.ixnotia.admediation.ModAdSetting;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.placement.base.ChannelInterstitialPlacement;
import com.ixnotia.admediation.placement.tradplus.DGTradplusInterstitialPlacement;
import com.ixnotia.admediation.placement.xiaomi.DGXiaomiInterstitialPlacement;

import java.util.Random;

public class ModAdInterstitialPlacement extends DGAdInterstitialPlacement {

    private final ChannelInterstitialPlacement xiaomiInterstitialPlacement;
    private final ChannelInterstitialPlacement tradplusInterstitialPlacement;

    /**
     * Created at the first draw, which happens only when both channels are cached, then reused.
     */
    private Random random;

    public ModAdInterstitialPlacement(String modPlacementId, String xiaomiPlacementId, String oppoPlacementId
                                    , String tradPlusPlacementId, boolean xiaomiPortraitOrLandscape) {
        super(modPlacementId);
        DGAdLog.d("interstitial isUseGroMore : " + ModAdSetting.isUseGroMore());
        tradplusInterstitialPlacement = new DGTradplusInterstitialPlacement(tradPlusPlacementId);
        tradplusInterstitialPlacement.setListener(this);

        xiaomiInterstitialPlacement = new DGXiaomiInterstitialPlacement(modPlacementId, xiaomiPlacementId, xiaomiPortraitOrLandscape);
        xiaomiInterstitialPlacement.setListener(this);
    }

    private void log(String msg) {
        // Any Throwable from logging or the toast is swallowed, so a logging failure cannot break
        // the ad flow.
        try {
            String logMsg = ("Interstitial: " + msg);
            DGAdLog.d(logMsg);
            DToast.show(logMsg);
        } catch (Throwable e) {
        }
    }

    @Override
    public void preload() {
        log("preload, tpEnable = " + ModAdSetting.isTradPlusEnable());
        loadAd();
    }

    @Override
    public boolean hasCached() {
        if (xiaomiInterstitialPlacement.hasCached()) {
            return true;
        }

        // A TradPlus ad that is already cached counts only while TradPlus is enabled.
        if (ModAdSetting.isTradPlusEnable()) {
            return tradplusInterstitialPlacement.hasCached();
        }
        return false;
    }

    @Override
    public void showADByPlatforms(long token) {
        // The token is ignored; this always shows with adNotInScreenInterrupt false.
        showAD(false);
    }

    @Override
    public void showAD(boolean adNotInScreenInterrupt) {
        float tradPlusWeight = ModAdSetting.getTradPlusWeight();
        boolean tpEnable = ModAdSetting.isTradPlusEnable();
        boolean xiaomiCached = xiaomiInterstitialPlacement.hasCached();
        boolean tpCached = tradplusInterstitialPlacement.hasCached();

        log("showAD: tpEnable = " + tpEnable
                + ", xiaomiCached = " + xiaomiCached
                + ", tpCached = " + tpCached);
        // With TradPlus off and no Xiaomi ad cached, nothing is shown and no load is started here.
        if (!tpEnable) {
            if (xiaomiCached) {
                xiaomiInterstitialPlacement.showAD(adNotInScreenInterrupt);
                return;
            }
        } else {
            // When both are cached, pick one at random by the TradPlus weight
            if (xiaomiCached && tpCached) {
                if (random == null) {
                    random = new Random();
                }
                // Draws from 0 to 99, so weight 30 picks TradPlus for 30 of the 100 values, and
                // 100 or more always does.
                int weight = random.nextInt(100);
                log("showAD: currentWeight = " + weight + ", tradPlusWeight = " + tradPlusWeight);
                // The weight is compared as a float. A weight of 30.5 admits draws 0 through 30,
                // and 0 or less never picks TradPlus.
                if (weight < tradPlusWeight) {
                    tradplusInterstitialPlacement.showAD(adNotInScreenInterrupt);
                    return;
                } else {
                    xiaomiInterstitialPlacement.showAD(adNotInScreenInterrupt);
                    return;
                }
            } else if (xiaomiCached) {
                xiaomiInterstitialPlacement.showAD(adNotInScreenInterrupt);
                return;
            } else if (tpCached) {
                tradplusInterstitialPlacement.showAD(adNotInScreenInterrupt);
                return;
            }
        }
    }

    public void loadAd() {
        xiaomiInterstitialPlacement.loadAd();
        // TradPlus loads only while enabled; Xiaomi loads on every call.
        if (ModAdSetting.isTradPlusEnable()) {
            tradplusInterstitialPlacement.loadAd();
        }
    }

    @Override
    public void hideAD() {

    }
}
