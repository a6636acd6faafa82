/*
 * Diary entry linking a user profile id to a product, an amount and a timestamp. Two derived
 * getters, which Jackson also writes out as properties, give a date-only string and the calories
 * for the amount.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import eu.calnevex.foodguard.web.jackson.DateDeserializer;
import eu.calnevex.foodguard.web.jackson.DateSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FooddiaryEntryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long userProfile_id;
    private ProductDTO product;
    private BigDecimal amount;

    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateDeserializer.class)
    private Date entryDate;

    private static final String FORMAT = "yyyy-MM-dd";
    private static final DateTimeFormatter DATE_ONLY = DateTimeFormatter.ofPattern(FORMAT);
    /**
     * Divisor for per-100 values; dividing by 100 always terminates, so divide() without a scale
     * or rounding mode cannot throw here.
     */
    private static final BigDecimal PER_HUNDRED = new BigDecimal(100);

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserProfile_id() {
        return userProfile_id;
    }

    public void setUserProfile_id(Long userProfile_id) {
        this.userProfile_id = userProfile_id;
    }

    public ProductDTO getProduct() {
        return product;
    }

    public void setProduct(ProductDTO product) {
        this.product = product;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Formats in the JVM's default time zone, so one instant can show different days on
     * differently configured servers; empty string, not null, when no date is set.
     */
    public String getDate() {
        if (entryDate != null) {
            return DATE_ONLY.format(Instant.ofEpochMilli(entryDate.getTime()).atZone(ZoneId.systemDefault()));
        } else {
            return "";
        }
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    /**
     * Scales the calorific value, taken as a whole number via intValue(), by amount over 100:
     * amount 250 and value 52 give 250 × 52 / 100 = 130. A missing product, nutrition or calorific
     * value gives zero.
     */
    public BigDecimal getCalories() {
        if (getProduct() != null && getProduct().getNutrition() != null &&
                getProduct().getNutrition().getCalorificvalue() != null) {
            return amount.multiply(
                    new BigDecimal(getProduct().getNutrition().getCalorificvalue().intValue()))
                    .divide(PER_HUNDRED);
        } else {
            return BigDecimal.ZERO;
        }
    }

}
