/*
 * Checks RewardLoader's tap, load and failure paths against the stub ads SDK, which loads one
 * local ad per slot before loadAds returns and plays it to its end at once. setUp resets the
 * static slot id and the three callback targets before every test, since some tests change them
 * and statics outlive a test. Each test calls init, taps with tryPlay and compares, in order, the
 * messages logged under the Unity tag with the expected reward, close and fail strings.
 */
package org.garlebex.hms.media;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Drives RewardLoader as a game does; what the game hears is read from the stand-in UnityPlayer's log. */
@RunWith(RobolectricTestRunner.class)
public class RewardLoaderTest {
    /**
     * Just above the half second in which a repeated tap is ignored, so sleeping this long lets
     * the next tap count.
     */
    private static final long CLICK_GAP = 550;
    /**
     * Expected strings follow the stub UnityPlayer's gameObject.method(message) form, built from
     * the targets set in setUp.
     */
    private static final String REWARD = "Game.OnReward(gold)";
    private static final String CLOSE = "Game.OnClose(closed)";
    private static final String FAIL = "Game.OnFail(failed)";

    private Activity activity;
    private RewardLoader loader;

    @Before
    public void setUp() throws InterruptedException {
        Thread.sleep(CLICK_GAP); // the tap debounce is static: an earlier test's tap must not count
        // Tests that set this to an empty slot would leak into later ones without this reset;
        // "slot" is also the key used when an ad is injected by hand.
        Constants.REWARDED_VIDEO_POS_ID = "slot";
        // Reset every time because rewardWithoutIdIsNotSentButCloseIs clears the reward id.
        RewardLoader.setCallback("Game", "OnReward", "gold");
        RewardLoader.rewardCloseObject = "Game";
        RewardLoader.rewardCloseFunction = "OnClose";
        RewardLoader.rewardCloseId = "closed";
        RewardLoader.rewardFailObject = "Game";
        RewardLoader.rewardFailFunction = "OnFail";
        RewardLoader.rewardFailId = "failed";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = new RewardLoader();
    }

    /**
     * Every log line as "tag: msg", the plug-in's own HMS_MEDIA lines included, so a test can
     * check their order against the game's messages.
     */
    private static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.tag + ": " + item.msg);
        }
        return lines;
    }

    /**
     * Only the Unity tag, which is where the stub UnityPlayer logs, so this is what the game would
     * receive.
     */
    private static List<String> heard() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void tapPlaysRewardThenCloseAndLoadsTheNextAd() throws InterruptedException {
        loader.init(activity);
        // On the test thread init's load has already answered, so this first tap finds an ad; the
        // stub fires reward before close.
        loader.tryPlay();
        assertEquals(asList(REWARD, CLOSE), heard());
        // Waits out the debounce window so the second tap is not swallowed.
        Thread.sleep(CLICK_GAP);
        loader.tryPlay(); // the first ad is spent: this plays the one loaded when it showed
        assertEquals(asList(REWARD, CLOSE, REWARD, CLOSE), heard());
    }

    @Test
    public void tapWithNothingLoadedOnlyLoadsAndALaterTapPlays() throws InterruptedException {
        // Called off the UI thread, as a game's script is, init's load waits in the UI queue.
        Thread game = new Thread(() -> loader.init(activity));
        game.start();
        game.join();
        // The queued load has not run, so this tap finds no ad and the game hears nothing yet.
        loader.tryPlay();
        assertEquals(Collections.emptyList(), heard());
        Thread.sleep(CLICK_GAP);
        loader.tryPlay();
        assertEquals(asList(REWARD, CLOSE), heard());
    }

    @Test
    public void tapWithinHalfASecondOfTheLastDoesNothing() {
        loader.init(activity);
        loader.tryPlay();
        // No sleep between taps, so this one falls inside the half-second window and adds no
        // messages.
        loader.tryPlay();
        assertEquals(asList(REWARD, CLOSE), heard());
    }

    @Test
    public void emptySlotFailsInitAndTellsTheFailTarget() {
        Constants.REWARDED_VIDEO_POS_ID = "";
        loader.init(activity);
        // The test expects the plug-in's own check to reject the empty slot, then exactly one
        // message to the fail target.
        assertTrue(log().contains("HMS_MEDIA: REWARD_VIDEO init error: rewardAdId is NULL"));
        assertEquals(asList(FAIL), heard());
    }

    @Test
    public void initWithItsOwnSlotLoadsAndPlaysThatSlot() {
        Constants.REWARDED_VIDEO_POS_ID = ""; // would fail, were it loaded
        // The explicit slot wins over the empty constant, so loading succeeds.
        loader.init(activity, "own-slot");
        loader.tryPlay();
        assertEquals(asList(REWARD, CLOSE), heard());
    }

    @Test
    public void loadWhileFinishingFailsAndATapDoesNotPlay() {
        activity.finish();
        // With the activity finishing, the test expects the load to fail and the fail target to be
        // told once.
        loader.init(activity);
        assertEquals(asList(FAIL), heard());
        loader.tryPlay(); // only loads again, and that load fails too
        assertEquals(asList(FAIL, FAIL), heard());
    }

    @Test
    public void showErrorStartsANewLoadThenTellsTheFailTarget() {
        loader.init(activity);
        // Valid and unexpired, so it is picked for showing, but showing reports error code 3 at
        // once.
        IRewardAd broken = new IRewardAd() {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public boolean isExpired() {
                return false;
            }

            @Override
            public void show(Context context, IRewardAdStatusListener listener) {
                listener.onAdError(3, 0);
            }
        };
        // Fed straight into the load callback under "slot", taking the place of the stub's local
        // ad.
        loader.onAdsLoaded(singletonMap("slot", singletonList(broken)));
        // Cleared so the index checks below see only what the tap logs.
        ShadowLog.clear();
        loader.tryPlay();
        assertEquals(asList(FAIL), heard());
        List<String> log = log();
        int load = log.indexOf("HMS_MEDIA: REWARD_VIDEO -> loadVideo");
        // The new load's log line must come before the fail message; a missing line gives -1 from
        // indexOf and fails the check.
        assertTrue(load >= 0 && load < log.indexOf("Unity: " + FAIL));
    }

    @Test
    public void rewardWithoutIdIsNotSentButCloseIs() {
        // With a null reward id the test expects the reward message to be skipped while close is
        // still sent.
        RewardLoader.setCallback("Game", "OnReward", null);
        loader.init(activity);
        loader.tryPlay();
        assertEquals(asList(CLOSE), heard());
    }
}
