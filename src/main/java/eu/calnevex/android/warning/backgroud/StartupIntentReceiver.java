/*
 * Reacts to broadcasts in two ways. An ACTION_START_APP intent cancels the notification whose id
 * is in its extras and brings the main warnings activity to the front. Any other action cancels
 * work queued under an older tag and schedules CheckForNewsWorker as unique periodic work.
 */
package eu.calnevex.android.warning.backgroud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import eu.calnevex.android.warning.WarningsMainActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class StartupIntentReceiver
        extends BroadcastReceiver {

    private static final String WORKER_ID = "FoodGuardLebensmittelwarnung";
    private static final String OLD_ID = "FgLw";

    public void onReceive(Context context, Intent intent) {
        Log.e("MYSERVICE", intent.getAction());
        if (CheckForNewsWorker.ACTION_START_APP.equals(intent.getAction())) {
            Log.e("MYSERVICE", "startApp " + intent.getClass());
            Bundle extras = intent.getExtras();
            Log.e("MYSERVICE", "Extras: " + Arrays.deepToString(extras.keySet().toArray()));
            // Falls back to id 0 when the extra is missing; the worker supplies 17.
            int notificationId = extras.getInt(CheckForNewsWorker.EXTRA_NOTIFICATION_ID, 0);
            NotificationManagerCompat.from(context).cancel(notificationId);

            Intent activityStarter = new Intent(context, WarningsMainActivity.class);
            if (context != null) {
                activityStarter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityStarter.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activityStarter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityStarter);
            }

        } else {
            // Removes work queued under the older tag so only the uniquely named chain below keeps
            // running.
            WorkManager.getInstance(context).cancelAllWorkByTag(OLD_ID);
            startService(context);
        }
    }

    void startService(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The worker runs every 30 minutes, and only while a network connection is available.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(CheckForNewsWorker.class, 30, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();

        // Because the work is unique by name, repeated broadcasts do not add duplicate chains.
        // UPDATE changes the existing work's request instead of starting a second one.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORKER_ID, ExistingPeriodicWorkPolicy.UPDATE, periodicWorkRequest);
    }
}
