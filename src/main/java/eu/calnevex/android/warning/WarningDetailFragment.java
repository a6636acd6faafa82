/*
 * Shows the detail screen for one food warning. The fragment reads a serialized warning from its
 * arguments. onCreateView then fills the text, date, link, company, approval, warning-type and
 * barcode views. onActivityCreated marks the warning as read in a private preferences file and
 * loads a banner ad. When the warning names a product, a background task fetches the full product
 * by its did and returns it through productLoaded, which fills the product card and picks the
 * image. Without a product, the warning's own thumbnail is shown instead.
 */
package eu.calnevex.android.warning;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;

import eu.calnevex.android.warning.ui.FullScreenImageActivity;
import eu.calnevex.foodguard.web.vo.dto.CompanyDTO;
import eu.calnevex.foodguard.web.vo.dto.MinimalProductDTO;
import eu.calnevex.foodguard.web.vo.dto.PackageDTO;
import eu.calnevex.foodguard.web.vo.dto.PictureDTO;
import eu.calnevex.foodguard.web.vo.dto.PictureTypeEnum;
import eu.calnevex.foodguard.web.vo.dto.ProductDTO;
import eu.calnevex.foodguard.web.vo.dto.WarningDTO;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WarningDetailFragment extends Fragment implements OnProductLoaded {

    /**
     * Bundle key under which newInstance stores the warning and onCreate reads it back.
     */
    private static final String KEY_WARNING_DETAILS = "warningDetails";

    /**
     * Name of the private preferences file that holds one read flag per warning.
     */
    public static final String FILE_READ_POSTS = "foodguard_warning_read";

    /**
     * Read-flag keys are this prefix followed by the warning's did, so a did of 42 gives the key
     * warning_42.
     */
    public static final String PREFIX = "warning_";
    /**
     * Banner view kept as a field so that onActivityCreated can load an ad into it after the view
     * has been built.
     */
    private AdView adView;

    /**
     * Last result delivered to productLoaded. It may be null when the download returned nothing.
     */
    private ProductDTO productDTO;

    private SharedPreferences sharedPreferences;

    /**
     * Warning taken from the arguments. onCreateView, onActivityCreated and loadPictures all
     * dereference it, so the fragment needs arguments such as those set by newInstance.
     */
    private WarningDTO warning;

    /**
     * Packs the warning into the arguments bundle as a Serializable, so a fragment the framework
     * recreates reads the same warning back in onCreate.
     */
    public static WarningDetailFragment newInstance(WarningDTO warning) {
        WarningDetailFragment warningDetailsFragment = new WarningDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_WARNING_DETAILS, warning);
        warningDetailsFragment.setArguments(bundle);

        return warningDetailsFragment;
    }

    /**
     * Obtained in onActivityCreated. The view model class declares no members, so nothing is read
     * from it here.
     */
    private WarningDetailViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            warning = (WarningDTO) bundle.getSerializable(KEY_WARNING_DETAILS);
            // The read-flag file is opened only when arguments exist; onActivityCreated reads and
            // writes the flag through this handle.
            sharedPreferences = getActivity().getSharedPreferences(FILE_READ_POSTS, Context.MODE_PRIVATE);
        }

        // Without this call onCreateOptionsMenu is not invoked and the details menu is not added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.warning_detail_fragment, container, false);
        AdView mAdView = view.findViewById(R.id.adView);

        // Only visibility depends on the ad-free state. The ad itself is requested in
        // onActivityCreated.
        if (ApplicationState.isAdFree()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }

        TextView textIntro = view.findViewById(R.id.title);
        TextView text = view.findViewById(R.id.content);

        textIntro.setText(warning.getIntro());
        text.setText(warning.getWarning());
        final TextView txtDate = view.findViewById(R.id.txt_date);

        if (txtDate != null) {
            // Dates are formatted as two-digit day, two-digit month and four-digit year with
            // German locale. The published date takes precedence over the created date, and with
            // neither the view keeps its layout text.
            final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

            if (warning.getPublished() != null) {
                txtDate.setText(format.format(warning.getPublished()));
            } else if (warning.getCreated() != null) {
                txtDate.setText(format.format(warning.getCreated()));
            }
        }

        adView = view.findViewById(R.id.adView);

        TextView txtLink = view.findViewById(R.id.txt_link);
        View linkCard = view.findViewById(R.id.link_card);

        // A link made only of whitespace counts as absent, so the link card is hidden.
        if (warning.getLink() != null && warning.getLink().trim().length() > 0) {
            linkCard.setVisibility(View.VISIBLE);
            txtLink.setText(warning.getLink());

            view.findViewById(R.id.action_visit).setOnClickListener(new WebOnClickListener(warning.getLink(), this.getContext()));
        } else {
            linkCard.setVisibility(View.GONE);
        }

        MinimalProductDTO product = warning.getProduct();
        if (product != null) {
            // The product is fetched by its did off the main thread. productLoaded later receives
            // the result and fills or hides the product card.
            new MyDownloadTask(this).execute(product.getDid());
        } else {
            // With no product, the image slot falls back to the warning's thumbnail and the
            // product card is hidden at once.
            loadPictures(null, view.findViewById(R.id.productImage));

            view.findViewById(R.id.card_product).setVisibility(View.GONE);
        }


        CardView cardFurtherInformation = view.findViewById(R.id.card_furtherInfo);

        // Reads the app's default preference file. The further-information card is shown unless
        // the furtherInformation setting is stored as false.
        SharedPreferences settings = this.getActivity().getApplicationContext().getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this.getActivity().getApplicationContext()), Context.MODE_PRIVATE);
        Boolean information = settings.getBoolean("furtherInformation", Boolean.TRUE);
        // A warning type whose did is 0 or below counts as no type, so the card is hidden even
        // when the setting is on.
        if (Boolean.TRUE.equals(information) && warning.getTypeOfWarning() != null && warning.getTypeOfWarning().getDid() > 0) {
            ((TextView) cardFurtherInformation.findViewById(R.id.furtherInfo)).setText(warning.getTypeOfWarning().getName());
            ((TextView) cardFurtherInformation.findViewById(R.id.furtherInfoBody)).setText(warning.getTypeOfWarning().getDescription());

            cardFurtherInformation.setVisibility(View.VISIBLE);
        } else {
            cardFurtherInformation.setVisibility(View.GONE);
        }

        LinearLayout llCompanyDetails = view.findViewById(R.id.companyDetails);
        if (warning.getCompany() != null) {
            CompanyDTO company = warning.getCompany();

            ((TextView) llCompanyDetails.findViewById(R.id.companyName)).setText(company.getName());
            ((TextView) llCompanyDetails.findViewById(R.id.companyAddress)).setText(company.getAddress());

            View actionCompany = llCompanyDetails.findViewById(R.id.action_company);
            // The homepage button is shown only for a non-blank homepage and opens it in a
            // browser.
            if (company.getHomepage() != null && company.getHomepage().trim().length() > 0) {
                actionCompany.setVisibility(View.VISIBLE);
                actionCompany.setOnClickListener(new WebOnClickListener(company.getHomepage(), this.getContext()));
            } else {
                actionCompany.setVisibility(View.GONE);
            }
        } else {
            llCompanyDetails.setVisibility(View.GONE);
        }

        LinearLayout llAffectedAprovals = view.findViewById(R.id.affectedAprovals);
        if (warning.getAffectedApproval() != null) {
            ((TextView) view.findViewById(R.id.approvalName)).setText(warning.getAffectedApproval().getName() + " - " + warning.getAffectedApproval().getRegistrationName());
            // The approval link is built from the approval's country, did and registration name,
            // joined into a path and a name parameter.
            view.findViewById(R.id.action_approval).setOnClickListener(new WebOnClickListener("http://de.recall-portal.example/products/approvals/" + warning.getAffectedApproval().getCountry() + "/" + warning.getAffectedApproval().getDid() + ";name=" + warning.getAffectedApproval().getRegistrationName(), this.getContext()));

            llAffectedAprovals.setVisibility(View.VISIBLE);
        } else {
            llAffectedAprovals.setVisibility(View.GONE);
        }

        List<PackageDTO> packages = warning.getPackages();
        // Each package with an EAN becomes a barcode image with its code printed below it. qty
        // counts only the barcodes that were actually added.
        if (packages != null && packages.size() > 0) {
            int qty = 0;
            LinearLayout llPackages = view.findViewById(R.id.packages);

            for (PackageDTO packageDTO : packages) {
                String ean = packageDTO.getEan();

                // Only a length of 13 or 8 yields a barcode. Other lengths, and codes the writer
                // rejects (a wrong check digit or a non-digit), are skipped silently.
                if (ean != null) {
                    LinearLayout outerLayout = new LinearLayout(this.getContext());
                    outerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    outerLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView txtEan = new TextView(this.getContext());
                    txtEan.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtEan.setText(ean);
                    txtEan.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

                    // Requested size in pixels. The matrix reports its own width and height, and
                    // those values size the pixel array and bitmap below.
                    int width = 400;
                    int height = 300;

                    try {
                        BitMatrix bitMatrix = null;
                        if (ean.length() == 13) {
                            EAN13Writer writer = new EAN13Writer();
                            bitMatrix = writer.encode(ean, BarcodeFormat.EAN_13, width, height);
                        } else if (ean.length() == 8) {
                            EAN8Writer writer = new EAN8Writer();
                            bitMatrix = writer.encode(ean, BarcodeFormat.EAN_8, width, height);
                        }

                        if (bitMatrix != null) {
                            int w = bitMatrix.getWidth();
                            int h = bitMatrix.getHeight();
                            // Row-major pixel array in which set modules become black and unset
                            // ones white. For example, with w 400 the pixel at x 5, y 2 sits at
                            // index 2 * 400 + 5 = 805.
                            int[] pix = new int[w * h];
                            for (int y = 0; y < h; y++) {
                                int offset = y * w;
                                for (int x = 0; x < w; x++) {
                                    pix[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                                }
                            }

                            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                            bitmap.setPixels(pix, 0, width, 0, 0, w, h);

                            ImageView imageView = new ImageView(this.getContext());
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageView.setImageBitmap(bitmap);

                            outerLayout.addView(imageView);
                            outerLayout.addView(txtEan);

                            llPackages.addView(outerLayout);
                            qty++;
                        }
                    } catch (WriterException | IllegalArgumentException e) {
                    }
                }
            }

            // The packages section is made visible only when at least one barcode was added;
            // otherwise it keeps its layout visibility.
            if (qty > 0) {
                llPackages.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same instance is returned across configuration changes.
        mViewModel = ViewModelProviders.of(this).get(WarningDetailViewModel.class);

        //store post as read
        if (!sharedPreferences.getBoolean(PREFIX + warning.getDid(), false)) {
            // mark as read
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The flag is written only when it is not yet set. commit writes synchronously, so the
            // flag is stored before the ad request starts.
            editor.putBoolean(PREFIX + warning.getDid(), Boolean.TRUE);
            editor.commit();
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads a default ad request into the banner found in onCreateView, whatever its
        // visibility.
        adView.loadAd(adRequest);
    }

    @Override
    public void productLoaded(ProductDTO product) {
        // Stored before the view check, so the result is kept even when the view no longer exists.
        productDTO = product;
        // the user may have left the detail before the product arrived
        if (getView() == null) {
            return;
        }

        // A null product, or one without a did, is handled like a failed load: the card is hidden
        // and the warning thumbnail is used.
        if (product != null && product.getDid() != null) {
            CardView cardProduct = getView().findViewById(R.id.card_product);
            cardProduct.setVisibility(View.VISIBLE);

            ((TextView) cardProduct.findViewById(R.id.name)).setText(product.getName());

            TextView hersteller = cardProduct.findViewById(R.id.hersteller);
            // Only the first producer's name is shown. With none, the producer view keeps its
            // layout text.
            if (product.getProducer().size() > 0) {
                hersteller.setText(product.getProducer().iterator().next().getName());
            }

            // The product-info button opens a web page addressed by the product's did.
            cardProduct.findViewById(R.id.action_productInfo).setOnClickListener(new WebOnClickListener("http://de.recall-portal.example/products/products/" + product.getDid(), this.getContext()));

            // The product's pictures decide the image, replacing the warning thumbnail.
            loadPictures(product.getPictures());
        } else {
            getView().findViewById(R.id.card_product).setVisibility(View.GONE);

            loadPictures(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the details menu, which is enabled by setHasOptionsMenu in onCreate.
        inflater.inflate(R.menu.details_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void loadPictures(Collection<PictureDTO> images) {
        // Finds the image view through the root view, so this overload works only while the
        // fragment still has a view.
        loadPictures(images, getView().getRootView().findViewById(R.id.productImage));
    }

    /**
     * With a picture list, the first entry of type PICTURE picks the image; if there is none, the
     * image is hidden. With a null list, the warning's thumbnail URL is used, and tapping the
     * image opens a full-screen viewer.
     */
    protected void loadPictures(Collection<PictureDTO> images, final ImageView imageView) {
        if (images != null) {
            Long did = null;
            for (PictureDTO pic : images) {
                if (PictureTypeEnum.PICTURE.equals(pic.getType())) {
                    did = pic.getDid();
                    break;
                }
            }

            if (did != null) {
                imageView.setVisibility(View.VISIBLE);

                // The picture's did is placed in the media URL, and the URL is also stored as the
                // view's tag.
                String url = "https://static.recall-portal.example/api/media/picture/" + did + "?liquid=false";
                imageView.setTag(url);
                new DownloadImageTask(this.getContext(), imageView, url).execute();
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            // A blank thumbnail URL is treated as missing and hides the image.
            if (warning.getThumbNailUrl() != null && warning.getThumbNailUrl().trim().length() > 0) {
                imageView.setTag(warning.getThumbNailUrl());
                new DownloadImageTask(this.getContext(), imageView, warning.getThumbNailUrl()).execute();

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);

                        Bundle bundle = new Bundle();
                        // The tag is read at tap time, so the viewer receives whatever URL the
                        // view held last.
                        bundle.putString("imageUri", imageView.getTag() != null ? imageView.getTag().toString() : null);

                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                });

                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a URL through an ACTION_VIEW intent started from the context given at construction.
     */
    public static class WebOnClickListener implements View.OnClickListener {
        final String url;
        final Context context;

        public WebOnClickListener(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        }
    }


    /**
     * Fetches one product in the background and delivers it on the main thread to the callback.
     */
    public static class MyDownloadTask extends AsyncTask<Long, Void, ProductDTO> {

        final OnProductLoaded callback;

        public MyDownloadTask(final OnProductLoaded callback) {
            this.callback = callback;
        }

        @Override
        protected ProductDTO doInBackground(final Long... dIds) {
            // Only the first id is used. With no ids the result is null, which productLoaded
            // treats as no product.
            if (dIds != null && dIds.length > 0) {
                GetProductDetailsFromInternetCommand command = new GetProductDetailsFromInternetCommand();
                return command.getProduct(dIds[0]);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ProductDTO productDTO) {
            super.onPostExecute(productDTO);

            // Runs on the main thread, so the callback may update views directly.
            callback.productLoaded(productDTO);
        }
    }
}
