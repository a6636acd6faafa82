/*
 * Product summary embedded in warning and price payloads, adding producer companies and one
 * picture to the base product fields.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import eu.calnevex.foodguard.web.vo.dto.company.BaseCompanyDTO;

import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MinimalProductDTO extends BaseProductDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Producers as a collection that stays null until set; no copy is made on get or set.
     */
    private Collection<BaseCompanyDTO> producer;

    private PictureDTO productPicture;

    public Collection<BaseCompanyDTO> getProducer() {
        return producer;
    }

    public void setProducer(Collection<BaseCompanyDTO> producer) {
        this.producer = producer;
    }

    public PictureDTO getProductPicture() {
        return productPicture;
    }

    public void setProductPicture(PictureDTO productPicture) {
        this.productPicture = productPicture;
    }
}
