/*
 * Rates a product's fat, saturated fat, sugar and salt as GREEN, YELLOW or RED by comparing each
 * nutrition value with two thresholds, or UNKNOWN when data is missing. The constructor chooses
 * the liquid or solid threshold table from the product, computes all four colors once and stores
 * them in final fields that the getters only read. For salt, sodium scaled by MULTIPLIER is used
 * when sodium is present, and the salt value otherwise.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SemaphoreDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum SemaphoreEnum {
        UNKNOWN,
        GREEN,
        YELLOW,
        RED
    }

    // [G-Y, Y-R]
    private static final BigDecimal[][] liquidValues = new BigDecimal[][] {
            {new BigDecimal(1.5), new BigDecimal(8.75)},
            {new BigDecimal(0.75), new BigDecimal(2.5)},
            {new BigDecimal(2.5), new BigDecimal(6.25)},
            {new BigDecimal(0.3), new BigDecimal(1.5)}
    };


    /**
     * Rows are, in order, fat, saturated fat, sugar and salt, as indexed by the constructor; both
     * tables must keep that order and two columns per row, or calcColor returns UNKNOWN.
     */
    private static final BigDecimal[][] values = new BigDecimal[][] {
            {new BigDecimal(3.5), new BigDecimal(17.5)},
            {new BigDecimal(1.5), new BigDecimal(5)},
            {new BigDecimal(5), new BigDecimal(12.5)},
            {new BigDecimal(0.3), new BigDecimal(1.5)}
    };

    private static final BigDecimal MULTIPLIER = new BigDecimal(2.5);

    private final SemaphoreEnum fatValue;
    private final SemaphoreEnum saturatedFatValue;
    private final SemaphoreEnum sugarValue;
    private final SemaphoreEnum saltValue;


    public SemaphoreDTO() {
        this(null);
    }

    public SemaphoreDTO(ProductDTO product) {
        if (product == null || product.getNutrition() == null) {
            fatValue = SemaphoreEnum.UNKNOWN;
            saturatedFatValue = SemaphoreEnum.UNKNOWN;
            sugarValue = SemaphoreEnum.UNKNOWN;
            saltValue = SemaphoreEnum.UNKNOWN;
        } else {
            NutritionDTO nutrition = product.getNutrition();
            if (product.isLiquid()) {
                fatValue = calcColor(nutrition.getFat(), liquidValues[0]);
                saturatedFatValue = calcColor(nutrition.getSaturatedFat(), liquidValues[1]);
                sugarValue = calcColor(nutrition.getSugar(), liquidValues[2]);
                // Sodium wins over salt when both are set: sodium 0.4 times 2.5 gives 1.0, which
                // rates YELLOW against the salt row (0.3, 1.5).
                saltValue = calcColor(nutrition.getSodium()!= null ? nutrition.getSodium().multiply(MULTIPLIER) : nutrition.getSalt(), liquidValues[3]);
            } else {
                fatValue = calcColor(nutrition.getFat(), values[0]);
                saturatedFatValue = calcColor(nutrition.getSaturatedFat(), values[1]);
                sugarValue = calcColor(nutrition.getSugar(), values[2]);
                saltValue = calcColor(nutrition.getSodium()!= null ? nutrition.getSodium().multiply(MULTIPLIER) : nutrition.getSalt(), values[3]);
            }
        }
    }

    /**
     * A value equal to the first threshold is YELLOW, and one equal to the second is RED. Example
     * with the solid fat row (3.5, 17.5): 3.4 is GREEN, 10 is YELLOW and 17.5 is RED.
     */
    public static SemaphoreEnum calcColor(BigDecimal value, BigDecimal[] cp) {
        if (value == null || cp == null || cp.length != 2) {
            return SemaphoreEnum.UNKNOWN;
        } else if (value.compareTo(cp[0]) < 0) {
            return SemaphoreEnum.GREEN;
        } else if (value.compareTo(cp[1]) < 0) {
            return SemaphoreEnum.YELLOW;
        } else {
            return SemaphoreEnum.RED;
        }
    }


    public SemaphoreEnum getFatValue() {
        return fatValue;
    }

    public SemaphoreEnum getSaturatedFatValue() {
        return saturatedFatValue;
    }

    public SemaphoreEnum getSugarValue() {
        return sugarValue;
    }

    public SemaphoreEnum getSaltValue() {
        return saltValue;
    }

}
