// Stand-in for the ads SDK's load result listener.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

public interface RewardAdListener {
    void onAdFailed(int errorCode);

    void onAdsLoaded(Map<String, List<IRewardAd>> ads);
}
