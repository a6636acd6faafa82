/*
 * Base activity for screens that keep the ad-free state in step with Google Play subscriptions. On
 * creation it connects a BillingClient. Once setup succeeds it queries owned subscriptions and the
 * details of two subscription products, and both results arrive through callbacks on this class.
 * Purchases from that query or from a finished purchase flow go through handlePurchases, which
 * acknowledges new ones and sets ApplicationState's ad-free flag. Product details are kept in a
 * field that showPurchaseDialog needs, and the dialog's choice returns through
 * selectedSubscription to launch the billing flow.
 */
package eu.calnevex.android.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import eu.calnevex.android.warning.ApplicationState;
import eu.calnevex.android.warning.R;
import eu.calnevex.android.warning.purchase.PurchaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WarningsBaseActivity
    extends AppCompatActivity implements BillingClientStateListener, PurchasesUpdatedListener,
    ProductDetailsResponseListener, PurchaseDialogFragment.PurchaseDialogListener {
  /**
   * Created in onCreate and used by every billing callback; its connection is ended in onDestroy.
   */
  private BillingClient billingClient;
  /**
   * Stays null until the first successful, non-empty product details response; each later such
   * response replaces it.
   */
  private List<ProductDetails> productDetailsList = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initialiseBilling();
  }

  /**
   * With ack true, each PURCHASED purchase that is not yet acknowledged is acknowledged, and on an
   * OK reply the same list is run again with ack false so the flag is refreshed without
   * acknowledging twice. A null or empty list clears the ad-free flag.
   */
  private void handlePurchases(List<Purchase> purchases, boolean ack) {
    Log.d("LEWA", "Purchases " + (purchases != null ? purchases.size() : "null") + " -> " + ack);
    if (purchases != null && purchases.size() > 0) {
      if (ack) {
        List<Purchase>
            unAckPurchases =
            purchases.stream()
                .filter(p -> p.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !p.isAcknowledged())
                .collect(Collectors.toList());
        Log.d("LEWA", "Unack Purchases" + unAckPurchases.size());
        for (Purchase p : unAckPurchases) {
          Log.d("LEWA", "try to ack " + p.getOrderId());
          AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
          billingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
              Log.d("LEWA", "received answer for " + p.getOrderId() + " -> " + billingResult.getResponseCode());
              if (billingResult.getResponseCode() == 0) {
                handlePurchases(purchases, false);
              }
            }
          });
        }
      }
      // Only PURCHASED entries count, so a list holding just a PENDING purchase sets the flag
      // false. Example: one PENDING and one acknowledged PURCHASED entry gives no acknowledgements
      // and ad-free true.
      Purchase anyPurchase = purchases.stream()
          .filter(p -> p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
          .findAny().orElse(null);

      // The view is only looked up, so layouts without this id skip the hiding step; it is hidden
      // here and never made visible again.
      final View adView = findViewById(R.id.adView);
      if (adView != null && anyPurchase != null) {
        Log.d("LEWA", "AdFree!!!");
        adView.setVisibility(View.GONE);
      }

      if (anyPurchase != null) {
        ApplicationState.setAdFree(true);
      } else {
        ApplicationState.setAdFree(false);
      }
    } else {
      ApplicationState.setAdFree(false);
    }
  }

  @Override
  public void onBillingServiceDisconnected() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @Override
  public void onBillingSetupFinished(BillingResult billingResult) {
    Log.d("LEWA", "Billing Setup" + billingResult.getDebugMessage());
    // Reached through startConnection in initialiseBilling.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      Log.d("LEWA", "Billing Setup Successfully");

      // Only SUBS purchases are queried; the result goes to handlePurchases with acknowledging on.
      billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build(),
          new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
              handlePurchases(list, true);
            }
          });
      List<QueryProductDetailsParams.Product>
          productList =
          new ArrayList<>();
      // The product ids are requested together, and the answer arrives in onProductDetailsResponse
      // because this activity is the listener.
      productList.add(QueryProductDetailsParams.Product.newBuilder()
                          .setProductId("12months")
                          .setProductType(BillingClient.ProductType.SUBS)
                          .build());

      productList.add(QueryProductDetailsParams.Product.newBuilder()
                          .setProductId("6months")
                          .setProductType(BillingClient.ProductType.SUBS)
                          .build());

      QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
          .setProductList(productList)
          .build();

      billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    } else {
      // A failed setup clears the ad-free flag.
      handlePurchases(null, false);
    }
  }

  @Override
  public void selectedSubscription(ProductDetails productDetails, int selectedOfferID) {
    // selectedOfferID is an index into the chosen product's offer list and must be valid there, or
    // the get call throws.
    String offerToken =
        productDetails.getSubscriptionOfferDetails()
            .get(selectedOfferID).getOfferToken();
    List<BillingFlowParams.ProductDetailsParams>
        productDetailsParamsList =
        new ArrayList<>();
    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                             .setProductDetails(productDetails)
                             .setOfferToken(offerToken)
                             .build());
    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(productDetailsParamsList)
        .build();
    billingClient.launchBillingFlow(this, billingFlowParams);
  }

  private void initialiseBilling() {
    // Pending purchases are enabled for one-time products, and this activity receives purchase
    // updates through setListener.
    PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
        .enableOneTimeProducts().build();
    billingClient = BillingClient.newBuilder(this)
        .enablePendingPurchases(pendingPurchasesParams).setListener(this).build();
    billingClient.startConnection(this);
  }

  @Override
  protected void onDestroy() {
    // Releases the billing connection before the activity goes away.
    billingClient.endConnection();
    super.onDestroy();
  }

  public void showPurchaseDialog() {
    Log.e("LEWA", "showPurchaseDialog");
    // Shows a long toast while product details have not arrived yet or came back empty.
    if (productDetailsList == null || productDetailsList.size() <= 0) {
      Toast.makeText(this, "Wir konnten leider keine Produkte laden.", Toast.LENGTH_LONG).show();
    } else {
      final FragmentTransaction fragTransaction =
          getSupportFragmentManager().beginTransaction();
      fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

      PurchaseDialogFragment
          purchaseDialog =
          PurchaseDialogFragment.createInstance(productDetailsList);
      // The dialog is added over the activity content and put on the back stack, so Back removes
      // it.
      fragTransaction.add(android.R.id.content, purchaseDialog)
          .addToBackStack(null)
          .commit();
    }
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    // An OK result with a null or empty list leaves the flag unchanged. A cancelled or failed
    // purchase sets it false, even if an earlier query had found an active subscription.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      Log.d("LEWA", "Purchase Updated with OK");
      if (list != null && list.size() > 0) {
        handlePurchases(list, true);
      }
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
      Log.d("LEWA", "Purchase Cancelled");
      ApplicationState.setAdFree(false);
    } else {
      ApplicationState.setAdFree(false);
    }
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult,
                           QueryProductDetailsResult queryProductDetailsResult) {
    Log.d("LEWA", "details Response " + billingResult.getDebugMessage());
    // This local variable hides the field; the field is assigned only through
    // this.productDetailsList below.
    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
    if (billingResult.getResponseCode()
        == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
      Log.d("LEWA", "details Response " + productDetailsList.size());
      if (productDetailsList.size() > 0) {
        // The field is set only for a non-empty result, so a failed or empty response keeps the
        // earlier list.
        this.productDetailsList = new ArrayList<>(productDetailsList.size());
        for (ProductDetails pd : productDetailsList) {
          this.productDetailsList.add(pd);
        }
      }
    }
  }
}
