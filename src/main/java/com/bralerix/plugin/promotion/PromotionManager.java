package com.bralerix.plugin.promotion;

import com.bralerix.plugin.manager.App;

import net.valleto.common.util.PrefUtils;

/**
 * Keeps the record of the promotion lock on the home screen being unlocked.
 */
public class PromotionManager {

    public static final String KEY_UNLOCKED = "promotion_unlocked";

    public static void recordUnlock() {
        PrefUtils.putBoolean(App.getAppContext(), KEY_UNLOCKED, true);
    }
}
