/*
 * Price record exchanged as JSON: current and original price, an amount, an offer link, the
 * selling company's id and an expiry date, each stored and returned as given by plain getters and
 * setters. Unknown JSON properties are skipped on reading instead of failing the parse.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * VO for pricelist
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceInfoDTO implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * price and originalPrice are independent values; nothing here checks how they relate or
     * derives a discount from them.
     */
    private BigDecimal price;
    private BigDecimal originalPrice;
    
    private BigDecimal amount;
    
    private String offerLink;
    
    private Long sellingCompanyId;
    
    /**
     * Written as a string in day-month-year form with dashes, and string input is parsed with the
     * same pattern.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private Date expiryDate;
    
    public BigDecimal getPrice() {
        return price;
    }
    
    public void setPrice(BigDecimal price) {
        this.price = price;
    }
    
    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }
    
    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }
    
    public Long getSellingCompanyId() {
        return sellingCompanyId;
    }
    
    public void setSellingCompanyId(Long sellingCompanyId) {
        this.sellingCompanyId = sellingCompanyId;
    }
    
    public BigDecimal getAmount() {
        return amount;
    }
    
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getOfferLink() {
        return offerLink;
    }

    public void setOfferLink(String offerLink) {
        this.offerLink = offerLink;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }
    
    
}
