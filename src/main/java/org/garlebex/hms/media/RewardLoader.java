/*
 * Loads and shows rewarded video ads for one slot and reports the outcomes to a Unity scene
 * through reflective UnitySendMessage calls. init stores the activity and slot, builds a
 * RewardAdLoader with this object as its listener, and starts a load. onAdsLoaded keeps the
 * returned map in a static field and marks the video ready. tryPlay is throttled by a shared
 * static timestamp; it shows the first ad for the slot from that map, or starts another load if
 * nothing is ready. The receivers for reward, close and failure messages live in static fields, so
 * every instance reports to the same receivers.
 */
package org.garlebex.hms.media;

import android.app.Activity;
import android.util.Log;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.garlebex.util.IOUtils;

public class RewardLoader implements RewardAdListener {
    public static final String TAG = "HMS_MEDIA";
    private static final long CLICK_INTERVAL = 500;
    /**
     * Shared by all instances, so tryPlay on any loader throttles the others. Starting at zero
     * lets the first call through, because the current time is far past 500 ms.
     */
    private static long mLastClickTime = 0;
    /**
     * Static and replaced whole by each successful onAdsLoaded. It is keyed by slot id, so tryPlay
     * looks up this instance's hPosID in whichever map was stored last.
     */
    private static Map<String, List<IRewardAd>> loadedAdMap;

    private RewardAdLoader rewardAdLoader;
    private Activity hActivity;
    private IRewardAd hIRewardAd;
    private String hPosID;

    private boolean isVideoReady = false;
    private boolean isPlayOnLoad = false;
    private boolean isCompleted = false;

    /**
     * Game object, method and argument for the completion message. setCallback sets them; while
     * any of the three is null, no completion message is sent.
     */
    public static String rewardObject;
    public static String rewardFunction;
    public static String rewardId;

    /**
     * Receiver for the close message, assigned directly from outside; if the object or function is
     * null, closing only logs.
     */
    public static String rewardCloseObject;
    public static String rewardCloseFunction;
    public static String rewardCloseId;

    /**
     * Receiver for failures, assigned directly from outside; if the object or function is null,
     * failures are only logged.
     */
    public static String rewardFailObject;
    public static String rewardFailFunction;
    public static String rewardFailId;

    /**
     * init the RewardAdLoader and preload the reward ad
     */
    public void init(Activity activity) {
        // Falls back to the default slot in Constants.
        init(activity, Constants.REWARDED_VIDEO_POS_ID);
    }

    public void init(Activity activity, String posID) {
        Log.d(TAG, "REWARD_VIDEO -> init: REWARDED_VIDEO_POS_ID="+posID);
        hActivity = activity;
        hPosID = posID;
        // A null activity or an empty slot is only logged; init goes on and uses those values
        // below.
        if (hActivity == null) {
            Log.e(TAG, "REWARD_VIDEO init error: activity is NULL");
        }

        if (IOUtils.isEmpty(hPosID)) {
            Log.e(TAG, "REWARD_VIDEO init error: rewardAdId is NULL");
        }

        HiAd.getInstance(hActivity).enableUserInfo(true);
        String[] adIds = {hPosID};
        rewardAdLoader = new RewardAdLoader(hActivity, adIds);
        // The listener is set before preLoad so that the load started there reports back to this
        // instance.
        rewardAdLoader.setListener(this);

        // Drops any ad reference left from an earlier init.
        hIRewardAd = null;
        if (rewardAdLoader != null) {
            Log.d(TAG, "REWARD_VIDEO -> init success.");
            preLoad();
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        Log.e(TAG, "RewardAdListener.onAdFailed, errorCode:" + errorCode);
        if (rewardFailObject != null && rewardFailFunction != null)
            sendMessage(rewardFailObject, rewardFailFunction, rewardFailId);
    }

    @Override
    public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
        Log.d(TAG, "REWARD_VIDEO -> onAdsLoaded");
        // A failed check sends the fail message and returns; isVideoReady and loadedAdMap keep
        // whatever values they had before.
        if (!checkAdMap(map)) {
            Log.e(TAG, "RewardAdListener.onAdsLoaded, ad.size:" + (map == null ? null : map.size()));
            if (rewardFailObject != null && rewardFailFunction != null)
                sendMessage(rewardFailObject, rewardFailFunction, rewardFailId);
            return;
        }

        isVideoReady = true;
        loadedAdMap = map;
    }

    /**
     * Worked example: last accepted click at 1000 ms, next at 1300 gives 300 < 500, so it returns
     * true and the timestamp stays. A call at 1600 gives 600, so the timestamp moves to 1600 and
     * it returns false.
     */
    protected static boolean isFastClick() {
        if (System.currentTimeMillis() - mLastClickTime < CLICK_INTERVAL) {
            return true;
        } else {
            mLastClickTime = System.currentTimeMillis();
        }
        return false;
    }

    public void tryPlay() {
        Log.d(TAG, "REWARD_VIDEO -> tryPlay");
        if (isFastClick()) {
            Log.e(TAG, "REWARD_VIDEO -> isFastClick");
            return;
        }
        // Without a ready map, preLoad starts a new request. onAdsLoaded does not play the ad, so
        // the player must call tryPlay again once it arrives.
        if (isVideoReady && loadedAdMap != null) {
            Log.d(TAG, "REWARD_VIDEO -> tryPlay: hIRewardAd ready, start play");
            addRewardAdView(loadedAdMap.get(hPosID));
        } else {
            Log.e(TAG, "REWARD_VIDEO -> tryPlay fail. Reload ...");
            preLoad();
        }
    }

    private void addRewardAdView(List<IRewardAd> rewardAdList) {
        if (rewardAdList == null || rewardAdList.isEmpty()) {
            Log.d(TAG, "REWARD_VIDEO -> addRewardAdView, rewardAdList is empty");
            return;
        }

        Log.d(TAG, "REWARD_VIDEO -> addRewardAdView, ad.id:" + hPosID + ", ad.size:" + (rewardAdList == null ? 0 :
                rewardAdList.size()));
        // Only the first ad in the list is shown; the list stays as it is until the next load
        // replaces the map.
        IRewardAd iRewardAd = rewardAdList.get(0);
        if (iRewardAd == null) {
            Log.e(TAG, "REWARD_VIDEO -> addRewardAdView, current ad doesn't exist.");
            return;
        }
        // An invalid or expired ad is rejected only while isPlayOnLoad is true; otherwise show is
        // attempted anyway.
        if (!iRewardAd.isValid() && isPlayOnLoad) {
            Log.e(TAG, "REWARD_VIDEO -> addRewardAdView, current ad invalid");
            return;
        }

        if (iRewardAd.isExpired() && isPlayOnLoad) {
            Log.e(TAG, "REWARD_VIDEO -> addRewardAdView, current ad expired");
            return;
        }

        iRewardAd.show(hActivity, new IRewardAdStatusListener() {
            @Override
            public void onAdShown() {
                Log.d(TAG, "REWARD_VIDEO -> onAdShown");
                // Starts loading the next ad as soon as this one is on screen, so a replacement
                // may be ready by the time it closes.
                preLoad();
            }

            @Override
            public void onAdError(int errorCode, int extra) {
                Log.e(TAG, "onAdError, errorCode: " + errorCode + " msg: " + extra);
                // Starts a reload before reporting the failure, so the next tryPlay has a chance
                // of finding a ready ad.
                preLoad();
                if (rewardFailObject != null && rewardFailFunction != null)
                    sendMessage(rewardFailObject, rewardFailFunction, rewardFailId);
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "REWARD_VIDEO -> onAdClosed");
                // Resets the flag so the next ad starts as not completed.
                if (isCompleted) {
                    isCompleted = false;
                }
                // The close message goes out whether or not the video completed, so the receiver
                // learns about a reward only from the completion message.
                if (rewardCloseObject != null && rewardCloseFunction != null)
                    sendMessage(rewardCloseObject, rewardCloseFunction, rewardCloseId);
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "REWARD_VIDEO -> onAdClicked");
            }

            @Override
            public void onRewarded() {
                Log.d(TAG, "REWARD_VIDEO -> onRewarded");
            }

            @Override
            public void onAdCompleted() {
                Log.d(TAG, "REWARD_VIDEO -> onAdCompleted");
                isCompleted = true;
                // The reward is sent here, on completion rather than in onRewarded, and unlike the
                // close and fail messages it also needs rewardId to be non-null.
                if (rewardObject != null && rewardFunction != null && rewardId != null)
                    sendMessage(rewardObject, rewardFunction, rewardId);
            }
        });
    }

    private boolean checkAdMap(Map<String, List<IRewardAd>> map) {
        // Ads that arrive after the activity is finishing or destroyed are treated as a failed
        // load.
        if (hActivity.isDestroyed() || hActivity.isFinishing()) {
            Log.e(TAG, "checkAdMap failed, activity.isDestoryed:" + hActivity.isDestroyed() + ", activity.isFinishing:" +
                    hActivity.isFinishing());
            return false;
        }
        if (map == null || map.isEmpty()) {
            Log.e(TAG, "checkAdMap failed, ad.size:" + (map == null ? null : map.size()));
            return false;
        }
        return true;
    }

    private void preLoad() {
        Log.d(TAG, "REWARD_VIDEO -> preLoad");
        // The load is posted to the UI thread, so preLoad can be called from ad callbacks. Any
        // exception from loadAds is logged and swallowed, which leaves isVideoReady unchanged.
        hActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "REWARD_VIDEO -> play in UIThread");
                try {
                    Log.d(TAG, "REWARD_VIDEO -> loadVideo");
                    rewardAdLoader.loadAds(DeviceType.PHONE, Constants.IS_TEST);
                } catch (Exception e) {
                    Log.e(TAG, "REWARD_VIDEO -> playVideo error: ", e);
                }
            }
        });
    }

    public static void sendMessage(String obj, String func, String arg) {
        try {
            Log.d(TAG, "onVideoPlay: rewardObject=" + obj + ", rewardFunction=" + func + ", rewardId=" + arg);
            // UnityPlayer is found by reflection, so there is no compile-time dependency on it;
            // any failure, including the class being absent, is printed and then ignored.
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = clazz.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(null, obj, func, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the completion receiver; the close and fail receivers are set through their public
     * fields.
     */
    public static void setCallback(String obj, String func, String arg) {
        Log.d(TAG, "REWARD_VIDEO -> setCallback");
        rewardObject = obj;
        rewardFunction = func;
        rewardId = arg;
    }
}
