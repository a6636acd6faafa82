package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * EAN-13 or EAN-8 code as sent, not checked here.
     */
    private String ean;

    public String getEan() {
        return ean;
    }
}
