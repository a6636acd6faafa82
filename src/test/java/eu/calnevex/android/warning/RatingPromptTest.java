/*
 * Tests the rating dialog that WarningsMainActivity shows about three seconds after launch. Each
 * test sets two conditions first: the install age, through Robolectric's package info, and read
 * marks stored in the "foodguard_warning_read" file. Answers to the dialog land in the activity's
 * own preferences under PREF_NO_VOTING and PREF_LAST_VIEW. Those preferences persist across
 * repeated launch() calls within a test, which is what the relaunch checks rely on.
 */
package eu.calnevex.android.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest extends AppTestSupport {

    @Test
    public void promptAfterLongUseOpensStoreAndStopsPrompting() {
        installedDaysAgo(100);
        readWarnings(6);
        WarningsMainActivity activity = launch().get();
        // Installed 100 days ago with six warnings read, the prompt is expected.
        AlertDialog prompt = promptAfterThreeSeconds();
        assertEquals("Bewertung", shadowOf(prompt).getTitle().toString());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent targets this package's details page.
        assertEquals("market://details?id=eu.calnevex.android.warning", store.getDataString());
        assertTrue(prompts(activity).getBoolean(WarningsMainActivity.PREF_NO_VOTING, false));

        // A fresh activity over the same preferences, so PREF_NO_VOTING now suppresses the prompt.
        launch();
        assertNull(promptAfterThreeSeconds());
    }

    @Test
    public void laterDelaysThePromptAndNeverStopsIt() {
        installedDaysAgo(100);
        readWarnings(6);
        WarningsMainActivity activity = launch().get();
        promptAfterThreeSeconds().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Later" writes no PREF_NO_VOTING, yet the immediate relaunch below still shows no
        // prompt.
        assertFalse(prompts(activity).contains(WarningsMainActivity.PREF_NO_VOTING));

        launch();
        assertNull(promptAfterThreeSeconds());

        // Moving the last prompt 40 days back brings the prompt back, so the delay after "later"
        // is shorter than that.
        prompts(activity).edit().putLong(WarningsMainActivity.PREF_LAST_VIEW, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40)).commit();
        launch();
        // The negative button is expected to stop prompting for good.
        promptAfterThreeSeconds().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompts(activity).getBoolean(WarningsMainActivity.PREF_NO_VOTING, false));
    }

    @Test
    public void noPromptForRecentInstallOrFewReadWarnings() {
        installedDaysAgo(30);
        readWarnings(6);
        launch();
        assertNull(promptAfterThreeSeconds());

        installedDaysAgo(100);
        // Removing warning_1 leaves five read marks (warning_2 to warning_6), and with those the
        // 100-day install must still get no prompt.
        context.getSharedPreferences("foodguard_warning_read", 0).edit().remove("warning_1").commit();
        launch();
        assertNull(promptAfterThreeSeconds());
    }

    private void installedDaysAgo(int days) {
        // Overwrites firstInstallTime in Robolectric's mutable package info. For example, 100 days
        // gives now minus 8,640,000,000 ms.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    private void readWarnings(int count) {
        SharedPreferences.Editor read = context.getSharedPreferences("foodguard_warning_read", 0).edit();
        // Keys run from warning_1 to warning_count, which is the same "warning_" plus id form the
        // detail test checks as warning_106.
        for (int i = 1; i <= count; i++) {
            read.putBoolean("warning_" + i, true);
        }
        read.commit();
    }

    private static SharedPreferences prompts(WarningsMainActivity activity) {
        // getPreferences(0) is the activity's private file, separate from the default preferences
        // used by the settings.
        return activity.getPreferences(0);
    }

    private static AlertDialog promptAfterThreeSeconds() {
        // Drops any dialog from an earlier launch, so only one created during this idle counts.
        ShadowAlertDialog.reset();
        // 3100 ms passes the roughly three-second delay with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was created but is no longer showing counts as no prompt.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
