package eu.calnevex.android.warning;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Shows every preference the app reads; they are stored in the default preferences file.
 */
public class MySettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
