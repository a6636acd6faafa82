/*
 * Shows a list of subscription products and reports the tapped one to the host activity. The
 * product list travels in the fragment's arguments bundle and is read back into a field whenever
 * arguments are set. onCreateView wraps that field in an adapter that renders title, description
 * and first-phase price per row. onAttach requires the host to implement PurchaseDialogListener,
 * because onItemClick pops the back stack and then passes the chosen product with plan index 0 to
 * it.
 */
package eu.calnevex.android.warning.purchase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.ProductDetails;

import eu.calnevex.android.warning.R;

import java.io.Serializable;
import java.util.List;

public class PurchaseDialogFragment extends Fragment implements AdapterView.OnItemClickListener {
    private List<ProductDetails> skuDetailsList;
    private ListView purchaseItemList;

    private PurchaseDialogListener listener;

    /**
     * The list is stored under "SKUS". The overridden setArguments reads it straight back, so the
     * field is filled as soon as this method returns.
     */
    public static PurchaseDialogFragment createInstance(List<ProductDetails> skuDetailsList) {
        PurchaseDialogFragment result = new PurchaseDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("SKUS", (Serializable) skuDetailsList);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pops the top back-stack entry synchronously before the host is told which product was
        // chosen.
        getFragmentManager().popBackStackImmediate();
        // The row position equals the list index, because the adapter array is built from this
        // list in the same order; plan index 0 selects the first offer.
        listener.selectedSubscription(skuDetailsList.get(position), 0);
    }

    public interface PurchaseDialogListener {
        void selectedSubscription(ProductDetails productDetails, int planIndex);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // Reads the list back under the same key createInstance used, so the field always follows
        // the current arguments.
        skuDetailsList = (List<ProductDetails>) args.getSerializable("SKUS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        purchaseItemList = (ListView) view.findViewById(R.id.purchaseList);

        // ArrayAdapter takes an array; toArray keeps the list order, which onItemClick relies on.
        ProductDetails[] res = new ProductDetails[skuDetailsList.size()];
        skuDetailsList.toArray(res);
        SkuSimpleArrayAdapter skuSimpleArrayAdapter = new SkuSimpleArrayAdapter(getContext(), res);
        purchaseItemList.setAdapter(skuSimpleArrayAdapter);
        purchaseItemList.setOnItemClickListener(this);

        return view;
    }

    public static class SkuSimpleArrayAdapter extends ArrayAdapter<ProductDetails> {
        private final Context context;
        private final transient ProductDetails[] values;

        SkuSimpleArrayAdapter(Context context, ProductDetails[] values) {
            // Passing -1 as the layout is possible only because getView inflates its own row
            // layout and never uses the adapter's default one.
            super(context, -1, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.purchase_list_item, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.title);
            TextView descView = (TextView) rowView.findViewById(R.id.description);
            TextView priceView = (TextView) rowView.findViewById(R.id.priceInformation);
            ProductDetails skuDetails = values[position];


            textView.setText(betterTitle(skuDetails.getTitle()));
            descView.setText(skuDetails.getDescription());

            // Each product must be a subscription with at least one offer and pricing phase. The
            // row shows the first phase's formatted price, its currency code, " für " and its
            // billing period as text.
            ProductDetails.SubscriptionOfferDetails offerDetails = skuDetails.getSubscriptionOfferDetails().get(0);
            priceView.setText(offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + " " + offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + " für " + mapPeriodToText(offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()));
            return rowView;
        }

        /**
         * Cuts the title just before a parenthesised suffix and also drops the character before
         * "(", which is assumed to be a space: "Abo (Name)" has "(" at 4 and becomes "Abo". A "("
         * at index 0 or a title without one leaves the title unchanged.
         */
        private String betterTitle(String title) {
            int pos = title.indexOf('(');

            if (pos > 0) {
                return title.substring(0, pos - 1);
            }

            return title;
        }

        /**
         * Reads an ISO 8601 period such as "P1M" or "P1Y". Digits build up the count, so "P12M"
         * gives 1 then 12 and yields "12 Monate", and "P1Y" yields "1 Jahr". Other units such as
         * weeks or days add nothing, and text not starting with "P" gives an empty string.
         */
        private String mapPeriodToText(String googleText) {
            StringBuffer stringBuffer = new StringBuffer();
            int count = 0;

            if (googleText.startsWith("P")) {
                for (int i = 1; i < googleText.length(); i++) {
                    char c = googleText.charAt(i);
                    if (c >= '0' && c <= '9') {
                        count = count * 10 + (c - '0');
                        continue;
                    } else if (c == 'M') {
                        stringBuffer.append(count).append(" Monat");
                        if (count > 1) {
                            stringBuffer.append("e");
                        }
                        continue;
                    } else if (c == 'Y') {
                        stringBuffer.append(count).append(" Jahr");
                        if (count > 1) {
                            stringBuffer.append("e");
                        }
                    }
                }
            }

            return stringBuffer.toString();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The listener set here is what onItemClick calls, so the fragment cannot be attached to a
        // host that does not implement the interface.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (PurchaseDialogListener) context;
        } catch (ClassCastException e) {

            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

}
