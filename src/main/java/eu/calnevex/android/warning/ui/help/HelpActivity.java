/*
 * Hosts the help layout in the style picked by the "darkTheme" boolean in the app's default shared
 * preferences, which counts as false when unset. The theme is chosen and applied before the
 * activity's own creation.
 */
package eu.calnevex.android.warning.ui.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import eu.calnevex.android.warning.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run ahead of super.onCreate and setContentView; a theme set after inflation would
        // not restyle the views already created.
        setCorrectTheme(isDarkThemeActivatedInPrefs());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    private boolean isDarkThemeActivatedInPrefs() {
        SharedPreferences sharedPreferences = this
                .getApplicationContext()
                .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this
                        .getApplicationContext()), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("darkTheme", false);
    }

    private void setCorrectTheme(boolean darkThemeIsActivated) {
        if (darkThemeIsActivated) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
    }
}
