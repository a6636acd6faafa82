/*
 * Company base read by Jackson, and extended by CompanyDTO.
 */
package eu.calnevex.foodguard.web.vo.dto.company;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Shared company fields; CompanyDTO adds the contact details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseCompanyDTO implements Serializable {

    /**
     * Keeps the serialized form compatible for subclasses that add fields.
     */
    private static final long serialVersionUID = 1L;

    private Long did;
    private String name;

    public String getName() {
        return name;
    }
}
