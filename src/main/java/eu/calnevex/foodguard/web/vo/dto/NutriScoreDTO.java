/*
 * Computes and holds a product's score at construction: positive and negative points, a letter
 * grade and notes, all read-only afterwards. The calculator supplies points and letter and appends
 * its notes to this object's comment list.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import eu.calnevex.foodguard.web.service.NutriScoreCalculatorService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NutriScoreDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal positivePoints = null;
    private BigDecimal negativePoints = null;
    private Character nutriScoreValue = null;

    private List<String> comments = new ArrayList<String>();

    public NutriScoreDTO() {
        this(null, null);
    }

    public NutriScoreDTO(ProductDTO product) {
        this(product, null);
    }

    /**
     * Points start at zero; without both product and calculator nothing is computed and the letter
     * stays null. A liquid marked as water gets 'A' at once and skips the calculator.
     */
    public NutriScoreDTO(final ProductDTO product, final NutriScoreCalculatorService calculator) {

        this.positivePoints = BigDecimal.ZERO;
        this.negativePoints = BigDecimal.ZERO;

        if (product != null && calculator != null) {
            if(product.isLiquid() && product.isWater()) {
                this.nutriScoreValue = 'A';
                comments.add("Es handelt sich um Wasser.");
            }
            if (this.nutriScoreValue == null) {
                this.negativePoints = calculator.calculateNegativePoints(product, comments);
                this.positivePoints = calculator.calculatePositivePoints(product, comments);

                // A null total from the calculator stays stored and leaves the letter unset;
                // otherwise the letter comes from negative minus positive, e.g. 12 − 5 = 7.
                if (this.negativePoints != null && this.positivePoints != null) {
                    this.nutriScoreValue = calculator.getNutriScoreValue(
                            negativePoints.subtract(positivePoints), product);
                }
            }
        }
    }

    public BigDecimal getPositivePoints() {
        return positivePoints;
    }

    public BigDecimal getNegativePoints() {
        return negativePoints;
    }

    /**
     * Same difference that is passed to the calculator, or zero when either total is null.
     */
    public BigDecimal getPoints() {
        if (negativePoints != null && positivePoints != null) {
            return this.negativePoints.subtract(positivePoints);
        }

        return BigDecimal.ZERO;
    }

    public Character getNutriScoreValue() {
        return nutriScoreValue;
    }

    public List<String> getComments() {
        return comments;
    }
}
