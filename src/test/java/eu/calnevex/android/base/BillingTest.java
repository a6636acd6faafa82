/*
 * Robolectric tests of the purchase path in WarningsMainActivity. The support menu item opens
 * PurchaseDialogFragment listing offers, while onPurchasesUpdated is called directly with Purchase
 * objects built from JSON. Results are read from ApplicationState.isAdFree, from the list's row
 * count and from messages logged under tag "LEWA". AppTestSupport resets ad-free to false before
 * each test.
 */
package eu.calnevex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import eu.calnevex.android.warning.AppTestSupport;
import eu.calnevex.android.warning.ApplicationState;
import eu.calnevex.android.warning.R;
import eu.calnevex.android.warning.WarningsMainActivity;
import eu.calnevex.android.warning.purchase.PurchaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends AppTestSupport {

    @Test
    public void supportListsSubscriptionsAndUnpaidFlowKeepsAds() {
        WarningsMainActivity activity = launchWithList();
        menu(activity).performIdentifierAction(R.id.support, 0);
        // The dialog is added asynchronously, and requireView would throw before its view exists,
        // so both conditions are awaited.
        waitUntil(() -> dialog(activity) != null && dialog(activity).getView() != null);
        ListView offers = dialog(activity).requireView().findViewById(R.id.purchaseList);

        // Asking the adapter for a row with a null convertView builds it without depending on
        // ListView layout.
        View year = offers.getAdapter().getView(0, null, offers);
        assertEquals("Werbefrei für ein Jahr", text(year, R.id.title));
        assertEquals("9,99 € EUR für 1 Jahr", text(year, R.id.priceInformation));
        View halfYear = offers.getAdapter().getView(1, null, offers);
        assertEquals("5,99 € EUR für 6 Monate", text(halfYear, R.id.priceInformation));

        // Clears the log so messages() sees only what the click produces.
        ShadowLog.clear();
        offers.performItemClick(year, 0, 0);
        waitUntil(() -> dialog(activity) == null);
        assertTrue(messages().contains("Purchase Cancelled"));
        assertFalse(ApplicationState.isAdFree());
        // Seven rows while ads are on, one more than the six the ad-free list shows in the next
        // test.
        assertEquals(7, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndMakesAppAdFree() throws Exception {
        WarningsMainActivity activity = launchWithList();
        // purchaseState 1 with acknowledged false, which the test expects to be acknowledged and
        // treated as paid.
        Purchase paid = new Purchase("{\"orderId\": \"GPA.1234\", \"purchaseToken\": \"token-1\", \"purchaseState\": 1, \"acknowledged\": false}", "signature");
        ShadowLog.clear();
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(paid));

        // The logged 0 is BillingResponseCode.OK for the acknowledgement.
        assertTrue(messages().contains("received answer for GPA.1234 -> 0"));
        assertTrue(ApplicationState.isAdFree());
        // Keeps the old adapter, so the wait below notices when the reload installs a new one.
        RecyclerView.Adapter<?> withAds = list(activity).getAdapter();
        menu(activity).performIdentifierAction(R.id.reload, 0);
        waitUntil(() -> list(activity).getAdapter() != withAds);
        assertEquals(6, list(activity).getAdapter().getItemCount());
        assertEquals("Metallteile in Müsliriegeln", text(list(activity).getChildAt(5), R.id.title));
    }

    @Test
    public void pendingPurchaseIsNotAdFree() throws Exception {
        WarningsMainActivity activity = launchWithList();
        // Preset to true, so the assertion shows that a pending purchase clears ad-free rather
        // than just leaving the default.
        ApplicationState.setAdFree(true);
        // purchaseState 2 and no acknowledged key.
        Purchase pending = new Purchase("{\"orderId\": \"GPA.5678\", \"purchaseToken\": \"token-2\", \"purchaseState\": 2}", "signature");
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(pending));
        assertFalse(ApplicationState.isAdFree());
        assertNull(dialog(activity));
    }

    /**
     * Returns the first PurchaseDialogFragment in fragment-manager order, or null once it has been
     * dismissed.
     */
    private static Fragment dialog(WarningsMainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PurchaseDialogFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Messages under "LEWA" in logging order since the last ShadowLog.clear.
     */
    private static List<String> messages() {
        return ShadowLog.getLogsForTag("LEWA").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
