/*
 * Posted by BatteryResultActivity on create, and by NativeAdActivity2 once its main ad shows.
 */
package com.bralerix.plugin.cleaner.event;

public enum CleanerEvent {
    OPTIMIZE_ACTIVITY_SHOW,
    OPTIMIZE_AD_SHOW
}
