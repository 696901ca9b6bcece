/*
 * Runs the steps a game's script takes to show one rewarded video: pick a slot, set the reward,
 * close and fail targets, create the loader, init it with an activity and tap once. All log output
 * goes to standard output, so the plug-in's lines and the messages the game would get can be read
 * there. A slot given as a system property replaces the configured id; otherwise the configured
 * one is used.
 */
package org.garlebex.hms.media;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part: what its script does to show a rewarded video. Run it with
 * mvn -q test -Dtest=UnityExample [-Dslot=id]; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playRewardedVideo() {
        // Sends every log tag to standard output, since nothing here asserts and the log is the
        // only result.
        ShadowLog.stream = System.out;
        String slot = System.getProperty("slot");
        if (slot != null) {
            Constants.REWARDED_VIDEO_POS_ID = slot;
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Set before init, because a failing init already reports to the fail target.
        RewardLoader.setCallback("AdManager", "OnRewarded", "coins");
        RewardLoader.rewardCloseObject = "AdManager";
        RewardLoader.rewardCloseFunction = "OnClosed";
        RewardLoader.rewardCloseId = "coins";
        RewardLoader.rewardFailObject = "AdManager";
        RewardLoader.rewardFailFunction = "OnFailed";
        RewardLoader.rewardFailId = "coins";

        RewardLoader loader = new RewardLoader();
        loader.init(activity);
        loader.tryPlay();
    }
}
