/*
 * Tests the warning detail screen, which is added under the tag FRAGMENT_WARNING_DETAILS after a
 * list row is tapped. Data comes from WarningsApiServer, either its default set or JSON given per
 * test through serveWarnings. The tests check the shown fields and barcodes, cards hidden when a
 * part is missing, error toasts, a late product result after leaving, share and link intents, the
 * full-screen image with pinch zoom, and the interstitial shown on the video button. openDetail
 * returns once the picture is decided, so tests needing the product card also wait for its
 * visibility.
 */
package eu.calnevex.android.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import eu.calnevex.android.warning.ui.FullScreenImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.WarningsApiServer;

@RunWith(RobolectricTestRunner.class)
public class WarningDetailTest extends AppTestSupport {

    @Test
    public void detailShowsWarningProductCompanyApprovalAndBarcodes() {
        WarningsMainActivity activity = launchWithList();
        View detail = openDetail(activity, "Salmonellen in Hähnchenbrustfilet");
        // The product card may become visible after the picture decision that openDetail waits
        // for.
        waitUntil(() -> detail.findViewById(R.id.card_product).getVisibility() == View.VISIBLE);

        assertEquals("Salmonellen in Hähnchenbrustfilet", text(detail, R.id.title));
        assertTrue(text(detail, R.id.content).startsWith("Bei Eigenkontrollen wurden"));
        // The date is expected in day.month.year form.
        assertEquals("15.12.2026", text(detail, R.id.txt_date));
        assertEquals("https://www.warnings-api.example/warnings/106", text(detail, R.id.txt_link));
        assertEquals("Mikrobiologische Verunreinigung", text(detail, R.id.furtherInfo));
        assertEquals("Hofgut Geflügel GmbH", text(detail, R.id.companyName));
        assertEquals("Am Anger 3, 86150 Augsburg", text(detail, R.id.companyAddress));
        // The approval line joins the company name and the approval number with " - ".
        assertEquals("Hofgut Geflügel GmbH - DE BY 12345 EG", text(detail, R.id.approvalName));
        LinearLayout packages = detail.findViewById(R.id.packages);
        assertEquals(View.VISIBLE, packages.getVisibility());
        // Two rows under packages. The second row's second child holds the code text, and the
        // first row's first child is an image with a drawable, the barcode.
        assertEquals(2, packages.getChildCount());
        assertEquals("54490123", ((TextView) ((ViewGroup) packages.getChildAt(1)).getChildAt(1)).getText().toString());
        assertTrue(((ImageView) ((ViewGroup) packages.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        assertEquals("Hähnchenbrustfilet 400 g", text(detail, R.id.name));
        assertEquals("Hofgut Geflügel GmbH", text(detail, R.id.hersteller));
        ImageView picture = detail.findViewById(R.id.productImage);
        // The tag carries the URL chosen for the picture, and the drawable arrives after loading.
        assertEquals("https://static.recall-portal.example/api/media/picture/9001?liquid=false", picture.getTag());
        waitUntil(() -> picture.getDrawable() != null);
        assertEquals("Anzeige", ((AdView) detail.findViewById(R.id.adView)).getText().toString());
        // Opening the detail marks it read under "warning_" plus the warning's id, here 106.
        assertTrue(context.getSharedPreferences(WarningDetailFragment.FILE_READ_POSTS, 0).getBoolean("warning_106", false));
    }

    @Test
    public void missingPartsHideTheirCards() {
        WarningsMainActivity activity = launchWithList();
        // product without a picture, company without homepage
        View apple = openDetail(activity, "Glassplitter in Apfelmus");
        waitUntil(() -> apple.findViewById(R.id.card_product).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, apple.findViewById(R.id.productImage).getVisibility());
        assertEquals(View.GONE, apple.findViewById(R.id.action_company).getVisibility());
        assertEquals(View.GONE, apple.findViewById(R.id.affectedAprovals).getVisibility());

        // up arrow back to the list; then a product unknown to the API, blank link, no company, no thumbnail
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        // Clicks every ImageButton child of the action bar, which includes the up arrow, to go
        // back to the list.
        for (int i = 0; i < actionBar.getChildCount(); i++) {
            if (actionBar.getChildAt(i) instanceof ImageButton) {
                actionBar.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> list(activity).getAdapter() != null);
        // For this warning the product is unknown to the API, the link is blank, and there is no
        // company or thumbnail.
        View broth = openDetail(activity, "Allergen Sellerie nicht gekennzeichnet in Gemüsebrühe");
        // Waits on the picture being hidden, because the product card never becomes visible for
        // this warning.
        waitUntil(() -> broth.findViewById(R.id.productImage).getVisibility() == View.GONE);
        assertEquals(View.GONE, broth.findViewById(R.id.card_product).getVisibility());
        assertEquals(View.GONE, broth.findViewById(R.id.link_card).getVisibility());
        assertEquals(View.GONE, broth.findViewById(R.id.companyDetails).getVisibility());
    }

    @Test
    public void furtherInformationSettingHidesTypeCard() {
        // Set before launch, so the detail reads false when it builds its cards.
        setPreference("furtherInformation", false);
        WarningsMainActivity activity = launchWithList();
        View detail = openDetail(activity, "Salmonellen in Hähnchenbrustfilet");
        assertEquals(View.GONE, detail.findViewById(R.id.card_furtherInfo).getVisibility());
    }

    @Test
    public void failedDetailLoadShowsToastAndKeepsList() throws Exception {
        WarningsMainActivity activity = launchWithList();
        // Makes the detail request for warning 106 fail; the row's action_more is used instead of
        // its title.
        WarningsApiServer.setUnavailable("/api/warning/106/");
        menu(activity);
        row(activity, "Salmonellen in Hähnchenbrustfilet").findViewById(R.id.action_more).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Es ist ein Fehler beim Laden der Details aufgetreten."));
        // After the failure no detail fragment is added, and the list stays in place.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_WARNING_DETAILS"));

        // a detail of another shape fails the same way
        serveWarnings("[{\"did\": 106, \"intro\": \"Salmonellen in Hähnchenbrustfilet\", \"packages\": \"keine Liste\"}]");
        // Clears the first toast, so the wait below only passes on a new one.
        ShadowToast.reset();
        row(activity, "Salmonellen in Hähnchenbrustfilet").findViewById(R.id.action_more).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Es ist ein Fehler beim Laden der Details aufgetreten."));
    }

    @Test
    public void leavingDetailBeforeItsProductArrivesKeepsTheList() {
        WarningsMainActivity activity = launchWithList();
        menu(activity);
        row(activity, "Salmonellen in Hähnchenbrustfilet").findViewById(R.id.title).performClick();
        // From here on, background tasks are collected instead of run, which holds back the
        // product download while the detail opens.
        List<Runnable> productDownload = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(productDownload::add);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_WARNING_DETAILS") != null);
        // Leaves the detail before the collected download has run.
        activity.onBackPressed();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the held download only after the detail has been left, so its result arrives late.
        productDownload.forEach(Runnable::run);
        waitUntil(() -> list(activity).getAdapter() != null);
        // The late product result must not disturb the list, whose first row is still the same
        // warning.
        assertEquals("Salmonellen in Hähnchenbrustfilet", text(list(activity).getChildAt(0), R.id.title));
    }

    @Test
    public void packageCodeWithWrongCheckDigitGetsNoBarcode() throws Exception {
        // By the standard EAN weighting the first twelve digits of the 13-digit code give check
        // digit 1, yet it ends in 2. The 8-digit code 54490123 weighs to 47, giving check digit 3,
        // which matches its last digit.
        serveWarnings("[{\"did\": 300, \"intro\": \"Falsche Prüfziffer\", \"packages\": [{\"ean\": \"4006381333932\"}, {\"ean\": \"54490123\"}]}]");
        View detail = openDetail(launchWithList(), "Falsche Prüfziffer");
        LinearLayout packages = detail.findViewById(R.id.packages);
        // Only the valid code gets a row, so it is child 0 here.
        assertEquals(1, packages.getChildCount());
        assertEquals("54490123", ((TextView) ((ViewGroup) packages.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void shareSendsIntroAndWebAddress() {
        WarningsMainActivity activity = launchWithList();
        openDetail(activity, "Salmonellen in Hähnchenbrustfilet");
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        // The share item appears in the action bar only once the detail is shown.
        waitUntil(() -> actionBar.getMenu().findItem(R.id.share) != null);
        actionBar.getMenu().performIdentifierAction(R.id.share, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the intro, " - ", and the web page address for warning 106.
        assertEquals("Salmonellen in Hähnchenbrustfilet - http://de.foodguard.example/products/warnings/106",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkButtonsOpenWebPages() {
        WarningsMainActivity activity = launchWithList();
        View detail = openDetail(activity, "Salmonellen in Hähnchenbrustfilet");
        waitUntil(() -> detail.findViewById(R.id.card_product).getVisibility() == View.VISIBLE);
        
        // The buttons and the expected pages are paired by index, in this order.
        int[] buttons = {R.id.action_visit, R.id.action_company, R.id.action_approval, R.id.action_productInfo};
        String[] pages = {"https://www.warnings-api.example/warnings/106", "https://hofgut.example",
                "http://de.recall-portal.example/products/approvals/DE/77;name=DE BY 12345 EG",
                "http://de.recall-portal.example/products/products/501"};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            // Each call takes the next captured intent, so one click matches one intent in order.
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getData().toString());
        }
    }

    @Test
    public void thumbnailOpensFullScreenImageThatZoomsAndCloses() {
        WarningsMainActivity activity = launchWithList();
        View detail = openDetail(activity, "Listerien in Räucherlachs");
        detail.findViewById(R.id.productImage).performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen view gets the thumbnail address in the "imageUri" extra.
        assertEquals("https://static.recall-portal.example/thumbs/104.png", full.getStringExtra("imageUri"));

        FullScreenImageActivity image = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        ImageView display = image.findViewById(R.id.imgDisplay);
        waitUntil(() -> display.getDrawable() != null);
        // Spreading two fingers must enlarge the image beyond scale 1.
        pinchOpen(display);
        assertTrue(display.getScaleX() > 1.0f);

        image.findViewById(R.id.btnClose).performClick();
        // The close button finishes the full-screen activity.
        assertTrue(image.isFinishing());
    }

    @Test
    public void videoButtonShowsInterstitialOnce() {
        WarningsMainActivity activity = launchWithList();
        View detail = openDetail(activity, "Salmonellen in Hähnchenbrustfilet");
        View video = findByText(detail, context.getString(R.string.view_video));
        ShadowLog.clear();
        video.performClick();
        // On the first click the interstitial is shown and dismissed, logged under "MAIN".
        assertEquals(List.of("Ad showed fullscreen content.", "Ad dismissed fullscreen content."), messages("MAIN"));
        video.performClick();
        // The second click finds no ad ready and logs that under "TAG", so the ad shows once.
        assertEquals(List.of("The interstitial ad wasn't ready yet."), messages("TAG"));
    }

    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Two fingers that move apart over the view.
     */
    private static void pinchOpen(View view) {
        // Every event shares this down time, while event times rise: the first finger at 0 ms, the
        // second at 10 ms, moves every 20 ms, and the lift at 300 ms.
        long start = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // pointerCount 1 makes obtain use only the first entry of each two-element array.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, properties, fingers(300), 0, 0, 1, 1, 0, 0, 0, 0));
        // The action carries pointer index 1, shifted into place, for the second finger going
        // down.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, fingers(300), 0, 0, 1, 1, 0, 0, 0, 0));
        // Ten moves widen the span by 40 px each, from 340 to 700 at step 10.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 + step * 20, MotionEvent.ACTION_MOVE, 2, properties,
                    fingers(300 + step * 40), 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts at the final span of 700, and no ACTION_UP follows for the first
        // finger.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, fingers(700), 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static MotionEvent.PointerCoords[] fingers(float span) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit symmetric about x 540. For example, span 300 puts them at 390 and
            // 690.
            coords[i].x = 540 + (i == 0 ? -span / 2 : span / 2);
            // A shared y keeps the span purely horizontal.
            coords[i].y = 800;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return coords;
    }
}
