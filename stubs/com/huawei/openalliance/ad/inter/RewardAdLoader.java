// Stand-in for the ads SDK's reward ad loader: no network, it hands back one local ad for each
// requested id, before loadAds returns, or fails when an id is null or empty.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private static final int ERROR_NO_AD_ID = 1;
    private static final int ERROR_ALREADY_SHOWN = 2;
    private static final long LIFETIME_MS = 60 * 60 * 1000;

    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * deviceType and isTest are ignored here, while the SDK sends them with a network request and
     * answers later.
     */
    public void loadAds(int deviceType, boolean isTest) {
        Map<String, List<IRewardAd>> ads = new HashMap<>();
        for (String id : adIds) {
            if (id == null || id.isEmpty()) {
                listener.onAdFailed(ERROR_NO_AD_ID);
                return;
            }
            ads.put(id, Collections.<IRewardAd>singletonList(new LocalAd()));
        }
        listener.onAdsLoaded(ads);
    }

    /** An ad that plays to its end at once when shown, and can be shown once. */
    private static class LocalAd implements IRewardAd {
        private final long loadedAt = System.currentTimeMillis();
        private boolean shown;

        @Override
        public boolean isValid() {
            return !shown;
        }

        @Override
        public boolean isExpired() {
            return System.currentTimeMillis() - loadedAt > LIFETIME_MS;
        }

        @Override
        public void show(Context context, IRewardAdStatusListener listener) {
            if (shown) {
                listener.onAdError(ERROR_ALREADY_SHOWN, 0);
                return;
            }
            shown = true;
            listener.onAdShown();
            // onAdClicked never fires here; in the SDK it follows a user's tap on the ad.
            listener.onAdCompleted();
            listener.onRewarded();
            listener.onAdClosed();
        }
    }
}
