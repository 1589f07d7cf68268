/*
 * Tests the settings screen under Robolectric: each test opens it from the main menu and drives
 * its preferences, checking the outcome through Utils.getUserSettings or the activities it starts.
 * List choices go through choose, which calls the change listener first and stores the value only
 * when the listener accepts it, as the list dialog does. Text sizes are checked by writing the
 * stored option straight into the default shared preferences, once in the default configuration
 * and once in a sw600dp one.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.preference.ListPreference;

import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.common.Utils;
import com.learning.esllearning.fragment._SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {

    private _SettingFragment openSettings(MainActivity activity) {
        selectMenu(activity, R.id.menu_settings);
        // The fragment is taken from the R.id.content container after the menu selection; the cast
        // fails if another fragment is shown there.
        return (_SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** What the list dialog does when the learner picks a value. */
    private static boolean choose(_SettingFragment settings, String key, String value) {
        ListPreference preference = (ListPreference) settings.findPreference(key);
        // A false from the listener means the change is refused, and the value stays unstored.
        if (!preference.callChangeListener(value)) {
            return false;
        }
        preference.setValue(value);
        return true;
    }

    @Test
    public void settingsChangeTheUserSettings() {
        MainActivity activity = startApp();
        _SettingFragment settings = openSettings(activity);

        settings.findPreference("example_switch").performClick();
        assertTrue(Utils.getUserSettings().isAutoScroll());
        // The switch's summary shows its new state as text.
        assertEquals("true", settings.findPreference("example_switch").getSummary().toString());

        assertTrue(choose(settings, "example_list", "2"));
        // Option "2" is the large size, 16 on a phone, as textSizesOnAPhone also expects.
        assertEquals(16, Utils.getUserSettings().getTextSize());
        assertEquals("Large", settings.findPreference("example_list").getSummary().toString());

        // Sync source 1 is refused until the storage write permission is granted, and the stored
        // source stays 0.
        assertFalse(choose(settings, "sync_data", "1"));
        assertEquals(0, Utils.getUserSettings().getSyncSource());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(choose(settings, "sync_data", "1"));
        assertEquals(1, Utils.getUserSettings().getSyncSource());
    }

    @Test
    public void shareRateAndFeedbackOpenTheirPages() {
        MainActivity activity = startApp();
        _SettingFragment settings = openSettings(activity);

        settings.findPreference("Share").performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share text is wrapped in a chooser intent; the inner intent's text must end with the
        // app's package id.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.learning.esllearning"));

        settings.findPreference("Rate").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=com.learning.esllearning"));

        settings.findPreference("Feedback").performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mailto:"));
    }

    private static void assertTextSizes(int small, int medium, int large, int unset) {
        int[] expected = {small, medium, large};
        for (int option = 0; option < 3; option++) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("example_list", "" + option).commit();
            assertEquals(expected[option], Utils.getUserSettings().getTextSize());
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("example_list").commit();
        assertEquals(unset, Utils.getUserSettings().getTextSize());
    }

    @Test
    public void textSizesOnAPhone() {
        assertTextSizes(12, 14, 16, 14);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void textSizesOnATablet() {
        assertTextSizes(18, 20, 22, 20);
    }
}
