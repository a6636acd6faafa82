package eu.calnevex.android.warning;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.WarningsApiServer;

/**
 * Starts the API stand-in and does the host's part (providers, WorkManager) before each test.
 */
public abstract class AppTestSupport {
    protected Context context;

    @Before
    public void setUpHost() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WarningsApiServer.start(WarningsApiServer.DEFAULT_DATA);
        ApplicationState.setAdFree(false);
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
    }

    /**
     * Idles the main looper, letting background tasks run, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the API stand-in answer with these warnings (JSON) from now on.
     */
    protected static void serveWarnings(String json) throws Exception {
        Path data = Files.createTempDirectory("warnings");
        Files.writeString(data.resolve("warnings.json"), json);
        WarningsApiServer.start(data);
    }

    protected void setPreference(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    protected ActivityController<WarningsMainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, WarningsMainActivity.class);
        // On a device the window's first layout pass comes before any result that onResume's
        // download posts; here a slow main thread could let the result overtake it, so the
        // download starts once the activity is visible.
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ActivityController<WarningsMainActivity> controller = Robolectric.buildActivity(WarningsMainActivity.class, launcher).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        downloads.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        return controller;
    }

    /**
     * Starts the main screen as the launcher does and waits until the list is shown.
     */
    protected WarningsMainActivity launchWithList() {
        WarningsMainActivity activity = launch().get();
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0);
        return activity;
    }

    /**
     * The list, laid out tall enough to hold every row.
     */
    protected static RecyclerView list(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.warningsRecyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView;
    }

    protected static View row(Activity activity, String intro) {
        RecyclerView recyclerView = list(activity);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            TextView title = recyclerView.getChildAt(i).findViewById(R.id.title);
            if (title != null && intro.equals(title.getText().toString())) {
                return recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + intro);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The options menu as the action bar holds it, once the activity has built it.
     */
    protected static Menu menu(Activity activity) {
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        waitUntil(() -> actionBar.getMenu().findItem(R.id.reload) != null);
        return actionBar.getMenu();
    }

    /**
     * Taps the row's title and waits until the detail has loaded its product, if it has one.
     */
    protected static View openDetail(WarningsMainActivity activity, String intro) {
        menu(activity);
        row(activity, intro).findViewById(R.id.title).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_WARNING_DETAILS") != null);
        View detail = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_WARNING_DETAILS").requireView();
        // the picture is chosen once the product has loaded, as a user waits for it
        View picture = detail.findViewById(R.id.productImage);
        waitUntil(() -> picture.getTag() != null || picture.getVisibility() == View.GONE);
        return detail;
    }

    protected static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
