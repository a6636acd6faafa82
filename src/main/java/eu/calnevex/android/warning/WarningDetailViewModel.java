/*
 * Empty view model requested by the detail fragment; it holds no state.
 */
package eu.calnevex.android.warning;

import androidx.lifecycle.ViewModel;

public class WarningDetailViewModel extends ViewModel {

}
