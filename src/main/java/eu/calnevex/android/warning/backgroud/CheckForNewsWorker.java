/*
 * Checks for food warnings newer than the last one seen and posts a single notification about
 * them. Each run fetches all warnings and compares their ids with a stored last id, read from the
 * default preferences or, if absent there, from an older preferences file. When a new warning has
 * its notify flag set, the highest id is saved, and a notification is built if the user allows it.
 * Its text, sound, vibration and extras depend on the ad-free state, on whether every warning is
 * new, and on the user's notification settings.
 */
package eu.calnevex.android.warning.backgroud;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import eu.calnevex.android.warning.ApplicationState;
import eu.calnevex.android.warning.GetWarningsFromInternetCommand;
import eu.calnevex.android.warning.R;
import eu.calnevex.android.warning.WarningsMainActivity;
import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CheckForNewsWorker extends Worker {
    /**
     * Name of the older preferences file, only read as a fallback when the default preferences
     * hold no last id.
     */
    public static final String FILENAME_PREFRENCES = "foodguardWarnings";
    public static final String LAST_ID_KEY = "lastId";
    /**
     * Intent extra carrying the notification id; StartupIntentReceiver reads this key to cancel
     * the notification.
     */
    public static final String EXTRA_NOTIFICATION_ID = "extraId";

    public static final String CHANNEL_ID = "FOODGUARD_WARNINGS";
    public static final String GROUP_ID = "FOODGUARD_WARNINGS";
    public static final String ACTION_START_APP = "START_APP";

    /**
     * Four channel ids, one per sound/vibration combination chosen in doWork.
     */
    public static final String CHANNEL_QUIET = CHANNEL_ID + "_QUIET";
    public static final String CHANNEL_WITH_SOUND = CHANNEL_ID + "_SOUND";
    public static final String CHANNEL_VIBRATE = CHANNEL_ID + "_VIBRATE_NEW";
    public static final String CHANNEL_OLD_VIBRATE = CHANNEL_ID + "_VIBRATE";
    public static final String CHANNEL_SOUND_AND_VIBRATE = CHANNEL_ID + "_SOUND_AND_VIBRATE";

    private long creation;

    public CheckForNewsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        creation = System.currentTimeMillis();
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean adfree = ApplicationState.isAdFree();
        Log.e("MYSERVICE", "Check for warnings " + adfree);
        GetWarningsFromInternetCommand getWarningsFromInternetCommand = new GetWarningsFromInternetCommand(getApplicationContext(), false, null);

        // A null list skips all processing, so the stored last id stays unchanged and the run
        // still reports success.
        List<MinimalWarningDTO> allWarnings = getWarningsFromInternetCommand.getWarnings();

        if (allWarnings != null) {
            // The default preferences file holds both the user's notification settings and the
            // saved last id.
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(getApplicationContext()), Context.MODE_PRIVATE);

            long lastId = mPrefs.getLong(LAST_ID_KEY, 0L);

            // getLong returns 0 when the key was never written, so 0 means no id has been stored
            // yet.
            if (lastId == 0L) {
                // fall back to the id stored in the old preferences file
                lastId = getApplicationContext().getSharedPreferences(FILENAME_PREFRENCES, Context.MODE_PRIVATE).getLong(LAST_ID_KEY, 0L);
            }

            long finalLastId = lastId;
            // Keeps only warnings with an id above the stored one: with lastId 120 and ids 118,
            // 121, 125, the new warnings are 121 and 125.
            List<MinimalWarningDTO> filteredNewWarnings = allWarnings.stream().filter(e -> finalLastId < e.getDid()).collect(Collectors.toList());
            // The comparator is reversed, so min returns the warning with the highest id over all
            // warnings, 125 in the example; it is empty only when the fetched list is empty.
            Optional<MinimalWarningDTO> maxId = allWarnings.stream().min((e1, e2) -> e2.getDid().compareTo(e1.getDid()));

            Boolean foundNotification = false;

            if (maxId.isPresent()) {
                // The loop stops at the first new warning with notify set. If no new warning has
                // it, the last id is not advanced and the same warnings are checked again on the
                // next run.
                for (int i = 0; i < filteredNewWarnings.size() && foundNotification == false; i++) {
                    if (filteredNewWarnings.get(i).isNotify()) {
                        foundNotification = true;
                    }
                }

                if (foundNotification) {
                    SharedPreferences.Editor editPrefs = mPrefs.edit();
                    // The id is saved before the notifications preference is checked, so warnings
                    // seen while notifications are off are never announced later.
                    editPrefs.putLong(LAST_ID_KEY, maxId.get().getDid());
                    editPrefs.apply();

                    Boolean showNotification = mPrefs.getBoolean("notifications", true);

                    if (Boolean.TRUE.equals(showNotification)) {
                        Intent intent = new Intent(getApplicationContext(), WarningsMainActivity.class);

                        intent.setAction(ACTION_START_APP);
                        // 17 matches the notification id posted below, so code reading this extra
                        // cancels this notification.
                        intent.putExtra(EXTRA_NOTIFICATION_ID, 17);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent
                        // with request code 0, and recent Android versions require a mutability
                        // flag such as FLAG_IMMUTABLE.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                        StringBuffer stringBuffer = new StringBuffer();
                        String notificationTitle = "Lebensmittelwarnung";
                        String notificationText = "Es gibt neue Lebensmittelwarnungen.";
                        // Without ad-free, only a generic title and text are shown. With it, the
                        // title carries the count and the text carries the newest warning's intro
                        // and creation time.
                        if (adfree) {
                            notificationTitle = filteredNewWarnings.size() + " neue Lebensmittelwarnungen";
                            notificationText = maxId.get().getIntro() + "(" + maxId.get().getCreated() + ")";

                            // Lists the intros of up to five new warnings, newest first, each
                            // followed by a blank line. With 7 new warnings, five intros are
                            // listed and then "...".
                            filteredNewWarnings.stream().sorted((e1, e2) -> e2.getDid().compareTo(e1.getDid())).limit(5).forEach(element -> stringBuffer.append(element.getIntro()).append("\n\n"));
                            if (filteredNewWarnings.size() > 5) {
                                stringBuffer.append("...");
                            }
                        }

                        // new user
                        if (filteredNewWarnings.size() == allWarnings.size()) {
                            // All fetched warnings count as new when every id exceeds the stored
                            // one, as on a first run with lastId 0. The welcome text then replaces
                            // the title and text, and the welcome paragraph is appended after any
                            // intros already in the buffer.
                            notificationText = filteredNewWarnings.size() + " ungelesenen Warnungen";
                            stringBuffer.append("Vielen Dank für die Nutzung dieser App. Sie werden aktuell bei neuen Warnungen benachrichtigt. Sie können die Benachrichtigungen in der Anwendung abschalten. Aktuell sind ").append(filteredNewWarnings.size()).append(" Warnungen in unserem System.");
                            notificationTitle = "Herzlich willkommen zu Lebensmittelwarnungen";
                        }

                        String channelName;
                        // Sound defaults to on and vibration to off. The two settings pick one of
                        // four channels.
                        Boolean playSound = mPrefs.getBoolean("notificationSound", true);
                        if (Boolean.TRUE.equals(playSound)) {
                            Boolean vibrate = mPrefs.getBoolean("notificationVibration", false);
                            if (Boolean.TRUE.equals(vibrate)) {
                                channelName = CHANNEL_SOUND_AND_VIBRATE;
                            } else {
                                channelName = CHANNEL_WITH_SOUND;
                            }
                        } else {
                            Boolean vibrate = mPrefs.getBoolean("notificationVibration", false);
                            if (Boolean.TRUE.equals(vibrate)) {
                                channelName = CHANNEL_VIBRATE;
                            } else {
                                channelName = CHANNEL_QUIET;
                            }
                        }

                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelName)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(notificationTitle)
                                .setContentText(notificationText)
                                .setChannelId(channelName)
                                .setContentIntent(pendingIntent)
                                .setOngoing(false)
                                .addAction(R.drawable.ic_launcher, getApplicationContext().getString(R.string.button_show), pendingIntent);

                        // On Android 8 and later the channel decides the sound and vibration, so
                        // these builder settings matter mainly on older devices.
                        switch (channelName) {
                            case CHANNEL_SOUND_AND_VIBRATE: {
                                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                mBuilder.setSound(soundUri);
                                mBuilder.setSilent(false);
                                // The pattern alternates wait and vibrate times in milliseconds,
                                // starting with a wait. Nine entries give four 500 ms pulses.
                                long[] mVibratePattern = new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500};
                                mBuilder.setVibrate(mVibratePattern);
                                break;
                            }
                            case CHANNEL_WITH_SOUND: {
                                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                mBuilder.setSound(soundUri);
                                mBuilder.setSilent(false);

                                break;
                            }
                            case CHANNEL_VIBRATE: {
                                mBuilder.setSilent(false);
                                long[] mVibratePattern = new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500};
                                mBuilder.setVibrate(mVibratePattern);

                                break;
                            }
                            case CHANNEL_QUIET: {
                                mBuilder.setSound(null);
                                mBuilder.setSilent(true);

                                break;
                            }
                        }

                        // Public visibility, the badge count and the expanded intro list are given
                        // only to ad-free users.
                        if (adfree) {
                            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                            mBuilder.setNumber(filteredNewWarnings.size());
                            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(stringBuffer));
                        }

                        // new user
                        if (filteredNewWarnings.size() == allWarnings.size()) {
                            // New users also get the expanded welcome text and the count, whatever
                            // the ad-free state.
                            mBuilder.setNumber(filteredNewWarnings.size());
                            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(stringBuffer));
                        }

                        if (Boolean.TRUE.equals(mPrefs.getBoolean("notificationDeleteAfterClick", false))) {
                            mBuilder.setAutoCancel(true);
                        }

                        Notification notification = mBuilder.build();
                        Log.d("LM", notification.toString());

                        // Without the notification permission the run ends as a success without
                        // posting. The last id is already saved, so these warnings will not cause
                        // a notification later.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            // TODO: Consider calling
                            //    ActivityCompat#requestPermissions
                            // here to request the missing permissions, and then overriding
                            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                            //                                          int[] grantResults)
                            // to handle the case where the user grants the permission. See the documentation
                            // for ActivityCompat#requestPermissions for more details.
                            return Result.success();
                        }

                        // The fixed id 17 makes each posted notification replace the previous one
                        // instead of stacking.
                        notificationManager.notify(17, notification);
                    }

                }
            }

        }

        // Success is returned on every path, including a failed fetch, so WorkManager does not
        // retry and the periodic schedule simply continues.
        return Result.success();
    }
}
