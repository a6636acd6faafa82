/*
 * JSON-bound approval record with a registration name, name, postal address parts and an owning
 * company, carrying hypermedia links through RepresentationModel.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.springframework.hateoas.RepresentationModel;

/**
 * Unknown JSON properties are skipped on read, so payloads with extra fields still bind.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ApprovalDTO extends RepresentationModel<ApprovalDTO> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifier as a wrapper type, so an unsaved or unknown record can stay null.
     */
    private Long did;
    private String registrationName;
    private String name;
    /**
     * Country is free text here, not CountryEnum, so any value is accepted.
     */
    private String country;
    /**
     * Postal code and city share one string; no splitting or format check happens in this class.
     */
    private String zipCodeWithCity;
    private String streetWithNumber;

    /**
     * Nested company is serialized inline as a full object.
     */
    private CompanyDTO company;

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public String getRegistrationName() {
        return registrationName;
    }

    public void setRegistrationName(String registrationName) {
        this.registrationName = registrationName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCodeWithCity() {
        return zipCodeWithCity;
    }

    public void setZipCodeWithCity(String zipCodeWithCity) {
        this.zipCodeWithCity = zipCodeWithCity;
    }

    public String getStreetWithNumber() {
        return streetWithNumber;
    }

    public void setStreetWithNumber(String streetWithNumber) {
        this.streetWithNumber = streetWithNumber;
    }

    public CompanyDTO getCompany() {
        return company;
    }

    public void setCompany(CompanyDTO company) {
        this.company = company;
    }
}
