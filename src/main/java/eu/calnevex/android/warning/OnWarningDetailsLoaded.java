/*
 * Callback that receives the full WarningDTO of a warning.
 */
package eu.calnevex.android.warning;

import eu.calnevex.foodguard.web.vo.dto.WarningDTO;

public interface OnWarningDetailsLoaded {
  void onWarningDetailsLoaded(WarningDTO fullWarning);
}
