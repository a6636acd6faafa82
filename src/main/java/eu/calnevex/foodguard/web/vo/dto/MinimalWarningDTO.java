/*
 * Compact warning payload: base warning fields plus a thumbnail URL and the affected product as a
 * MinimalProductDTO.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MinimalWarningDTO extends BaseWarningDTO {

    private static final long serialVersionUID = 1L;

    private String thumbNailUrl;

    /**
     * Nested product is serialized inline, null when not set.
     */
    private MinimalProductDTO product;

    public MinimalProductDTO getProduct() {
        return product;
    }

    public void setProduct(MinimalProductDTO product) {
        this.product = product;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

}
