/*
 * Carries the details of one placement event (network, format, platform id, SDK placement id,
 * subscription flag and cache-group grade), filled in through the setm setters and read back
 * through the getters.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.type.DGAdCacheGroupGrade;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

/**
 * What a placement event is about: network, format, ids and cache grade.
 */
public class DGAdInfo {
    /**
     * Each field stays null (mIsSubs stays false) until its setter runs, so a getter called first
     * returns null.
     */
    private DGAdPlatform mPlatform;
    private DGAdType mAdType;
    private boolean mIsSubs;
    private String mPlatformId;
    private String mSdkPlacementId;
    private DGAdCacheGroupGrade mGrade;

    public void setmPlatform(DGAdPlatform platform) {
        mPlatform = platform;
    }

    public void setmAdType(DGAdType adType) {
        mAdType = adType;
    }

    public void setmIsSubs(boolean isSubs) {
        mIsSubs = isSubs;
    }

    public void setmPlatformId(String platformId) {
        mPlatformId = platformId;
    }

    public void setmSdkPlacementId(String sdkPlacementId) {
        mSdkPlacementId = sdkPlacementId;
    }

    public void setmGrade(DGAdCacheGroupGrade grade) {
        mGrade = grade;
    }

    public DGAdPlatform getPlatform() {
        return mPlatform;
    }

    public DGAdType getAdType() {
        return mAdType;
    }

    public String getPlatformId() {
        return mPlatformId;
    }

    public String getSdkPlacementId() {
        return mSdkPlacementId;
    }

    public DGAdCacheGroupGrade getGrade() {
        return mGrade;
    }
}
