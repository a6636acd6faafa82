/*
 * Keeps the loaded warnings, the time of the last check and a saved list scroll state in a
 * ViewModel, so they outlive the recreation of the fragment that reads them. The accessors are
 * plain getters and setters with no validation.
 */
package eu.calnevex.android.warning.ui.warningsmain;

import android.os.Parcelable;

import androidx.lifecycle.ViewModel;

import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;

import java.util.Collection;

public class WarningsMainViewModel extends ViewModel {
    /**
     * Null until setWarnings is called, which updateWarnings treats as nothing to show.
     */
    Collection<MinimalWarningDTO> warnings;
    Parcelable recyclerViewState;
    /**
     * Stays 0 until setLastCheck is called.
     */
    long lastCheck = 0;

    public WarningsMainViewModel() {
    }

    public Collection<MinimalWarningDTO> getWarnings() {
        return warnings;
    }

    public void setWarnings(Collection<MinimalWarningDTO> warnings) {
        this.warnings = warnings;
    }

    public long getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(long lastCheck) {
        this.lastCheck = lastCheck;
    }

    public Parcelable getRecyclerViewState() {
        return recyclerViewState;
    }

    public void setRecyclerViewState(Parcelable recyclerViewState) {
        this.recyclerViewState = recyclerViewState;
    }
}
