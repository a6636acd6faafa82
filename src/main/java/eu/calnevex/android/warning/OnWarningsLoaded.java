/*
 * Callback for a loaded warning list that also stores the last-fetch time used for cache
 * freshness.
 */
package eu.calnevex.android.warning;

import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;

import java.util.Collection;

public interface OnWarningsLoaded {
  void warningsLoaded(Collection<MinimalWarningDTO> newData);

  long getLastCheck();
  void updateLastCheck(long currentTimeMillis);
}
