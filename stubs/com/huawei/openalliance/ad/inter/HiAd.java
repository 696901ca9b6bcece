// Stand-in for the ads SDK's HiAd entry point, so the plug-in compiles and runs without the SDK.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static HiAd instance;
    private boolean userInfoEnabled;

    /**
     * Context ignored here; the SDK initialises with it.
     */
    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }
}
