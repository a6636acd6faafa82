/*
 * Holds the nutrition figures of one product as Jackson reads them from an API response. There are
 * getters but no setters, so Jackson by default writes the private fields directly once a getter
 * makes the property visible.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Nutrition values per 100 g or 100 ml; any of them may be null when unknown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NutritionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key is "calorificvalue" as spelled here, following the field and getter name.
     */
    private BigDecimal calorificvalue;
    private BigDecimal fat;
    private BigDecimal saturatedFat;
    private BigDecimal sugar;
    private BigDecimal salt;
    /**
     * Salt and sodium are separate fields, and nothing here derives one from the other.
     */
    private BigDecimal sodium;

    public BigDecimal getCalorificvalue() {
        return calorificvalue;
    }

    public BigDecimal getFat() {
        return fat;
    }

    public BigDecimal getSaturatedFat() {
        return saturatedFat;
    }

    public BigDecimal getSugar() {
        return sugar;
    }

    public BigDecimal getSalt() {
        return salt;
    }

    public BigDecimal getSodium() {
        return sodium;
    }
}
