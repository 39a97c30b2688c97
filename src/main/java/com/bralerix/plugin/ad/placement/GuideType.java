package com.bralerix.plugin.ad.placement;

/**
 * The native and banner ad placements. Callers pass ordinal() to manager.AdManager, which finds
 * each placement's unit id at that index of R.array.ad_unit_ids.
 */
public enum GuideType {
    Native_Boosting,
    Native_Boosting_Default,
    Native_Boost_done,
    Native_Boost_done_Default,
    Native_Guide_Exit,
    Native_Guide_Exit_Default,
    Native_Theme_Apply,
    Native_Theme_Apply_Default,
    Banner_main,
    Banner_main_default
}
