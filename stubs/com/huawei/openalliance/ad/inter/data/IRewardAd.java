// Stand-in for the ads SDK's reward ad type.
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public interface IRewardAd {
    boolean isValid();

    boolean isExpired();

    void show(Context context, IRewardAdStatusListener listener);
}
