/*
 * The start, not a test: Robolectric is this app's host here, and JUnit is how Robolectric is
 * started. It starts the warnings API stand-in, does what the system would (creates the
 * manifest's providers), launches WarningsMainActivity as the launcher does, lets the list load,
 * prints what the screen shows and writes it to target/start-screen.png. Run: mvn -Pstart test
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import eu.calnevex.android.warning.R;
import eu.calnevex.android.warning.WarningsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes draw() paint real pixels, and the qualifiers fix a 360x640 dp screen
 * at xhdpi (2x), so the screenshot comes out 720x1280 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server must be running before setup() below, because the activity's onResume starts
        // the download.
        WarningsApiServer.start(WarningsApiServer.DEFAULT_DATA);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Each authority must equal the one the manifest declares for that provider; both are set
        // up before the activity exists so its code finds them ready.
        Robolectric.setupContentProvider(InitializationProvider.class, packageName + ".androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, packageName + ".com.squareup.picasso");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WarningsMainActivity.class);
        // as on a device, onResume's download delivers after the window's first layout pass
        List<Runnable> downloads = new ArrayList<>();
        // While the activity is built, AsyncTask submissions are only collected; they run on the
        // real pool after setup() has done create, resume and the first layout.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        WarningsMainActivity activity = Robolectric.buildActivity(WarningsMainActivity.class, launcher).setup().get();
        // Resetting to the default before running the collected tasks keeps later tasks from being
        // caught in the list.
        ShadowPausedAsyncTask.overrideExecutor(null);
        downloads.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);

        RecyclerView list = activity.findViewById(R.id.warningsRecyclerView);
        TextView error = activity.findViewById(R.id.error);
        // Each round advances the paused main looper 50 ms and sleeps 20 ms so the download thread
        // can post back; it stops on rows, a shown error, or after 300 rounds (15 s of looper
        // time, about 6 s real).
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getChildCount() == 0) && error.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // thumbnails: Picasso delivers after a short delay
        for (int i = 0; i < 20; i++) {
            // 20 rounds give 2 s of looper time and about 1 s real for thumbnails to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        System.out.println("== " + activity.getSupportActionBar().getTitle());
        if (error.getVisibility() == View.VISIBLE) {
            System.out.println(error.getText());
        }
        // Only rows laid out on the screen are children, so rows below the fold are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            if (title != null) {
                System.out.println(title.getText() + " | " + ((TextView) row.findViewById(R.id.txt_date)).getText());
            } else if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof AdView) {
                System.out.println("[" + ((AdView) ((ViewGroup) row).getChildAt(0)).getText() + "]");
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect; target must already exist or
            // the stream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start-screen.png");
    }
}
