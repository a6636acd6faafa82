/*
 * Checks the background check for new warnings and the notifications it posts, under Robolectric
 * with a WorkManager test setup. Each test starts with the notification permission granted,
 * adjusts preferences or the served warnings, and runs CheckForNewsWorker either through runCheck
 * or through the scheduled work. It then reads notification 17 and the stored LAST_ID_KEY value.
 * The last id links the runs: a check counts only warnings above it and raises it after notifying,
 * so a second run over the same data posts nothing.
 */
package eu.calnevex.android.warning.backgroud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import eu.calnevex.android.warning.AppTestSupport;
import eu.calnevex.android.warning.ApplicationState;
import eu.calnevex.android.warning.WarningsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest extends AppTestSupport {
    /**
     * Fetched once per test after the permission grant; its shadow holds the posted notifications
     * that the tests read.
     */
    private NotificationManager notificationManager;

    /**
     * Grants POST_NOTIFICATIONS before every test so the worker can post; the first test takes it
     * away again to force a permission request.
     */
    @Before
    public void allowNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    /**
     * With notifications off and the permission denied, launching the activity still creates the
     * group and all four channels, and asks for POST_NOTIFICATIONS as its first requested
     * permission.
     */
    @Test
    public void firstStartCreatesChannelsAndAsksForPermission() {
        shadowOf(notificationManager).setNotificationsEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        WarningsMainActivity activity = launch().get();

        assertNotNull(notificationManager.getNotificationChannelGroup("FOODGUARD_WARNINGS"));
        for (String channel : new String[] {CheckForNewsWorker.CHANNEL_WITH_SOUND, CheckForNewsWorker.CHANNEL_SOUND_AND_VIBRATE,
                CheckForNewsWorker.CHANNEL_VIBRATE, CheckForNewsWorker.CHANNEL_QUIET}) {
            assertNotNull(channel, notificationManager.getNotificationChannel(channel));
        }
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * With no last id stored, the check counts all six default warnings, posts the welcome text on
     * the sound channel and stores 106, the highest did, as the last id.
     */
    @Test
    public void newUserGetsWelcomeNotificationOnSoundChannel() {
        runCheck();
        Notification notification = shadowOf(notificationManager).getNotification(17);
        assertEquals("Herzlich willkommen zu Lebensmittelwarnungen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("6 ungelesenen Warnungen", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().endsWith("Aktuell sind 6 Warnungen in unserem System."));
        assertEquals(CheckForNewsWorker.CHANNEL_WITH_SOUND, notification.getChannelId());
        assertEquals(106L, PreferenceManager.getDefaultSharedPreferences(context).getLong(CheckForNewsWorker.LAST_ID_KEY, 0));
    }

    /**
     * Storing 104 leaves 105 and 106 as new, so the title counts 2 and the big text lists them
     * highest first, each followed by a blank line. Sound off with vibration on picks the vibrate
     * channel.
     */
    @Test
    public void onlyWarningsAfterLastIdCountAndSettingsPickChannel() {
        context.getSharedPreferences(CheckForNewsWorker.FILENAME_PREFRENCES, 0).edit().putLong(CheckForNewsWorker.LAST_ID_KEY, 104L).commit();
        setPreference("notificationSound", false);
        setPreference("notificationVibration", true);
        ApplicationState.setAdFree(true);
        runCheck();

        Notification notification = shadowOf(notificationManager).getNotification(17);
        assertEquals("2 neue Lebensmittelwarnungen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Salmonellen in Hähnchenbrustfilet\n\nGlassplitter in Apfelmus\n\n",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(CheckForNewsWorker.CHANNEL_VIBRATE, notification.getChannelId());
        assertEquals(106L, PreferenceManager.getDefaultSharedPreferences(context).getLong(CheckForNewsWorker.LAST_ID_KEY, 0));

        // After cancelAll, a second run sees last id 106 and nothing newer, so no notification is
        // posted again.
        notificationManager.cancelAll();
        runCheck();
        assertNull(shadowOf(notificationManager).getNotification(17));
    }

    /**
     * Warning 300 is above the stored 200 but has notify false, so nothing is posted and the last
     * id stays 200 instead of moving to 300.
     */
    @Test
    public void newWarningsWithoutNotifyFlagKeepLastId() throws Exception {
        serveWarnings("[{\"did\": 300, \"notify\": false, \"intro\": \"Ohne Meldung\"}, {\"did\": 200, \"notify\": true, \"intro\": \"Alt\"}]");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(CheckForNewsWorker.LAST_ID_KEY, 200L).commit();
        runCheck();
        assertNull(shadowOf(notificationManager).getNotification(17));
        assertEquals(200L, PreferenceManager.getDefaultSharedPreferences(context).getLong(CheckForNewsWorker.LAST_ID_KEY, 0));
    }

    /**
     * A boot broadcast must enqueue exactly one periodic unique work with a 30 minute interval.
     * Idling the main looper lets the receiver run before the work is queried.
     */
    @Test
    public void bootSchedulesCheckEveryThirtyMinutes() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("FoodGuardLebensmittelwarnung").get();
        assertEquals(1, work.size());
        assertEquals(TimeUnit.MINUTES.toMillis(30), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());

        // The test driver marks the constraints and the period delay as met, which runs the
        // worker. The notification then appears asynchronously, hence the poll.
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.get(0).getId());
        WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(work.get(0).getId());
        waitUntil(() -> shadowOf(notificationManager).getNotification(17) != null);
    }

    /**
     * With notificationDeleteAfterClick on, the notification carries FLAG_AUTO_CANCEL and its
     * content intent opens WarningsMainActivity. Starting the activity from that intent removes
     * notification 17.
     */
    @Test
    public void tappingNotificationOpensAppAndClearsIt() {
        setPreference("notificationDeleteAfterClick", true);
        runCheck();
        Notification notification = shadowOf(notificationManager).getNotification(17);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WarningsMainActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(WarningsMainActivity.class, tapped).setup();
        assertNull(shadowOf(notificationManager).getNotification(17));
    }

    /**
     * Sends ACTION_START_APP with the notification id straight to StartupIntentReceiver. The
     * receiver must cancel that notification and start the main activity with REORDER_TO_FRONT, so
     * an open instance is brought forward rather than stacked again.
     */
    @Test
    public void startAppActionClearsNotificationAndBringsAppToFront() {
        runCheck();
        Intent startApp = new Intent(CheckForNewsWorker.ACTION_START_APP).putExtra(CheckForNewsWorker.EXTRA_NOTIFICATION_ID, 17);
        new StartupIntentReceiver().onReceive(context, startApp);

        assertNull(shadowOf(notificationManager).getNotification(17));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WarningsMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    /**
     * Builds the worker and calls doWork directly on this thread, so the posted notification and
     * the stored id are in place when the call returns; the returned result is not checked.
     */
    private void runCheck() {
        TestWorkerBuilder.from(context, CheckForNewsWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
    }
}
