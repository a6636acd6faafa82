package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SportsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Metabolic equivalent of the sport, the factor for burned calories per kg and hour.
     */
    private BigDecimal met;

    public BigDecimal getMet() {
        return met;
    }
}
