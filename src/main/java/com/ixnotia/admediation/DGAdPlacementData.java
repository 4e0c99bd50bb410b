/*
 * Parsed configuration for one ad placement, built once by build() from the placement's JSON and
 * read through simple getters afterwards. build keeps the raw platforms object, maps each platform
 * id to its SDK placement id, and picks one country's priority list, which also supplies the eCPM
 * prices. It then builds the strategies and the bidding config, handing both builders this partly
 * filled object. The country comes from the device country code, with fallbacks when that country
 * has no list.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位置参数
 */
public class DGAdPlacementData {
    /**
     * Passed to DGAdOption.build as well as stored.
     */
    private boolean mIsSubs;
    private JSONObject mPlatforms;
    private DGAdType mAdType;
    private DGAdOption mOption;
    private DGAdPriority[] mCountries;
    private DGAdStrategy[] mStrategies;
    private DGAdBidConfig mBidConfig;
    /**
     * Maps platform id to SDK placement id, filled by collectSdkId; only platforms whose JSON
     * holds their SDK placement key appear, which is what contains() tests.
     */
    private Map<String,String> mToSdkId = new HashMap<>();
    /**
     * Maps platform id to eCPM, taken only from the chosen country list.
     */
    private Map<String,Double> mPrices = new HashMap<>();

    public boolean isSubs() {
        return mIsSubs;
    }
    public boolean contains(String platformId) {
        return mToSdkId.containsKey(platformId);
    }
    /**
     * An unlisted platform returns 0, the same as a listed entry without "ecpm", because
     * collectPrices defaults that field to 0.
     */
    public double getPrice(String platformId) {
        if(mPrices.containsKey(platformId)) {
            return mPrices.get(platformId);
        }
        return 0;
    }
    /**
     * Converts the platform's JSON object to a new map, or returns null when the platform is not
     * in the platforms object.
     */
    public Map<String,Object> getPlatformInfo(String platformId) {
        Map<String,Object> ret = null;
        if(mPlatforms.has(platformId)) {
            ret = DGAdUtils.jsonToMap(mPlatforms.optJSONObject(platformId));
        }else {
            return ret;
        }
        // Banner and Hbanner get 320x50 and Bbanner gets 300x250 as adWidth and adHeight; other ad
        // types come back unchanged.
        if((DGAdType.Banner == mAdType)
        || (DGAdType.Hbanner == mAdType)
        || (DGAdType.Bbanner == mAdType)) {
            if(DGAdType.Bbanner != mAdType){
                ret.put("adWidth", 320);
                ret.put("adHeight", 50);
            }else {
                ret.put("adWidth", 300);
                ret.put("adHeight", 250);
            }
        }
        return ret;
    }
    public String getSdkId(String platformId) {
        return mToSdkId.get(platformId);
    }
    /**
     * Reverse lookup by linear scan of the map; if two platforms share an SDK id, whichever
     * HashMap iterates first is returned.
     */
    public String getPlatformId(String sdkId) {
        for(String platformId : mToSdkId.keySet()) {
            if(sdkId.equals(mToSdkId.get(platformId))) {
                return platformId;
            }
        }
        return null;
    }
    /**
     * Linear scan of the chosen country list; the first match wins, and null means the platform is
     * not listed there.
     */
    public DGAdPriority getPriority(String platformId) {
        for(int i = 0; i < mCountries.length; ++i) {
            DGAdPriority p = mCountries[i];
            if(p.getPlatformId().equals(platformId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * True only when a bid config exists and its platform collection is non-empty.
     */
    public boolean hasBidding() {
        return null != mBidConfig && !mBidConfig.getPlatforms().isEmpty();
    }

    public DGAdType getAdType() {
        return mAdType;
    }
    public DGAdOption getOption() {
        return mOption;
    }
    public JSONObject getPlatforms() {
        return mPlatforms;
    }
    public DGAdPriority[] getCountries() {
        return mCountries;
    }
    public DGAdStrategy[] getStrategies() {
        return mStrategies;
    }
    public DGAdBidConfig getBidConfig() {
        return mBidConfig;
    }

    public static DGAdPlacementData build(JSONObject joPlacement, DGAdType adtype, boolean isSubs) {
        DGAdPlacementData data = new DGAdPlacementData();
        data.mIsSubs = isSubs;
        data.mAdType = adtype;

        data.mPlatforms = joPlacement.optJSONObject("platforms");
        collectSdkId(data.mPlatforms, data.mToSdkId);
        JSONObject joOption = joPlacement.optJSONObject("options");
        if(null != joOption) {
            data.mOption = DGAdOption.build(joOption, isSubs);
        }
        JSONObject joCountries = joPlacement.optJSONObject("countries");
        // Lower-cased so it matches the country keys, e.g. "US" is looked up as "us".
        String country = DGAdUtils.getCountryCode().toLowerCase();
        JSONArray jaPriority = null;
        if(joCountries.has(country)) {
            jaPriority = joCountries.optJSONArray(country);
        }
        // Fallback order is the device country, then "all", then whichever key joCountries
        // iterates first, with an empty array treated as missing at each step. For example,
        // {"us":[], "all":[a,b]} on a US device uses "all".
        if((null == jaPriority) || (0 == jaPriority.length())) {
            jaPriority = joCountries.optJSONArray("all");
        }
        if((null == jaPriority) || (0 == jaPriority.length())) {
            Iterator<String> it = joCountries.keys();
            if(it.hasNext()) {
                jaPriority = joCountries.optJSONArray(it.next());
            }
        }
        // Prices and priorities come from the same array, so every prioritised platform with an
        // "ecpm" also has a price.
        if((null != jaPriority) && (0 < jaPriority.length())) {
            collectPrices(jaPriority, data.mPrices);
            List<DGAdPriority> list = new ArrayList<>();
            for(int i = 0; i < jaPriority.length(); ++i) {
                DGAdPriority p = DGAdPriority.build(jaPriority.optJSONObject(i));
                list.add(p);
            }
            data.mCountries = list.toArray(new DGAdPriority[list.size()]);
        }else {
            // An empty array rather than null lets getPriority loop without a null check.
            data.mCountries = new DGAdPriority[0];
        }

        // A strategy is kept only if it has group indexes for this country both before and after
        // DGAdStrategy.build; dropped ones are logged by grade.
        JSONArray jaStrategies = joPlacement.optJSONArray("strategies");
        List<DGAdStrategy> list = new ArrayList<>();
        for (int i = 0; i < jaStrategies.length(); ++i) {
            JSONObject joStrategy = jaStrategies.optJSONObject(i);
            JSONArray jaGroups = DGAdStrategy.getIndexs(joStrategy, country);
            if ((null != jaGroups) && (0 < jaGroups.length())) {
                DGAdStrategy s = DGAdStrategy.build(joStrategy, country, data);
                if(null != s.getGoupIndexs() && 0 < s.getGoupIndexs().length) {
                    list.add(s);
                }else {
                    DGAdLog.d("%s 丢弃缓存组:%s", data.getAdType(), s.getGrade());
                }
            }
        }
        // If none survive, mStrategies stays null rather than an empty array, so getStrategies can
        // return null.
        if(!list.isEmpty()) {
            data.mStrategies = list.toArray(new DGAdStrategy[list.size()]);
        }
        JSONObject joBids = joPlacement.optJSONObject("bids");
        if(null != joBids) {
            // Platforms, SDK ids, prices and priorities are already set on data at this point,
            // before the bid config receives it.
            data.mBidConfig = DGAdBidConfig.build(joBids, country, data);
        }
        return data;
    }

    /**
     * Each entry maps its "platform" string to its "ecpm" value, defaulting to 0; a later entry
     * for the same platform overwrites an earlier one.
     */
    public static void collectPrices(JSONArray jaPrices, Map<String, Double> prices) {
        for(int i = 0; i < jaPrices.length(); ++i) {
            JSONObject joPrice = jaPrices.optJSONObject(i);
            prices.put(joPrice.optString("platform"), joPrice.optDouble("ecpm", 0));
        }
    }
    /**
     * The key name depends on the platform through DGAdConfig; non-object entries are skipped, and
     * a missing key is logged and leaves the platform out of the map.
     */
    public static void collectSdkId(JSONObject joPlatforms, Map<String, String> toSdkId) {
        Iterator<String> it = joPlatforms.keys();
        while(it.hasNext()) {
            String platformId = it.next();
            JSONObject joPlatform = joPlatforms.optJSONObject(platformId);
            if(null == joPlatform) {
                continue;
            }
            String kSdkPlacementId = DGAdConfig.getSdkPlacmentKey(DGAdConfig.getAdPlatform(platformId));
            if(joPlatform.has(kSdkPlacementId)) {
                String sdkId = joPlatform.optString(kSdkPlacementId);
                toSdkId.put(platformId, sdkId);
            }else{
                DGAdLog.e("platformId=%s, kSdkPlacementId=%s", platformId, kSdkPlacementId);
            }
        }
    }
}
