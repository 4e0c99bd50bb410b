package com.tinypiece.android.common.support;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.type.DGAdType;

import java.util.UUID;

public class ADSupport {

    /**
     * What an ad event is about, as the app's listeners see it. Each shown ad gets a transaction
     * id of its own.
     */
    public static class AdInfo {
        private final String mAdType;
        private final String mTransactionId;
        private final String mPlatform;
        private final String mNetworkPlacementId;
        private final boolean mRewarded;
        private final boolean mFullScreen;

        public AdInfo(DGAdInfo info) {
            mAdType = String.valueOf(info.getAdType());
            mTransactionId = UUID.randomUUID().toString();
            mPlatform = String.valueOf(info.getPlatform());
            mNetworkPlacementId = info.getSdkPlacementId() == null ? "" : info.getSdkPlacementId();
            mRewarded = info.getAdType() == DGAdType.RewardedVideo;
            mFullScreen = info.getAdType() != null && info.getAdType().isFullScreenAd();
        }

        public boolean isRewardedAd() {
            return mRewarded;
        }

        public boolean isFullScreenAd() {
            return mFullScreen;
        }

        public String getAdType() {
            return mAdType;
        }

        public String getTransactionId() {
            return mTransactionId;
        }

        public String getPlatform() {
            return mPlatform;
        }

        public String getNetworkPlacementId() {
            return mNetworkPlacementId;
        }
    }
}
