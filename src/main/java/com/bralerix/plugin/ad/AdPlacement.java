package com.bralerix.plugin.ad;

import com.bralerix.plugin.ad.placement.GuideType;

/**
 * The full-screen (interstitial) ad placements. Their unit ids follow the GuideType ones in
 * R.array.ad_unit_ids, so id() is the placement number manager.AdManager takes.
 */
public enum AdPlacement {
    SPLASH,
    INTERSTITIAL,
    LAUNCH;

    public int id() {
        return GuideType.values().length + ordinal();
    }
}
