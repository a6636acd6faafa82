package eu.calnevex.android.warning;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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

    protected ActivityController<WarningsMainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, WarningsMainActivity.class);
        return Robolectric.buildActivity(WarningsMainActivity.class, launcher).setup();
    }

    /**
     * Starts the main screen as the launcher does and waits until the list is shown.
     */
    protected WarningsMainActivity launchWithList() {
        WarningsMainActivity activity = launch().get();
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0);
        return activity;
    }

    protected static RecyclerView list(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.warningsRecyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView;
    }
}
