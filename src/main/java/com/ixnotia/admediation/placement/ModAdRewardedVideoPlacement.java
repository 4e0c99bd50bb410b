/*
 * Combines two rewarded-video channels, Xiaomi and TradPlus, behind one placement. The constructor
 * creates both channels and registers this placement as the listener of each, so their callbacks
 * all come back through it. preload and loadAd always ask Xiaomi to load, and ask TradPlus only
 * while ModAdSetting reports it enabled. hasCached and showAD read that setting again on every
 * call, so changing it at runtime changes which channel is used. When both channels hold an ad,
 * showAD picks one at random using the TradPlus weight; otherwise it shows whichever channel is
 * cached.
 */
package com.ixnotia.admediation.placement;

import com.melteno.yua.debug.DToast;
import com.ixnotia.admediation.ModAdSetting;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.placement.base.ChannelRewardedVideoPlacement;
import com.ixnotia.admediation.placement.tradplus.DGTradplusRewardedVideoPlacement;
import com.ixnotia.admediation.placement.xiaomi.DGXiaomiRewardedVideoPlacement;

import java.util.Random;

/**
 * 激励视频的混合刷：小米 + tradplus，按权重选择展示
 */
public class ModAdRewardedVideoPlacement extends DGAdRewardedVideoPlacement
{
    private final ChannelRewardedVideoPlacement tradplusRewardedVideoPlacement;
    private final ChannelRewardedVideoPlacement xiaomiRewardedVideoPlacement;

    /**
     * Created lazily the first time showAD has to choose between two cached channels.
     */
    private Random random; //随机权重

    //创建广告实例: xiaomi，tradplus
    public ModAdRewardedVideoPlacement(String modPlacementId, String xiaomiPlacementId, String groMoreId, String tradPlusId){
        super(modPlacementId);
        DGAdLog.d("rewardVideo isUseGroMore : " + ModAdSetting.isUseGroMore());

        tradplusRewardedVideoPlacement = new DGTradplusRewardedVideoPlacement(tradPlusId);
        // Passing this compiles only because the parent class implements ChannelAdListener, so
        // fill, show and reward events from either channel reach the same handlers.
        tradplusRewardedVideoPlacement.setListener(this);

        xiaomiRewardedVideoPlacement = new DGXiaomiRewardedVideoPlacement(modPlacementId, xiaomiPlacementId);
        xiaomiRewardedVideoPlacement.setListener(this);
    }

    /**
     * Writes each message to both the log and a toast; any Throwable is swallowed so a logging
     * failure cannot interrupt loading or showing.
     */
    private void log(String msg) {
        try {
            msg = "RewardedVideo: " + msg;
            DGAdLog.d(msg);
            DToast.show(msg);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void preload(){
        log("preload, tpEnable = " + ModAdSetting.isTradPlusEnable());
        loadAd();
    }

    @Override
    public boolean hasCached(){
        // Xiaomi is checked first. A TradPlus ad only counts while TradPlus is enabled, so a
        // cached TradPlus ad with the setting off gives false.
        if(xiaomiRewardedVideoPlacement.hasCached()){
            return true;
        } else if(ModAdSetting.isTradPlusEnable()){
            return tradplusRewardedVideoPlacement.hasCached();
        }

        return false;
    }

    public void loadAd(){
        xiaomiRewardedVideoPlacement.loadAd();

        if(ModAdSetting.isTradPlusEnable()){
            tradplusRewardedVideoPlacement.loadAd();
        }
    }

    @Override
    public void showAD(boolean ifInsert) {
        float tradPlusWeight = ModAdSetting.getTradPlusWeight(); //权重

        boolean tpEnable = ModAdSetting.isTradPlusEnable();
        boolean xiaomiCached = xiaomiRewardedVideoPlacement.hasCached();
        boolean tpCached = tradplusRewardedVideoPlacement.hasCached();
        log("showAD: tpEnable = " + tpEnable + ", xiaomiCached = " + xiaomiCached + ", tpCached = " + tpCached);
        // With TradPlus disabled only Xiaomi can show, and nothing happens if Xiaomi has no ad; no
        // failure callback is raised here.
        if(!tpEnable) { //小米
            if (xiaomiCached) {
                xiaomiRewardedVideoPlacement.showAD(ifInsert);
            }
            return;
        }

        //都已经加载完毕
        if (xiaomiCached && tpCached) {
            if (random == null) {
                random = new Random();
            }
            // A draw from 0 to 99 that is below the weight picks TradPlus; for example, weight 30
            // picks it for draws 0 to 29.
            int currentWeight = random.nextInt(100);
            log("showAD: currentWeight = " + currentWeight + ", tradPlusWeight = " + tradPlusWeight);
            // The float weight is compared against an int draw, so a weight of 0 or below never
            // picks TradPlus and a weight of 100 or above always does.
            if (currentWeight < tradPlusWeight) {
                tradplusRewardedVideoPlacement.showAD(ifInsert);
            } else {
                xiaomiRewardedVideoPlacement.showAD(ifInsert);
            }
        } else if (xiaomiCached) {
            xiaomiRewardedVideoPlacement.showAD(ifInsert);
        } else if (tpCached) {
            tradplusRewardedVideoPlacement.showAD(ifInsert);
        }
    }

    /**
     * Intentionally empty: a rewarded video is dismissed by its channel, not hidden by this
     * placement.
     */
    @Override
    public void hideAD(){
    }
}
