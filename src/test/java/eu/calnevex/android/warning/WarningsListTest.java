/*
 * Drives the warnings list screen under Robolectric. Each test feeds warning JSON through the
 * WarningsApiServer stub or serveWarnings, sets preferences, launches WarningsMainActivity and
 * then reads the RecyclerView rows, the banner rows and the error text. Preferences and stub
 * answers are set before the launch or reload that should see them. Several tests switch the
 * notifications preference off before a reload so that the answer comes from the stub rather than
 * the file cache, as the cache test below shows.
 */
package eu.calnevex.android.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.WarningsApiServer;

@RunWith(RobolectricTestRunner.class)
public class WarningsListTest extends AppTestSupport {

    /**
     * A single warning with its notify flag set. Serving it turns the list into one warning row
     * plus the closing banner row, so a count of 2 proves the new answer arrived.
     */
    private static final String ONE_WARNING = "[{\"did\": 200, \"notify\": true, \"intro\": \"Neue Warnung\", \"published\": \"2026-12-17\"}]";

    /**
     * The default data gives six warnings. The first child is the newest one, with its title in
     * bold because it is unread and its date printed with dots and a four-digit year.
     */
    @Test
    public void listShowsWarningsNewestFirstWithThumbnailsAndAdRows() {
        WarningsMainActivity activity = launchWithList();
        RecyclerView recyclerView = list(activity);

        // six warnings and one banner row after the fourth
        assertEquals(7, recyclerView.getAdapter().getItemCount());
        View first = recyclerView.getChildAt(0);
        assertEquals("Salmonellen in Hähnchenbrustfilet", text(first, R.id.title));
        assertEquals("15.12.2026", text(first, R.id.txt_date));
        // Masking with BOLD checks only the bold bit, so a bold italic title would pass as well.
        assertEquals(Typeface.BOLD, ((TextView) first.findViewById(R.id.title)).getTypeface().getStyle() & Typeface.BOLD);
        // A banner row is a container whose first child is the AdView, hence the cast and
        // getChildAt(0). Index 4 is the slot right after the fourth warning.
        View banner = ((ViewGroup) recyclerView.getChildAt(4)).getChildAt(0);
        assertEquals("Anzeige", ((AdView) banner).getText().toString());
        // the oldest warning keeps its row and its calendar year
        View last = recyclerView.getChildAt(6);
        assertEquals("Metallteile in Müsliriegeln", text(last, R.id.title));
        assertEquals("30.12.2025", text(last, R.id.txt_date));
        // The thumbnail arrives asynchronously, so the test polls for its drawable only after the
        // synchronous checks.
        waitUntil(() -> ((ImageView) first.findViewById(R.id.image)).getDrawable() != null);
    }

    /**
     * Eleven warnings with only did and intro set show that no row is lost around the banners. 11
     * warning rows plus 3 banner rows give 14, and the last row at index 13 holds did 1, so the
     * order runs from the highest did down.
     */
    @Test
    public void longListShowsEveryWarningBetweenBannerRows() throws Exception {
        StringBuilder json = new StringBuilder("[");
        // Puts a separator before every object but the first, so the built text is a valid JSON
        // array.
        for (int did = 1; did <= 11; did++) {
            json.append(did > 1 ? ", " : "").append("{\"did\": ").append(did).append(", \"intro\": \"Warnung ").append(did).append("\"}");
        }
        serveWarnings(json.append("]").toString());
        RecyclerView recyclerView = list(launchWithList());
        // banner rows at 4, 8 and 12
        assertEquals(14, recyclerView.getAdapter().getItemCount());
        assertEquals("Warnung 1", text(recyclerView.getChildAt(13), R.id.title));
    }

    /**
     * Binds one holder by hand twice to check that a rebind resets the thumbnail view instead of
     * keeping the state of the previous warning.
     */
    @Test
    public void recycledRowShowsTheThumbnailOfItsNewWarning() {
        RecyclerView recyclerView = list(launchWithList());
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
        // the broth warning has no thumbnail, the salmon warning has one
        adapter.bindViewHolder(holder, 3);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.image).getVisibility());
        // Rebinding the same holder to position 0 must make the image visible again; a bind that
        // only ever hid the view would fail here.
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image).getVisibility());
    }

    /**
     * With one warning the list still ends in a banner row, at index 1, so the count is 2.
     */
    @Test
    public void shortListEndsWithOneBannerRow() throws Exception {
        serveWarnings(ONE_WARNING);
        WarningsMainActivity activity = launchWithList();
        RecyclerView recyclerView = list(activity);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        assertTrue(((ViewGroup) recyclerView.getChildAt(1)).getChildAt(0) instanceof AdView);
    }

    /**
     * Both the API path and the bucket path answer as unavailable, and notifications are off so
     * the file cache is not read. The reload then has no source left and must show the connection
     * error.
     */
    @Test
    public void failedReloadShowsErrorText() {
        WarningsMainActivity activity = launchWithList();
        setPreference("notifications", false);
        WarningsApiServer.setUnavailable("/api/warning/");
        WarningsApiServer.setUnavailable("/warnings.json");
        menu(activity).performIdentifierAction(R.id.reload, 0);
        TextView error = activity.findViewById(R.id.error);
        // The error appears only after the reload completes, so the test polls for it.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Es ist ein Fehler beim Laden der Warnungen aufgetreten. Bitte prüfen Sie Ihre Internetverbindung und versuchen Sie es später nochmal.",
                error.getText().toString());
        // isShown also requires every parent to be visible, which getVisibility alone does not
        // check.
        assertTrue(error.isShown());
    }

    /**
     * An empty JSON array is a successful answer with no warnings and gets a message of its own,
     * distinct from the connection error.
     */
    @Test
    public void emptyAnswerShowsItsOwnErrorText() throws Exception {
        serveWarnings("[]");
        WarningsMainActivity activity = launch().get();
        TextView error = activity.findViewById(R.id.error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Es konnten keine Warnungen gefunden werden.", error.getText().toString());

        // a search without a list is applied to the next list
        MenuItem search = menu(activity).findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("apfel", true);
        // Notifications off keeps the next reload on the stub rather than the file cache, and the
        // restarted stub serves the default data again.
        setPreference("notifications", false);
        WarningsApiServer.start(WarningsApiServer.DEFAULT_DATA);
        menu(activity).performIdentifierAction(R.id.reload, 0);
        // Two items means only the one apfel warning and its banner row, so the query entered
        // while no list existed took effect on the list that arrived later.
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);
    }

    /**
     * Only the API path fails here, yet the newest default warning still heads the list, so the
     * list is taken from the /warnings.json path.
     */
    @Test
    public void listComesFromPublicBucketWhenApiFails() {
        WarningsApiServer.setUnavailable("/api/warning/");
        WarningsMainActivity activity = launchWithList();
        assertEquals("Salmonellen in Hähnchenbrustfilet", text(list(activity).getChildAt(0), R.id.title));
    }

    /**
     * After the first load the stub switches to one warning. A reload with notifications on still
     * shows all seven items, so it read the cached file rather than the stub.
     */
    @Test
    public void reloadWithinFifteenMinutesReadsFileCache() throws Exception {
        WarningsMainActivity activity = launchWithList();
        serveWarnings(ONE_WARNING);
        menu(activity).performIdentifierAction(R.id.reload, 0);
        // The progress bar going away marks the end of the reload, so the count is read only after
        // that.
        waitUntil(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(7, list(activity).getAdapter().getItemCount());

        // the cache is used only while the notifications setting is on
        setPreference("notifications", false);
        menu(activity).performIdentifierAction(R.id.reload, 0);
        // With the setting off, the same reload reaches the stub and shows the single new warning.
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Neue Warnung", text(list(activity).getChildAt(0), R.id.title));
    }

    @Test
    public void unreadableCacheIsSkippedForTheNetwork() throws Exception {
        // valid JSON of another shape is cached all the same
        serveWarnings("[{\"did\": 200, \"intro\": {\"de\": \"Neue Warnung\"}}]");
        // The first answer has intro as an object, so no list can be built and the error view
        // appears.
        WarningsMainActivity activity = launch().get();
        TextView error = activity.findViewById(R.id.error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        // This reload keeps the notifications setting unchanged. Reaching the stub's single
        // warning shows that the unreadable cache was passed over for the network.
        serveWarnings(ONE_WARNING);
        menu(activity).performIdentifierAction(R.id.reload, 0);
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);
    }

    /**
     * Each launch reads the sizePreviewImages value set just before it. A value of 1 gives a
     * full-width image, -1 an image with no size at all, and 0 a visible image with a positive
     * width.
     */
    @Test
    public void rowSizeSettingPicksRowLayout() {
        setPreference("sizePreviewImages", "1");
        WarningsMainActivity big = launchWithList();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list(big).getChildAt(0).findViewById(R.id.image).getLayoutParams().width);

        setPreference("sizePreviewImages", "-1");
        WarningsMainActivity noImage = launchWithList();
        View noImageRow = list(noImage).getChildAt(0);
        // Width and height are never negative, so a sum of 0 means both are 0.
        assertEquals(0, noImageRow.findViewById(R.id.image).getWidth() + noImageRow.findViewById(R.id.image).getHeight());

        setPreference("sizePreviewImages", "0");
        WarningsMainActivity normal = launchWithList();
        View image = list(normal).getChildAt(0).findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getLayoutParams().width > 0);
    }

    /**
     * Marking the row of warning 105 stores warning_105 as true in the foodguard_warning_read
     * preferences. After a reload that row shows its read info, hides the mark button and drops
     * the bold title.
     */
    @Test
    public void markAsReadShowsReadInfoInNormalTypeface() {
        WarningsMainActivity activity = launchWithList();
        row(activity, "Glassplitter in Apfelmus").findViewById(R.id.action_markAsRead).performClick();
        assertTrue(context.getSharedPreferences("foodguard_warning_read", 0).getBoolean("warning_105", false));

        // The stored flag only shows on rows built after it, so the test reloads and polls.
        menu(activity).performIdentifierAction(R.id.reload, 0);
        waitUntil(() -> row(activity, "Glassplitter in Apfelmus").findViewById(R.id.readInfo).getVisibility() == View.VISIBLE);
        View row = row(activity, "Glassplitter in Apfelmus");
        assertEquals(View.GONE, row.findViewById(R.id.action_markAsRead).getVisibility());
        assertFalse(((TextView) row.findViewById(R.id.title)).getTypeface().isBold());
    }

    /**
     * With hideReadEntries on, reading warning 106 removes the newest row, so the apfel warning
     * moves to the top. Marking 101 to 105 as well hides all six, and the screen reports that
     * count instead of a list.
     */
    @Test
    public void hideReadEntriesHidesReadRowsAndCountsThemWhenAllAreHidden() {
        setPreference("hideReadEntries", true);
        android.content.SharedPreferences.Editor read = context.getSharedPreferences("foodguard_warning_read", 0).edit();
        // commit() writes at once, so the flag is in place before the launch reads it.
        read.putBoolean("warning_106", true).commit();
        WarningsMainActivity activity = launchWithList();
        assertEquals("Glassplitter in Apfelmus", text(list(activity).getChildAt(0), R.id.title));

        for (long did = 101; did <= 105; did++) {
            read.putBoolean("warning_" + did, true).commit();
        }
        WarningsMainActivity allRead = launch().get();
        TextView error = allRead.findViewById(R.id.error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Keine neuen Nachrichten gefunden. 6 Meldungen ausgeblendet.", error.getText().toString());
        // The ad view stays visible even when every entry is hidden.
        assertEquals(View.VISIBLE, allRead.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void searchFiltersByIntroAndCollapsingClearsIt() {
        WarningsMainActivity activity = launchWithList();
        MenuItem search = menu(activity).findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("RÄUCHERLACHS", true);
        // one warning and the banner row of a short list
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Listerien in Räucherlachs", text(list(activity).getChildAt(0), R.id.title));

        // Collapsing the search view brings back all six warnings and their one banner row, 7
        // items.
        search.collapseActionView();
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 7);
    }

    /**
     * Filters to the apfel warning, opens its detail, which turns on the up arrow, and goes back.
     * The rebuilt list is filtered again, the query text is kept in the search view and the up
     * arrow is gone.
     */
    @Test
    public void backFromDetailRestoresListAndFilter() {
        WarningsMainActivity activity = launchWithList();
        Menu menu = menu(activity);
        MenuItem search = menu.findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("apfel", true);
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 2);

        openDetail(activity, "Glassplitter in Apfelmus");
        assertNotNull(activity.getSupportActionBar());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onBackPressed();
        // the new list applies the carried-over filter again
        waitUntil(() -> activity.findViewById(R.id.warningsRecyclerView) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Glassplitter in Apfelmus", text(list(activity).getChildAt(0), R.id.title));
        assertEquals("apfel", ((SearchView) menu(activity).findItem(R.id.search).getActionView()).getQuery().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) == 0);
    }
}
