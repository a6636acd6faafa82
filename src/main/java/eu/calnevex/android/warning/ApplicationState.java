/*
 * Static, process-wide flag for whether ads are hidden; it starts false and is set by purchase
 * handling.
 */
package eu.calnevex.android.warning;

public class ApplicationState {

  public static boolean isAdFree() {
    return adFree;
  }

  public static void setAdFree(boolean adFree) {
    ApplicationState.adFree = adFree;
  }

  private static boolean adFree = false;

}
