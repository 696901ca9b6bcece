/*
 * One integer constant, PHONE as 0, naming a device kind for ad loading.
 */
package org.garlebex.hms.media;

/**
 * Device types passed to RewardAdLoader.loadAds.
 */
public class DeviceType {
    public static final int PHONE = 0;
}
