/*
 * Callback asked to open one warning, passing a saved list state and the current filter string.
 */
package eu.calnevex.android.warning;

import android.os.Parcelable;

import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;

public interface LoadWarningDetailListener {
  void loadWarning(MinimalWarningDTO minimalWarningDTO, Parcelable recyclerViewState, String filterString);
}
