package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import eu.calnevex.foodguard.web.vo.dto.company.BaseCompanyDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyDTO extends BaseCompanyDTO {

    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * May be null or blank when the company has no web site.
     */
    private String homepage;

    public String getAddress() {
        return address;
    }

    public String getHomepage() {
        return homepage;
    }
}
