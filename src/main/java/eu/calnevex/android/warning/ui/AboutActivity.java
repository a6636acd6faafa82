/*
 * Shows the about screen in the dark or light style. It reads the boolean "darkTheme" from the
 * app's default shared preferences, which counts as false when the key is absent, and applies the
 * matching style. Only then does it inflate the about layout and look up its text view.
 */
package eu.calnevex.android.warning.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import eu.calnevex.android.warning.R;

public class AboutActivity extends AppCompatActivity {
    private TextView mTextView;

    private void setCorrectTheme(boolean darkThemeIsActivated) {
        if (darkThemeIsActivated) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
    }


    private boolean isDarkThemeActivatedInPrefs() {
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this.getApplicationContext()), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("darkTheme", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so every view inflated
        // from the layout takes its styling from the chosen theme.
        setCorrectTheme(isDarkThemeActivatedInPrefs());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mTextView = findViewById(R.id.text);

    }
}
