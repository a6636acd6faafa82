/*
 * Tests the main menu's settings, about and help items, plus the dark-theme restart. Each menu
 * action is captured as an intent through the activity's shadow, and that intent is then built
 * into its own activity with Robolectric to inspect the screen. Theme checks compare the resolved
 * colorPrimary before and after the darkTheme preference is set.
 */
package eu.calnevex.android.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import eu.calnevex.android.warning.ui.AboutActivity;
import eu.calnevex.android.warning.ui.help.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    /**
     * Keys the settings screen must offer; a key missing from R.xml.preferences fails the first
     * test.
     */
    private static final String[] KEYS = {"notifications", "darkTheme", "furtherInformation", "hideReadEntries",
            "sizePreviewImages", "notificationSound", "notificationVibration", "notificationDeleteAfterClick"};

    @Test
    public void settingsOfferEveryPreferenceAndStoreChanges() {
        WarningsMainActivity activity = launchWithList();
        menu(activity).performIdentifierAction(R.id.settings, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // MySettingsFragment is expected in R.id.container of SettingsActivity.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        for (String key : KEYS) {
            assertNotNull(key, fragment.findPreference(key));
        }
        TwoStatePreference hideRead = fragment.findPreference("hideReadEntries");
        // Clicking a TwoStatePreference flips it and saves it to the default preferences, here
        // from the initial false to true.
        hideRead.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hideReadEntries", false));
    }

    @Test
    public void darkThemeChangeRestartsMainScreenAndEveryScreenUsesIt() {
        WarningsMainActivity activity = launchWithList();
        // The light theme's primary color, before the preference changes.
        assertEquals(0xFF2E7D32, colorPrimary(activity));
        menu(activity).performIdentifierAction(R.id.settings, 0);
        Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
        // The preference is written directly, not through the settings screen. The result then
        // comes back as RESULT_CANCELED, so the restart must depend on the stored value and not on
        // the result code.
        setPreference("darkTheme", true);
        shadowOf(activity).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarningsMainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP is expected, so the restarted main screen replaces the one already on the
        // stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Each new screen built after the change must resolve the dark primary color.
        assertEquals(0xFF212121, colorPrimary(Robolectric.buildActivity(WarningsMainActivity.class, restart).setup().get()));
        assertEquals(0xFF212121, colorPrimary(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
        assertEquals(0xFF212121, colorPrimary(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        assertEquals(0xFF212121, colorPrimary(Robolectric.buildActivity(HelpActivity.class).setup().get()));
    }

    @Test
    public void aboutItemOpensAboutScreen() {
        WarningsMainActivity activity = launchWithList();
        menu(activity).performIdentifierAction(R.id.about, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The about screen's R.id.text view shows R.string.about_text.
        assertEquals(context.getString(R.string.about_text), text(about.getWindow().getDecorView(), R.id.text));
    }

    @Test
    public void helpScreenShowsHelpFragment() {
        WarningsMainActivity activity = launchWithList();
        menu(activity).performIdentifierAction(R.id.help, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The help text sits inside a fragment, so the whole decor view is searched. isShown then
        // also checks that every ancestor is visible.
        View text = findByText(help.getWindow().getDecorView(), context.getString(R.string.help_text));
        assertNotNull(text);
        assertTrue(text.isShown());
    }

    /**
     * Passing true resolves a color reference down to its ARGB value in data.
     */
    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
