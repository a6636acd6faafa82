/*
 * Feeds a RecyclerView with warning rows interleaved with banner ad rows, and can narrow the
 * warnings by a text filter. Warnings come from a fixed array, but while filtering is true a list
 * of matches built by the Filter replaces it for the item count, view types and binding. Unless
 * the app is ad free, positions 4, 8, 12 and so on are ads, and a content position maps back to a
 * warning by subtracting the ads placed before it. The row layout follows a stored preview-size
 * preference, and each warning's read flag lives in a separate preferences file keyed by its id.
 */
package eu.calnevex.android.warning.ui.warningsmain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import eu.calnevex.android.warning.ApplicationState;
import eu.calnevex.android.warning.LoadWarningDetailListener;
import eu.calnevex.android.warning.R;
import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WarningRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type codes returned by getItemViewType and dispatched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int CONTENT_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    final MinimalWarningDTO[] warnings;
    final Context context;
    /**
     * Preferences file holding one boolean per warning under "warning_" plus its id; shared by
     * every row holder.
     */
    final SharedPreferences sharedPreferences;
    final LoadWarningDetailListener callbackListener;
    private final List<Object> recyclerViewItems;
    /**
     * Spacing of ad rows: every position divisible by this value, except 0, is an ad.
     */
    private final int LIST_AD_DELTA = 4;

    /**
     * Row layout choice read from the default preferences: "1" gives the big row, "-1" the row
     * without image, any other value the standard row.
     */
    String previewSize = "0";

    /**
     * Matches from the last filter run; used instead of warnings only while filtering is true.
     */
    final List<MinimalWarningDTO> filteredWarnings = new ArrayList<>();
    boolean filtering = false;

    /**
     * Current search text, handed to each row holder so a click can pass it on to the detail
     * listener.
     */
    private String filterString = null;

    public WarningRecyclerViewAdapter(Context context, MinimalWarningDTO[] warnings, LoadWarningDetailListener callbackListener, String filterString) {
        this.warnings = warnings;
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("foodguard_warning_read", Context.MODE_PRIVATE);
        this.callbackListener = callbackListener;
        recyclerViewItems = new ArrayList<>();

        previewSize =
                context.getApplicationContext().getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context.getApplicationContext()), Context.MODE_PRIVATE)
                        .getString("sizePreviewImages", "0");

        // Holds back restoring the saved scroll state until the adapter has items, so a stored
        // position is not applied to an empty list.
        setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);

        this.filterString = filterString;

        if (filterString != null && filterString.length() > 0) {
            // Filter.filter works asynchronously, so right after construction the full list is
            // still shown; publishResults later switches filtering on and refreshes the rows.
            getFilter().filter(filterString);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CONTENT_VIEW_TYPE) {
            View view;
            // The constant comes first in each equals call, so a null preference value falls
            // through to the standard row.
            if ("1".equals(previewSize)) {
                view = LayoutInflater.from(context).inflate(R.layout.row_warning_big, parent, false);
            } else if ("-1".equals(previewSize)) {
                view = LayoutInflater.from(context).inflate(R.layout.row_warning_no_image, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.row_warning, parent, false);
            }
            return new MinimalWarningDTOViewHolder(view, sharedPreferences, callbackListener, context, filterString);
        } else if (viewType == BANNER_AD_VIEW_TYPE) {
            View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_adview, parent, false);
            return new BannerViewDTOViewHolder(bannerLayoutView);
        }

        // Only reached for a type other than the two codes returned by getItemViewType.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == CONTENT_VIEW_TYPE) {
            // number of ad rows placed before this position
            final int adFactor = ApplicationState.isAdFree() ? 0 : position / LIST_AD_DELTA;
            // Picks the source list matching the count reported by getItemCount. For example, with
            // ads on, position 5 has adFactor 1 and shows warning 4, and position 9 has adFactor 2
            // and shows warning 7.
            if (!filtering) {
                MinimalWarningDTO warningDTO = warnings[position - adFactor];
                ((MinimalWarningDTOViewHolder) holder).setDetails(warningDTO);
            } else {
                MinimalWarningDTO warningDTO = filteredWarnings.get(position - adFactor);
                ((MinimalWarningDTOViewHolder) holder).setDetails(warningDTO);
            }
            ((MinimalWarningDTOViewHolder) holder).setFilterString(this.filterString);
        } else if (viewType == BANNER_AD_VIEW_TYPE) {
            ViewGroup rootView = (ViewGroup) holder.itemView;
            // A recycled ad row still holds the AdView from its previous bind; destroying and
            // removing it releases that ad and keeps one banner per row.
            if (rootView.getChildCount() > 0) {
                ((AdView) rootView.getChildAt(0)).destroy();
                rootView.removeAllViews();
            }
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);

            // Create a new ad
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(context.getString(R.string.ad_id));

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            rootView.addView(adView);
        }

    }


    /**
     * Binds one warning to a row: thumbnail, intro text, date, read state, and the click actions
     * for opening details and marking the warning read.
     */
    static class MinimalWarningDTOViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView date;
        ImageView image;
        Button ctaMore;
        Button ctaMarkAsRead;
        Button readInfo;
        /**
         * Formats dates as day.month.year, for example 03.07.2021.
         */
        final DateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        final SharedPreferences sharedPreferences;
        final LoadWarningDetailListener callbackListener;
        final Context context;
        String filterString;

        public MinimalWarningDTOViewHolder(View itemView, SharedPreferences sharedPreferences, LoadWarningDetailListener callbackListener, Context context, String filterString) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.txt_date);
            image = itemView.findViewById(R.id.image);
            ctaMore = itemView.findViewById(R.id.action_more);
            ctaMarkAsRead = itemView.findViewById(R.id.action_markAsRead);
            readInfo = itemView.findViewById(R.id.readInfo);
            this.sharedPreferences = sharedPreferences;
            this.callbackListener = callbackListener;
            this.context = context;
            this.filterString = filterString;
        }

        public void setFilterString(String filterString) {
            this.filterString = filterString;
        }

        public void setDetails(final MinimalWarningDTO warningDTO) {
            // The context must be an Activity whose layout contains warningsRecyclerView; the
            // layout manager state is read from it when a row is clicked.
            RecyclerView recyclerView = ((Activity) context).findViewById(R.id.warningsRecyclerView);
            // A blank or missing thumbnail URL resets the image to the default drawable and makes
            // it invisible, which keeps its space in the row; the reset also clears a picture left
            // over from a recycled row.
            if (warningDTO.getThumbNailUrl() != null && warningDTO.getThumbNailUrl().trim().length() > 0) {

                image.setVisibility(View.VISIBLE);
                Picasso.get().load(warningDTO.getThumbNailUrl()).into(image);
                Log.w("FOODGUARD", image.getLayoutParams().height + " -- " + image.getLayoutParams().width);
            } else {
                image.setImageResource(R.drawable.thumb);
                image.setVisibility(View.INVISIBLE);
            }

            // Shared by the title, the image and the more button; it passes the warning, the
            // list's saved scroll state and the filter text so the caller can return to the same
            // spot with the same filter.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // filterString is read when the click happens, so an update made through
                    // setFilterString on rebind is the one passed on.
                    callbackListener.loadWarning(warningDTO, recyclerView.getLayoutManager().onSaveInstanceState(), filterString);
                }
            };

            title.setText(warningDTO.getIntro());
            title.setOnClickListener(onClickListener);
            image.setOnClickListener(onClickListener);

            // The published date takes precedence; created is used only when published is null,
            // and with both null the date is empty.
            if (warningDTO.getPublished() != null) {
                date.setText(safeFormat(warningDTO.getPublished()));
            } else {
                date.setText(safeFormat(warningDTO.getCreated()));
            }

            // Both branches set the typeface and both buttons, because a recycled holder would
            // otherwise keep the bold title or button visibility of the previous warning.
            if (sharedPreferences.getBoolean("warning_" + warningDTO.getDid(), false)) {
                title.setTypeface(Typeface.create(title.getTypeface(), Typeface.NORMAL));
                ctaMarkAsRead.setVisibility(View.GONE);
                readInfo.setVisibility(View.VISIBLE);
            } else {
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                ctaMarkAsRead.setVisibility(View.VISIBLE);
                readInfo.setVisibility(View.GONE);
            }

            // Saves the read flag synchronously with commit and hides only the button; the title
            // stays bold and readInfo stays hidden until the row is bound again.
            ctaMarkAsRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("warning_" + warningDTO.getDid(), true);
                    view.setVisibility(View.INVISIBLE);
                    editor.commit();
                }
            });

            ctaMore.setOnClickListener(onClickListener);
        }

        /**
         * Returns an empty string both for a null date and when the formatter rejects the value
         * with an IllegalArgumentException.
         */
        private String safeFormat(Date date) {

            try {
                if (date != null) {
                    return format.format(date);
                }
            } catch (IllegalArgumentException e) {
                return "";
            }
            return "";
        }
    }

    /**
     * Plain holder; its AdView is created and added in onBindViewHolder.
     */
    static class BannerViewDTOViewHolder extends RecyclerView.ViewHolder {
        public BannerViewDTOViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        int result = 0;
        // A null array counts as zero warnings, and with zero warnings no ad row is counted
        // either.
        int nrWarnings = warnings != null ? warnings.length : 0;
        int nrAds = 0;

        if (filtering) {
            nrWarnings = filteredWarnings.size();
        }

        if (nrWarnings > 0) {

            // With 4 or fewer warnings one ad row is counted, otherwise one for the first 4 and
            // one for each further 3 begun, as an ad takes every fourth row: ten warnings give 2
            // ads and 12 rows, eleven give 3 ads and 14 rows.
            nrAds = nrWarnings > LIST_AD_DELTA ? (nrWarnings - 2) / (LIST_AD_DELTA - 1) : 1;
        }
        // Ad free means ads are neither counted here nor placed by getItemViewType.
        if (ApplicationState.isAdFree()) {
            result = nrWarnings;
        } else {
            result = nrWarnings + nrAds;
        }
        return result;
    }

    /**
     * Does nothing unless a filter is active; otherwise it drops the matches and the search text
     * and redraws the full list.
     */
    public void stopFiltering() {
        if (filtering) {
            filtering = false;
            this.filterString = null;
            this.filteredWarnings.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int result = CONTENT_VIEW_TYPE;
        int nrWarnings = warnings.length;
        if (filtering) {
            nrWarnings = filteredWarnings.size();
        }
        // Ad rows fall at 4, 8, 12 and so on; position 0 is always a warning.
        if (!ApplicationState.isAdFree()) {
            if (position > 0 && position % LIST_AD_DELTA == 0)
                return BANNER_AD_VIEW_TYPE;
        }
        // In a list shorter than LIST_AD_DELTA, the position right after the last warning is its
        // single ad row.
        if (nrWarnings < LIST_AD_DELTA && position == nrWarnings) {
            return BANNER_AD_VIEW_TYPE;
        }

        return result;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. performFiltering runs on a worker thread, and
        // publishResults runs on the main thread, where the adapter's lists can be changed and
        // redrawn.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                filteredWarnings.clear();
                // The cast holds because performFiltering always stores an ArrayList in values.
                ArrayList<MinimalWarningDTO> dtos = (ArrayList<MinimalWarningDTO>) results.values;
                filteredWarnings.addAll(dtos);
                filtering = true;
                // The constraint is kept so rows bound from now on, and clicks on them, carry this
                // search text.
                filterString = String.valueOf(constraint);

                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                final List<MinimalWarningDTO> list = Arrays.asList(warnings);
                // Matching is a case-insensitive substring test on the intro against the trimmed
                // query; "Listeria " becomes "listeria" and matches an intro containing
                // "LISTERIA". An empty query matches every non-null warning.
                String toSearch = constraint.toString().toLowerCase().trim();
                final int count = list.size();
                final ArrayList nlist = new ArrayList(count);
                MinimalWarningDTO bean;
                for (int i = 0; i < count; i++) {
                    bean = list.get(i);
                    // Null entries in the array are skipped and never reach the filtered list.
                    if (bean == null) continue;
                    String text = bean.getIntro().toLowerCase();
                    if (text.contains(toSearch)) {
                        nlist.add(bean);
                    }
                }


                filterResults.values = nlist;
                // The count equals the number of matches, which can be zero; an empty result then
                // shows no warning rows and no ad rows.
                filterResults.count = nlist.size();

                return filterResults;
            }
        };
    }
}
