/*
 * Checks when the install guide is due. Shows are stored under "key_install_page_show_history" as
 * two fields joined by "|", and the second field is a time in milliseconds. The guide stays due
 * until the second recorded show, or until a day has passed since the first show. Clearing the
 * history, or storing history that cannot be read, starts the count over.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.cache.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallGuideManagerTest {

    private static void storeHistory(Context context, String history) {
        // Writes the history string directly, so the test can set times and malformed values that
        // recordShow would not produce.
        PrefsUtils.getPreferences(context).edit().putString("key_install_page_show_history", history).commit();
    }

    /** Due until the second show or until a day after the first; cleared or unreadable history starts over. */
    @Test
    public void installGuideIsDueTwiceWithinADayOfTheFirstShow() {
        Context context = RuntimeEnvironment.getApplication();
        InstallGuideManager manager = InstallGuideManager.getInstance();
        manager.clearShowHistory(context);
        assertTrue(manager.shouldShowInstallGuide(context));

        manager.recordShow(context);
        assertTrue(manager.shouldShowInstallGuide(context));
        manager.recordShow(context);
        assertFalse(manager.shouldShowInstallGuide(context));

        manager.clearShowHistory(context);
        assertTrue(manager.shouldShowInstallGuide(context));
        // One show, stamped 86400001 + 1000 ms ago, is just over a day old, so the guide is no
        // longer due even though only one show was recorded.
        storeHistory(context, "1|" + (System.currentTimeMillis() - 86400001L - 1000));
        assertFalse(manager.shouldShowInstallGuide(context));

        // "x|12" cannot be read. recordShow starts a fresh history, and after one show the guide
        // is still due.
        storeHistory(context, "x|12");
        manager.recordShow(context);
        assertTrue(manager.shouldShowInstallGuide(context));
    }
}
