/*
 * Contract for scoring a product: a negative and a positive point total, each able to append notes
 * to the caller's list, and a letter derived from a point value.
 */
package eu.calnevex.foodguard.web.service;

import eu.calnevex.foodguard.web.vo.dto.ProductDTO;

import java.math.BigDecimal;
import java.util.List;

public interface NutriScoreCalculatorService {

    public BigDecimal calculateNegativePoints(ProductDTO product, List<String> comments);

    public BigDecimal calculatePositivePoints(ProductDTO product, List<String> comments);

    public Character getNutriScoreValue(BigDecimal points, ProductDTO product);
}
