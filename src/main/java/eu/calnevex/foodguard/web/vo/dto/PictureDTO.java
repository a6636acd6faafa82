/*
 * Picture reference of a product, read by Jackson, with unknown JSON keys ignored.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PictureDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Long, so it stays null when the key is absent.
     */
    private Long did;
    private PictureTypeEnum type;

    public Long getDid() {
        return did;
    }

    public PictureTypeEnum getType() {
        return type;
    }
}
