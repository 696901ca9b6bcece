package org.garlebex.hms.media;

/**
 * Ad slot settings read by the loaders. REWARDED_VIDEO_POS_ID is the slot that
 * RewardLoader.init(activity) loads when no other is given.
 */
public class Constants {
    public static String MAIN_ACTIVITY =  "org.garlebex.player.PlayerMainActivity";

    public static String APP_ID =  "YOUR_APP_ID";

    public static String SPLASH_POS_ID =  "YOUR_SPLASH_POS_ID";
    public static String LAND_SPLASH_POS_ID =  "YOUR_SPLASH_POS_ID";
    public static String BANNER_POS_ID =  "YOUR_BANNER_POS_ID";
    public static String REWARDED_VIDEO_POS_ID = "YOUR_REWARDED_VIDEO_POS_ID";

    public static String NATIVE_BANNER_POS_ID =  "0";
    public static String NATIVE_POS_ID =  "0";
    public static String NATIVE_INTER_POS_ID =  "YOUR_NATIVE_INTER_POS_ID";
    public static String NATIVE_VIDEO_POS_ID =  "0";

    public static boolean IS_BANNER_LOOP = false;
    /**
     * Passed to loadAds as its test flag.
     */
    public static boolean IS_TEST = false;
}
