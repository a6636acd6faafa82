/*
 * Callback that receives one loaded ProductDTO.
 */
package eu.calnevex.android.warning;

import eu.calnevex.foodguard.web.vo.dto.ProductDTO;

public interface OnProductLoaded {
  void productLoaded(ProductDTO productDTO);
}
