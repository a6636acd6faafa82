/*
 * Settings screen that hosts MySettingsFragment. It takes a dark or default theme from the
 * "darkTheme" boolean in the default shared preferences, which is false when unset.
 */
package eu.calnevex.android.warning;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so that the views created afterwards use it.
    setCorrectTheme(isDarkThemeActivatedInPrefs());

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    // commitNow attaches the fragment at once, under the tag "asd", replacing whatever is in the
    // container.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, new MySettingsFragment(), "asd")
        .commitNow();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private boolean isDarkThemeActivatedInPrefs() {
    return getApplicationContext()
        .getSharedPreferences(
        PreferenceManager.getDefaultSharedPreferencesName(getApplicationContext()), Context
            .MODE_PRIVATE)
        .getBoolean("darkTheme", false);
  }

  private void setCorrectTheme(boolean isDarkThemeActivatedInPrefs) {
    if (isDarkThemeActivatedInPrefs) {
      setTheme(R.style.DarkTheme);
    } else {
      setTheme(R.style.AppTheme);
    }
  }
}
