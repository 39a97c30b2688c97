/*
 * Drives ThemeManager through Robolectric's package manager and secure settings: the activation
 * state goes from 1 to 2 once the chosen keyboard is installed and to 4 once it is the default
 * input method, and apply picks the first installed package of the list, else the first one, and
 * keeps it across init.
 */
package com.nordara.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.nordara.theme.core.config.ThemeConfig;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ThemeManager manager = ThemeManager.getInstance();

    /**
     * A bare PackageInfo is enough for Robolectric to report the package as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void activationStateFollowsInstallAndCurrentKeyboard() {
        manager.init(app);
        // Read before anything is installed; this package is the one installed and set as input
        // method below.
        String keyboard = manager.getKeyboardPackage(app);
        assertEquals(1, manager.getActivationResult(app).getState());

        install(keyboard);
        assertEquals(2, manager.getActivationResult(app).getState());

        // The setting holds a component name, package then '/' and class; its package part is what
        // matches the keyboard here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                keyboard + "/.LatinIME");
        ActivationResult result = manager.getActivationResult(app);
        assertEquals(4, result.getState());
        assertEquals(keyboard, result.getPackageName());
    }

    @Test
    public void applyTargetsFirstInstalledKeyboardElseFirstAndKeepsIt() {
        manager.init(app);
        List<String> downloads = Arrays.asList(ThemeConfig.THEME_KIKA, ThemeConfig.THEME_IKEY);
        manager.apply(app, downloads);
        // Neither package is installed yet, so the list's first entry is chosen.
        assertEquals(ThemeConfig.THEME_KIKA, manager.getKeyboardPackage(app));

        install(ThemeConfig.THEME_IKEY);
        manager.apply(app, downloads);
        // Read back as on the next launch, when App.onCreate calls init.
        manager.init(app);
        assertEquals(ThemeConfig.THEME_IKEY, manager.getActivationResult(app).getPackageName());
    }
}
