/*
 * Single price record: amount, entry time, selling company name, link, origin, EAN and the product
 * as a minimal summary, layered on PriceInfoDTO.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import eu.calnevex.foodguard.web.jackson.DateDeserializer;
import eu.calnevex.foodguard.web.jackson.DateSerializer;

import java.math.BigDecimal;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PriceDTO extends PriceInfoDTO {

    /**
     * Set to 2, so serialized instances with another UID are rejected on read.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Backs the overridden amount accessors, so amounts set through this class are read from this
     * field.
     */
    private BigDecimal amount;

    /**
     * Custom serializer and deserializer from the project's jackson package fix this field's JSON
     * format.
     */
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateDeserializer.class)
    private Date entryDate;
    private String sellingCompanyName;
    private String link;
    private PriceOriginEnum origin;
    /**
     * EAN kept as a plain string with no check-digit validation in this class.
     */
    private String ean;
    private MinimalProductDTO product;

    public String getSellingCompanyName() {
        return sellingCompanyName;
    }

    public void setSellingCompanyName(String sellingCompanyName) {
        this.sellingCompanyName = sellingCompanyName;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public PriceOriginEnum getOrigin() {
        return origin;
    }

    public void setOrigin(PriceOriginEnum origin) {
        this.origin = origin;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public MinimalProductDTO getProduct() {
        return product;
    }

    public void setProduct(MinimalProductDTO product) {
        this.product = product;
    }

    /**
     * Overrides the parent's accessor to return this class's own field.
     */
    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
