package net.valleto.common.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralerix.plugin.manager.ResidentNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

    /** SettingsActivity's switch writes through PrefUtils; the resident notification must see it. */
    @Test
    public void notificationSwitchReachesResidentNotification() {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(app, "pref_key_show_notification_tool_show", false);
        String state = ResidentNotificationManager.getInstance().buildStateString(app, "pkg", "");
        assertTrue(state, state.startsWith("pkg;false;"));
    }
}
