// Stand-in for the ads SDK's listener of a shown reward ad.
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdError(int errorCode, int extra);

    void onAdClosed();

    void onAdClicked();

    void onRewarded();

    void onAdCompleted();
}
