/*
 * Shows loaded warnings in a RecyclerView, with a search action that filters the list, and passes
 * a tapped warning on to the host activity. Warnings reach updateWarnings in two ways: from the
 * view model when the activity lifecycle reaches CREATED, or through warningsLoaded, which also
 * stores them in the view model. The search text is kept in filterString. It is saved in the
 * instance state, restored in onCreate, put back into the search view when the menu is built, and
 * given to each new adapter. warningDetailsMode is true while the fragment is paused and during
 * loadWarning's collapse, so that those collapses do not clear the filter.
 */
package eu.calnevex.android.warning.ui.warningsmain;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import eu.calnevex.android.warning.ApplicationState;
import eu.calnevex.android.warning.LoadWarningDetailListener;
import eu.calnevex.android.warning.OnWarningsLoaded;
import eu.calnevex.android.warning.R;
import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public class WarningsMainFragment extends Fragment implements OnWarningsLoaded, LoadWarningDetailListener, LifecycleObserver {

    /**
     * The host activity, cast in onAttach; attaching throws ClassCastException if the context does
     * not implement LoadWarningDetailListener. loadWarning forwards taps to it.
     */
    private LoadWarningDetailListener callbackListener;

    private SearchView searchView;
    private MenuItem searchViewMenuItem;
    private WarningsMainViewModel mViewModel;
    private WarningRecyclerViewAdapter adapter;

    /**
     * While true, collapsing the search item keeps filterString and typing does not overwrite it.
     * onPause sets it, onResume clears it, and loadWarning sets it for the length of its own
     * collapse.
     */
    boolean warningDetailsMode = false;
    /**
     * Scroll position given to newInstance; whenever it is non-null, updateWarnings applies it to
     * the layout manager of each new adapter.
     */
    Parcelable recyclerViewState;
    /**
     * Current search text; null means no filter. The collapse listener resets it to null.
     */
    String filterString;
    LifecycleObserver lifecycleObserver;

    public WarningsMainFragment() {
    }

    /**
     * When the framework recreates the fragment it uses the public no-argument constructor, so
     * these values are lost. filterString then comes back from the saved state in onCreate;
     * recyclerViewState is not restored.
     */
    private WarningsMainFragment(Parcelable parcelable, String filterString) {
        recyclerViewState = parcelable;
        this.filterString = filterString;
    }

    public static WarningsMainFragment newInstance(Parcelable parcelable, String filterString) {
        Log.e("WARN", "new Instance");
        return new WarningsMainFragment(parcelable, filterString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle is present only on recreation; this reads the key written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            filterString = savedInstanceState.getString("filterString");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.keySet().forEach(new Consumer<String>() {
                @Override
                public void accept(String key) {
                    Log.e("WARN", "KEY " + key + " -- " + savedInstanceState.get(key));
                }
            });
        }
        return inflater.inflate(R.layout.warnings_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("WARN", "onViewCreated");

        // Copied before the menu is built, because setQuery below fires onQueryTextChange, which
        // writes filterString.
        String restoredFilterString = this.filterString;

        if (savedInstanceState != null) {
            savedInstanceState.keySet().forEach(new Consumer<String>() {
                @Override
                public void accept(String key) {
                    Log.e("WARN", "KEY " + key + " -- " + savedInstanceState.get(key));
                }
            });
        }

        // Bound to the view lifecycle owner, so the provider is removed when the view is destroyed
        // and added again for a new view.
        getActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.default_menu, menu);
                searchViewMenuItem = menu.findItem(R.id.search);

                searchViewMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // A collapse by the user clears the filter and shows the full list again.
                        // It is skipped during loadWarning's own collapse and while the fragment
                        // is paused.
                        if (!warningDetailsMode) {
                            filterString = null;
                            if (adapter != null) {
                                adapter.stopFiltering();
                            }
                        }
                        return true;
                    }
                });

                searchView = (SearchView) searchViewMenuItem.getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String filterString) {

                        if (getActivity() != null) {
                            // The parameter filterString hides the field, so the assignment below
                            // qualifies the field with WarningsMainFragment.this.
                            RecyclerView recyclerView = getActivity().findViewById(R.id.warningsRecyclerView);

                            Filterable adapter = (Filterable) recyclerView.getAdapter();
                            // Without a list yet, the filter applies once the list arrives.
                            if (adapter != null) {
                                adapter.getFilter().filter(filterString);
                            }
                            WarningsMainFragment.this.filterString = filterString;
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Only records the text; the list is filtered on submit or when
                        // updateWarnings builds an adapter with it. Returning false leaves the
                        // default SearchView handling in place.
                        if (!warningDetailsMode) {
                            filterString = newText;
                        }
                        return false;
                    }
                });

                // For example, after recreation with a saved filter of "milk", the search item is
                // expanded and shows "milk" without submitting; the adapter built in
                // updateWarnings applies that filter itself.
                if (restoredFilterString != null) {
                    searchViewMenuItem.expandActionView();
                    searchView.setQuery(restoredFilterString, false);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbackListener = (LoadWarningDetailListener) context;
        // If the activity is already CREATED when the observer is added, the lifecycle delivers
        // onCreate right away. The observer fetches the view model and shows any warnings it has
        // kept; on a first start these are null, so nothing is shown.
        lifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
                mViewModel = ViewModelProviders.of(WarningsMainFragment.this).get(WarningsMainViewModel.class);
                updateWarnings(mViewModel.getWarnings());
            }
        };
        getActivity().getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the observer so that a detached fragment gets no more activity lifecycle
        // callbacks.
        getActivity().getLifecycle().removeObserver(lifecycleObserver);
    }

    /**
     * Does nothing for a null or empty collection, and the current views stay as they are.
     * Otherwise it hides the error text, builds the list, installs a new adapter and restores the
     * scroll state. It shows the error container only when every warning was filtered out as read.
     */
    public void updateWarnings(Collection<MinimalWarningDTO> warnings) {
        Log.e("WARNINGS", "update Warnings");
        if (warnings != null && warnings.size() > 0) {
            SharedPreferences sharedPref = getActivity().getApplicationContext()
                    .getSharedPreferences(PreferenceManager
                                    .getDefaultSharedPreferencesName(getActivity()
                                            .getApplicationContext()),
                            Context.MODE_PRIVATE);

            TextView errorTextView = getActivity().findViewById(R.id.error);
            errorTextView.setVisibility(View.GONE);

            RecyclerView recyclerView = getActivity().findViewById(R.id.warningsRecyclerView);
            MinimalWarningDTO[] warningsArray;
            // "hideReadEntries" is read from the default shared preferences and defaults to false.
            if (sharedPref.getBoolean("hideReadEntries", false)) {
                // Skip warnings that have already been marked as read
                SharedPreferences readSharedPrefs = getContext().getSharedPreferences("foodguard_warning_read",
                        Context.MODE_PRIVATE);
                final List<MinimalWarningDTO> warningList = new ArrayList<>();
                warnings.forEach(new Consumer<MinimalWarningDTO>() {
                    @Override
                    public void accept(MinimalWarningDTO minimalWarningDTO) {
                        // For example, did 42 gives the key "warning_42"; a stored true means the
                        // warning was read and is left out.
                        final String key = "warning_" + minimalWarningDTO.getDid();
                        if (!readSharedPrefs.getBoolean(key, false)) {
                            warningList.add(minimalWarningDTO);
                        }
                    }
                });
                warningsArray = new MinimalWarningDTO[warningList.size()];
                warningList.toArray(warningsArray);
            } else {
                warningsArray = new MinimalWarningDTO[warnings.size()];
                warnings.toArray(warningsArray);
            }
            // A new adapter on each call, with this fragment as its detail listener, so taps
            // arrive in loadWarning. The current filterString is applied when the adapter is
            // created.
            adapter = new WarningRecyclerViewAdapter(getActivity(), warningsArray, this, this.filterString);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            if (recyclerViewState != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }

            recyclerView.setVisibility(warningsArray.length == 0 ? View.GONE : View.VISIBLE);

            // The input was non-empty, so an empty array means every entry was hidden as read. For
            // example, with 5 warnings all read, the text reports 5 hidden.
            if (warningsArray.length == 0) {
                getActivity().findViewById(R.id.errorContainer).setVisibility(View.VISIBLE);

                AdView mAdView = getActivity().findViewById(R.id.adView);
                // An ad is requested only in this empty state, and only when the app is not
                // ad-free.
                if (ApplicationState.isAdFree()) {
                    mAdView.setVisibility(View.GONE);
                } else {
                    mAdView.setVisibility(View.VISIBLE);

                    mAdView.loadAd(new AdRequest.Builder().build());
                }

                errorTextView.setText("Keine neuen Nachrichten gefunden. " + (warnings.size() - warningsArray.length) + " Meldungen ausgeblendet.");
                errorTextView.setVisibility(View.VISIBLE);
                // Returns early so the else branch does not hide the error container that was just
                // shown.
                return;
            } else {
                getActivity().findViewById(R.id.errorContainer).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("WARN", "onSaveInstanceState");
        // Read back in onCreate when the fragment is recreated.
        outState.putString("filterString", filterString);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses that happen while leaving the screen then keep the filter.
        warningDetailsMode = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("WARN", "onStop: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("WARN", "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("WARN", "onResume: ");
        warningDetailsMode = false;
    }

    /**
     * Shows the text without hiding the list or the error container.
     */
    public void setError(String errorText) {
        TextView errorTextView = getActivity().findViewById(R.id.error);
        errorTextView.setText(errorText);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void warningsLoaded(Collection<MinimalWarningDTO> warnings) {
        // Stored first, so that after a configuration change the lifecycle observer can show these
        // warnings again. This requires mViewModel, which the observer assigns.
        mViewModel.setWarnings(warnings);
        updateWarnings(warnings);
    }

    @Override
    public long getLastCheck() {
        // 0 until updateLastCheck stores a value.
        return mViewModel.getLastCheck();
    }

    @Override
    public void updateLastCheck(long lastCheck) {
        mViewModel.setLastCheck(lastCheck);
    }

    @Override
    public void loadWarning(MinimalWarningDTO warningDTO, Parcelable parcelable, String filterString) {
        // Keep the current filter while the search view collapses
        warningDetailsMode = true;
        searchViewMenuItem.collapseActionView();
        warningDetailsMode = false;
        // Forwards the scroll state and filter unchanged to the host activity.
        callbackListener.loadWarning(warningDTO, parcelable, filterString);
    }
}
