/*
 * Runs the warnings screen. It swaps a list fragment and a detail fragment inside one container,
 * and fetches the list and single details on background tasks that report back through the
 * callback interfaces this activity implements. The list path is onResume or reload, then
 * loadWarnings, then MyDownloadTask, then warningsLoaded. Choosing an item runs loadWarning, then
 * MyDetailDownloadTask, then onWarningDetailsLoaded, which shows the detail fragment, and back
 * navigation reverses this from the cached collection. The activity also sets up notification
 * channels, keeps a full-screen ad that is reloaded whenever details open, asks for a rating after
 * enough use, and restarts itself when the theme preference changes.
 */
package eu.calnevex.android.warning;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.common.collect.Lists;

import eu.calnevex.android.base.WarningsBaseActivity;
import eu.calnevex.android.warning.backgroud.StartupIntentReceiver;
import eu.calnevex.android.warning.ui.AboutActivity;
import eu.calnevex.android.warning.ui.help.HelpActivity;
import eu.calnevex.android.warning.ui.warningsmain.WarningsMainFragment;
import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;
import eu.calnevex.foodguard.web.vo.dto.WarningDTO;

import java.util.Collection;
import java.util.List;

public class WarningsMainActivity extends WarningsBaseActivity implements OnWarningsLoaded, LoadWarningDetailListener, OnWarningDetailsLoaded {
    /**
     * Request code passed by showPrefs and matched in onActivityResult to re-check the theme after
     * settings close.
     */
    private static final int REQUEST_CODE_SETTINGS = 1;
    /**
     * Tags used to find the current list or detail fragment in the container; every replace call
     * reuses the same tag, so at most one of each is present at a time.
     */
    private static final String WARNINGS_FRAGMENT = "FRAGMENT_WARNINGS";
    private static final String DETAILS_FRAGMENT = "FRAGMENT_WARNING_DETAILS";
    /**
     * Both durations are milliseconds, since checkInstallationDate compares them with differences
     * of System.currentTimeMillis values: the first is the minimum install age before a rating
     * prompt, the second the minimum gap between two prompts.
     */
    public static final long DURATION_SINCE_INSTALLATION = 7884000000L;
    public static final long SHOW_VOTE_DIALOG_AGAIN_AFTER = 2628000000L;
    /**
     * Keys in this activity's own preferences (getPreferences), not the global ones:
     * PREF_NO_VOTING is set once the user taps OK or "Nie" and stops all further prompts, while
     * PREF_LAST_VIEW holds when a prompt was last scheduled.
     */
    public static final String PREF_NO_VOTING = "noVoteDialogAgain";
    public static final String PREF_LAST_VIEW = "lastView";

    /**
     * List scroll state and filter text captured when a detail is opened, then handed to the new
     * list fragment by showListFragment so that returning keeps position and filter.
     */
    private Parcelable recyclerViewState;
    private String filterString;

    /**
     * Most recently loaded detail; the share menu item acts only once this is set.
     */
    private WarningDTO lastWarning;
    /**
     * Held only in memory, so it starts at 0 in every new activity instance.
     */
    private long lastCheck;
    /**
     * Theme in effect when this instance was created; onActivityResult compares it with the
     * preference to decide whether to restart.
     */
    private boolean darkTheme = false;

    private ProgressBar progressBar;
    /**
     * Last non-empty list result, replayed by onBackPressed to avoid a new download; empty or
     * failed loads never overwrite it.
     */
    private Collection<MinimalWarningDTO> warnings;
    /**
     * Ready-to-show interstitial, or null while loading, after a failure, or once it has been
     * shown and dismissed.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Runs on the main thread, called from MyDownloadTask.onPostExecute and from onBackPressed. A
     * null collection means both download attempts failed, and an empty one means no warnings were
     * found; each case gets its own error text in the fragment. Only a non-empty result is cached,
     * and the fragment is updated only while it is visible.
     */
    @Override
    public void warningsLoaded(final Collection<MinimalWarningDTO> warnings) {
        updateProgressBar(false);
        // update UI with warnings
        WarningsMainFragment fragment = (WarningsMainFragment) getSupportFragmentManager().findFragmentByTag(WARNINGS_FRAGMENT);
        // When the detail fragment occupies the container, no list fragment is found by tag, so
        // the result is dropped, including the cache update.
        if (fragment != null && !fragment.isDetached()) {
            if (warnings == null) {
                fragment.setError("Es ist ein Fehler beim Laden der Warnungen aufgetreten. Bitte prüfen Sie Ihre Internetverbindung und versuchen Sie es später nochmal.");
            } else {
                if (warnings.isEmpty()) {
                    fragment.setError("Es konnten keine Warnungen gefunden werden.");
                } else {
                    this.warnings = warnings;
                    if (fragment.isVisible()) {
                        fragment.updateWarnings(warnings);
                    }
                }
            }
        }
    }

    /**
     * Plain accessors for the in-memory last-check timestamp; nothing in this class reads it
     * itself.
     */
    @Override
    public long getLastCheck() {
        return lastCheck;
    }

    @Override
    public void updateLastCheck(final long currentTimeMillis) {
        this.lastCheck = currentTimeMillis;
    }

    /**
     * Can be called from any thread. On the main thread it changes visibility directly; elsewhere
     * it posts the same change with runOnUiThread, because views may only be touched on the UI
     * thread. It does nothing until onCreate has looked up the bar.
     */
    protected void updateProgressBar(final boolean show) {
        if (progressBar != null) {
            if (Looper.getMainLooper().isCurrentThread()) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Called when a list item is chosen. The list state and filter are saved first so that
     * showListFragment can restore them after the detail closes; the download result arrives in
     * onWarningDetailsLoaded.
     */
    @Override
    public void loadWarning(final MinimalWarningDTO warningDTO, final Parcelable recyclerViewState, final String filterString) {
        this.updateProgressBar(true);
        this.recyclerViewState = recyclerViewState;
        this.filterString = filterString;
        new MyDetailDownloadTask(this).execute(warningDTO);
    }

    /**
     * On API 28 and above, the channel group serves as a marker. When the group is absent, the
     * group and four channels (sound, sound plus vibration, vibration only, quiet) are created and
     * two earlier channel ids are deleted; when it is present, nothing changes. On API 33 and
     * above, it also requests the notification permission if notifications are off.
     */
    private void createNotificationGroupAndChannels() {
        // Register the channels with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = getSystemService(NotificationManager.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // API 28 - android 9
            if (notificationManager.getNotificationChannelGroup("FOODGUARD_WARNINGS") == null) {
                final String groupId = "FOODGUARD_WARNINGS";
                NotificationChannelGroup notificationGroup = new NotificationChannelGroup(groupId, "Lebensmittelwarnungen");
                // API 28 - android 9
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    notificationGroup.setDescription("Lebensmittelwarnungen - Bleibt informiert!");
                }
                notificationManager.createNotificationChannelGroup(notificationGroup);


                // Vibration pattern of alternating wait and vibrate times in milliseconds,
                // beginning with a wait; equal 500 values give an even on/off pulse. Both
                // vibrating channels share it.
                long[] mVibratePattern = {500, 500, 500, 500, 500, 500, 500, 500, 500};

                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final String DEFAULT_CHANNEL_ID_SOUND = "FOODGUARD_WARNINGS_SOUND";
                // Channels are identified by id, so a channel with a different id is a separate
                // channel; the deletions below remove the two earlier ids once these exist.
                NotificationChannel defaultChanel = new NotificationChannel(DEFAULT_CHANNEL_ID_SOUND,
                        "Mit sound", NotificationManager.IMPORTANCE_DEFAULT);
                defaultChanel.setSound(sound, new AudioAttributes.Builder().build());
                defaultChanel.setGroup(groupId);

                final String DEFAULT_CHANNEL_ID_SOUND_AND_VIBRATE = "FOODGUARD_WARNINGS_SOUND_AND_VIBRATE";
                NotificationChannel channelSoundAndVibrate = new NotificationChannel(DEFAULT_CHANNEL_ID_SOUND_AND_VIBRATE,
                        "Mit Sound und Vibration", NotificationManager.IMPORTANCE_DEFAULT);
                channelSoundAndVibrate.setSound(sound, new AudioAttributes.Builder().build());
                channelSoundAndVibrate.setVibrationPattern(mVibratePattern);
                channelSoundAndVibrate.enableVibration(true);
                channelSoundAndVibrate.setGroup(groupId);

                final String DEFAULT_CHANNEL_ID_VIBRATE = "FOODGUARD_WARNINGS_VIBRATE_NEW";
                NotificationChannel channelVibrate = new NotificationChannel(DEFAULT_CHANNEL_ID_VIBRATE,
                        "Mit Vibration", NotificationManager.IMPORTANCE_DEFAULT);
                // Passing a null sound and null attributes makes this channel silent while it
                // still vibrates.
                channelVibrate.setSound(null, null);
                channelVibrate.setVibrationPattern(mVibratePattern);
                channelVibrate.enableVibration(true);
                channelVibrate.setGroup(groupId);

                final String DEFAULT_CHANNEL_ID_SILENT = "FOODGUARD_WARNINGS_QUIET";
                // IMPORTANCE_LOW posts without sound, and vibration and lights are also switched
                // off explicitly.
                NotificationChannel channelQuiet = new NotificationChannel(DEFAULT_CHANNEL_ID_SILENT,
                        "Leise", NotificationManager.IMPORTANCE_LOW);
                channelQuiet.enableVibration(false);
                channelQuiet.enableLights(false);
                channelQuiet.setGroup(groupId);

                // Guava's Lists.asList puts the first channel before the array elements, so all
                // four channels are registered in one call.
                notificationManager.createNotificationChannels(Lists.asList(defaultChanel, new NotificationChannel[]{channelSoundAndVibrate, channelVibrate, channelQuiet}));

                // delete old notification channels
                if (notificationManager.getNotificationChannel("FOODGUARD_WARNINGS") != null) {
                    notificationManager.deleteNotificationChannel("FOODGUARD_WARNINGS"); // the old default channel id
                }
                if (notificationManager.getNotificationChannel("FOODGUARD_WARNINGS_VIBRATE") != null) {
                    notificationManager.deleteNotificationChannel("FOODGUARD_WARNINGS_VIBRATE"); // the old vibrate channel id
                }
            } else {
                // Group already present, so the channels are left untouched.
                Log.e("LW", "Channels already setup");
            }
        } else {
            // Below API 28, a single channel is used whose id equals the group id, with vibration
            // and lights off.
            if (notificationManager.getNotificationChannel("FOODGUARD_WARNINGS") == null) {
                final String groupId = "FOODGUARD_WARNINGS";
                NotificationChannelGroup notificationGroup = new NotificationChannelGroup(groupId, "Lebensmittelwarnungen");
                notificationManager.createNotificationChannelGroup(notificationGroup);

                String name = "Lebensmittewarnungen";
                final String DEFAULT_CHANNEL_ID = groupId;
                NotificationChannel defaultChanel = new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

                defaultChanel.enableVibration(false);
                defaultChanel.enableLights(false);
                defaultChanel.setGroup(groupId);
                notificationManager.createNotificationChannel(defaultChanel);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Context context = getApplicationContext();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean notificationsAllowed = nm.areNotificationsEnabled();
            if (!notificationsAllowed) {
                // registerForActivityResult must be called before the activity is started, which
                // holds because this method is reached only from onCreate. The callback ignores
                // the answer, so a refusal changes nothing here.
                ActivityResultLauncher<String> requestPermissionLauncher =
                        registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                        });
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Reads from the default shared preferences file, the same one MyDownloadTask reads the
     * notifications flag from.
     */
    private boolean isDarkThemeActivatedInPrefs() {
        return getGlobalSharedPreferences().getBoolean("darkTheme", false);
    }

    /**
     * Opens the app-wide default preferences by name rather than through getPreferences, which
     * would return a file private to this activity.
     */
    private SharedPreferences getGlobalSharedPreferences() {
        return getApplicationContext().getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(getApplicationContext()), MODE_PRIVATE);
    }

    /**
     * Must run before super.onCreate and setContentView for the theme to apply to the inflated
     * views.
     */
    private void setCorrectTheme(final boolean darkTheme) {
        if (darkTheme) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
    }

    /**
     * Requests a new interstitial and stores it once loaded. The full-screen callback clears the
     * reference when the ad is dismissed or fails to show, so each loaded ad is shown at most once
     * by viewVideo. A failed load also leaves the field null, and within this class only another
     * call to this method brings a new ad.
     */
    void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.video_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("MAIN", "onAdLoaded");

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d("MAIN", "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d("MAIN", "Ad dismissed fullscreen content.");
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e("MAIN", "Ad failed to show fullscreen content.");
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d("MAIN", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("MAIN", "Ad showed fullscreen content.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("MAIN", loadAdError.toString());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Order matters here. The theme is chosen before super.onCreate, the notification extra is
     * handled before the layout is set, and the list fragment is added only on a fresh start,
     * because on recreation the fragment manager restores the previous fragment itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        darkTheme = isDarkThemeActivatedInPrefs();
        setCorrectTheme(darkTheme);
        super.onCreate(savedInstanceState);
        Log.e("MAIN", "onCreate");

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadAd();

        Intent intent = getIntent();
        if (intent != null) {
            // A non-zero "extraId" is treated as a notification id to cancel when the
            // "notificationDeleteAfterClick" preference is on; 0, the default when the extra is
            // absent, skips this.
            int mNotificationId = intent.getIntExtra("extraId", 0);
            if (mNotificationId != 0) {
                SharedPreferences defaultSharedPreferences = getApplicationContext().getSharedPreferences(
                        PreferenceManager.getDefaultSharedPreferencesName(getApplicationContext()), MODE_PRIVATE);
                Boolean deleteAfterClick = defaultSharedPreferences.getBoolean("notificationDeleteAfterClick", false);
                if (Boolean.TRUE.equals(deleteAfterClick)) {
                    NotificationManagerCompat.from(getApplicationContext()).cancel(mNotificationId);
                }
            }
        }

        createNotificationGroupAndChannels();

        setContentView(R.layout.warnings_main_activity);

        if (savedInstanceState == null) {
            showListFragment();
        }
        // Looked up after setContentView; until this point updateProgressBar ignores calls.
        progressBar = findViewById(R.id.progressbar);

        // Explicit broadcast to StartupIntentReceiver, sent on each creation of this activity.
        Intent broadcastIntent = new Intent(this, StartupIntentReceiver.class);
        broadcastIntent.setAction("MyAction");
        sendBroadcast(broadcastIntent);
        // Runs last, after the UI is in place, since it may post a dialog.
        checkInstallationDate();
    }

    /**
     * Schedules the rating dialog only when all of these hold: the user has not opted out, the
     * install is older than DURATION_SINCE_INSTALLATION, the last prompt is absent or older than
     * SHOW_VOTE_DIALOG_AGAIN_AFTER, and the "foodguard_warning_read" preferences hold more than
     * five entries. Example: installed 8,000,000,000 ms ago, never prompted, 6 read entries, so
     * the dialog appears 3000 ms later.
     */
    void checkInstallationDate() {
        final SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        if (!sharedPreferences.contains(PREF_NO_VOTING)) {

            long installationDate = getInstallationDate();
            long nowMillis = System.currentTimeMillis();
            // If the install time could not be read, it is 0, so the duration equals the current
            // epoch time and passes the age check.
            long duration = nowMillis - installationDate;

            if (duration > DURATION_SINCE_INSTALLATION) {
                boolean loadedPreviousView = false;
                boolean consideredAllreadyAgain = false;

                if (sharedPreferences.contains(PREF_LAST_VIEW)) {
                    loadedPreviousView = true;
                    long lastShownTime = sharedPreferences.getLong(PREF_LAST_VIEW, 0);
                    long sinceLastView = nowMillis - lastShownTime;
                    if (sinceLastView > SHOW_VOTE_DIALOG_AGAIN_AFTER) {
                        consideredAllreadyAgain = true;
                    }
                }

                // True when no prompt was ever recorded, or when the last one is old enough.
                if (!loadedPreviousView || consideredAllreadyAgain) {
                    SharedPreferences readPrefs = getSharedPreferences("foodguard_warning_read", MODE_PRIVATE);
                    if (readPrefs != null && readPrefs.getAll().size() > 5) {
                        // The Handler is bound to the current thread's looper, the main one when
                        // called from onCreate, so the dialog is built on the UI thread after 3000
                        // ms. isFinishing prevents showing it on an activity that closed in the
                        // meantime.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                // The timestamp is written before the dialog is shown, so even a
                                // skipped or postponed dialog counts as a prompt and restarts the
                                // wait.
                                sharedPreferences.edit().putLong(PREF_LAST_VIEW, System.currentTimeMillis()).commit();

                                AlertDialog alert = new AlertDialog.Builder(WarningsMainActivity.this).create();
                                alert.setTitle("Bewertung");
                                alert.setMessage("Hallo! Bitte entschuldige die Störung. Wenn dir unsere App gefällt, würden wir uns über eine gute Bewertung im App-Store freuen!");
                                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String packageName = getPackageName();
                                        try {
                                            // Tries the store app's market scheme first; if no
                                            // activity handles it, the exception falls back to the
                                            // web page. In either case the finally block stops
                                            // future prompts.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                        } catch (Exception e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                        } finally {
                                            sharedPreferences.edit().putBoolean(PREF_NO_VOTING, Boolean.TRUE).commit();
                                        }
                                    }
                                });
                                // "Nie" stops future prompts permanently, while "Später" only
                                // dismisses the dialog, leaving PREF_LAST_VIEW to delay the next
                                // one.
                                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Nie", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        sharedPreferences.edit().putBoolean(PREF_NO_VOTING, Boolean.TRUE).commit();
                                    }
                                });
                                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Später", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                if (!isFinishing()) {
                                    alert.show();
                                }
                            }
                        }, 3000);
                    }
                }
            }
        }
    }

    /**
     * Returns the first-install time from the package manager, or 0 if the app's own package
     * cannot be found.
     */
    long getInstallationDate() {
        long installTimeMillis = 0;
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            installTimeMillis = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installTimeMillis;
    }

    /**
     * Replaces whatever is in the container, including a detail fragment, with a new list built
     * from the saved scroll state and filter. commitNow makes the fragment present immediately, so
     * a following warningsLoaded call can find it by tag.
     */
    protected void showListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = WarningsMainFragment.newInstance(this.recyclerViewState, filterString);
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, WARNINGS_FRAGMENT).commitNow();
    }

    /**
     * Reloads the list every time the activity returns to the foreground, not only on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWarnings();
    }

    //==============================================================================================
    // Options Menu
    //==============================================================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns true for every handled item so the event is consumed; other ids go to the
     * superclass. The home entry behaves like the back key, which closes the detail view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.e("WA", "home - button pressed");
                onBackPressed();
                return true;
            case R.id.about:
                showAbout();
                return true;
            case R.id.help:
                showHelp();
                return true;
            case R.id.reload:
                loadWarnings();
                return true;
            case R.id.settings:
                showPrefs();
                return true;
            // Does nothing until a detail has been loaded; the shared text combines the intro with
            // a web address built from the warning's did.
            case R.id.share: {
                if (lastWarning != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TITLE, lastWarning.getIntro());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, lastWarning.getIntro() + " - http://de.foodguard.example/products/warnings/" + lastWarning.getDid());
                    sendIntent.setType("text/plain");
                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    startActivity(shareIntent);
                }
                return true;
            }
            case R.id.support:
                showSupport();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showHelp() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    protected void showSupport() {
        this.showPurchaseDialog();
    }

    protected void showAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Started for a result so that onActivityResult can compare the theme preference afterwards.
     */
    protected void showPrefs() {
        startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_CODE_SETTINGS, null);
    }

    //==============================================================================================
    // Util
    //==============================================================================================

    protected void loadWarnings() {
        // Each call creates a new task, since an AsyncTask instance can execute only once.
        this.updateProgressBar(true);
        new MyDownloadTask(this, this, getGlobalSharedPreferences()).execute();
    }

    /**
     * On success, it remembers the warning for sharing, enables the up arrow, loads a fresh
     * interstitial and replaces the list with the detail fragment. On null, the list stays in
     * place and a toast is shown.
     */
    @Override
    public void onWarningDetailsLoaded(WarningDTO warning) {
        this.updateProgressBar(false);

        if (warning != null) {
            this.lastWarning = warning;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // (re-)load interstitial
            loadAd();

            // show warning detail
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = WarningDetailFragment.newInstance(warning);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, DETAILS_FRAGMENT).commitNow();
        } else {
            Toast.makeText(this, "Es ist ein Fehler beim Laden der Details aufgetreten. Bitte prüfen Sie Ihre Internetverbindung und " +
                    "versuchen Sie es später erneut.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static nested class, so it reaches the activity only through its explicit fields.
     * doInBackground runs off the main thread, and onPostExecute runs on it, handing the result to
     * the callback.
     */
    public static class MyDownloadTask extends AsyncTask<Void, Void, Collection<MinimalWarningDTO>> {
        final Activity context;
        final OnWarningsLoaded callback;
        final SharedPreferences globalSharedPref;

        public MyDownloadTask(final Activity context, final OnWarningsLoaded callback, final SharedPreferences globalSharedPref) {
            this.context = context;
            this.callback = callback;
            this.globalSharedPref = globalSharedPref;
        }

        @Override
        protected Collection<MinimalWarningDTO> doInBackground(final Void... params) {
            GetWarningsFromInternetCommand getWarningsCommand = new GetWarningsFromInternetCommand(context, globalSharedPref.getBoolean("notifications", Boolean.TRUE), callback);
            final List<MinimalWarningDTO> warnings = getWarningsCommand.getWarnings();
            // A null result triggers exactly one retry with getWarnings(true). If that is also
            // null, a toast is posted through runOnUiThread because the worker thread cannot show
            // it, and null still reaches the callback.
            if (warnings == null) {
                // retry once
                List<MinimalWarningDTO> bucketWarnings = getWarningsCommand.getWarnings(true);

                if (bucketWarnings == null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyDownloadTask.this.context, "Es ist ein Fehler bei der Kommunikation aufgetreten.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return bucketWarnings;
            }
            return warnings;
        }

        @Override
        protected void onPostExecute(final Collection<MinimalWarningDTO> warnings) {
            super.onPostExecute(warnings);
            this.callback.warningsLoaded(warnings);
        }
    }

    /**
     * Only warnings[0] is used, so exactly one item must be passed to execute; a null result is
     * passed to the callback unchanged.
     */
    public static class MyDetailDownloadTask extends AsyncTask<MinimalWarningDTO, Void, WarningDTO> {
        final OnWarningDetailsLoaded callback;

        public MyDetailDownloadTask(final OnWarningDetailsLoaded callback) {
            this.callback = callback;
        }

        @Override
        protected WarningDTO doInBackground(final MinimalWarningDTO... warnings) {
            GetWarningDetailsFromInternetCommand getWarningsCommand = new GetWarningDetailsFromInternetCommand("asdb", warnings[0]);
            return getWarningsCommand.getWarning();
        }

        @Override
        protected void onPostExecute(final WarningDTO warning) {
            super.onPostExecute(warning);
            this.callback.onWarningDetailsLoaded(warning);
        }
    }

    /**
     * Shows the interstitial only if one is loaded; otherwise it logs and returns without starting
     * a load.
     */
    public void viewVideo(View view) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * When the detail fragment is showing, back returns to the list instead of leaving. The list
     * fragment is rebuilt, then filled from the cached collection, or by a new download if there
     * is no cache, and the up arrow is hidden. Otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Fragment detailFragment = getSupportFragmentManager().findFragmentByTag(DETAILS_FRAGMENT);
        if (detailFragment instanceof WarningDetailFragment && detailFragment.isVisible()) {
            showListFragment();
            // load warnings from RAM
            if (warnings != null) {
                warningsLoaded(warnings);
            } else {
                // load warnings anyway
                loadWarnings();
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After settings close, compares the current theme preference with the one this instance was
     * created with. Only a change starts a new WarningsMainActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * whose onCreate then reads the preference and applies the theme.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTINGS) {
            boolean darkTheme = isDarkThemeActivatedInPrefs();
            if (this.darkTheme != darkTheme) {
                Log.i("LW", "recreate Activity!");
                setCorrectTheme(darkTheme);
                final Intent mStartActivity = new Intent(this, WarningsMainActivity.class);
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        }
    }
}
