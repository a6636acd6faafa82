/*
 * Serializable JSON form of an additive entry: identifier, name, descriptive terms and four yes/no
 * flags.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Extra JSON fields are ignored during binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseAdditiveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifier kept as a string, so no numeric parsing or range check happens here.
     */
    private String additiveId;
    private String name;
    private String terms;
    /**
     * Each flag starts as FALSE, so a fresh or partly bound instance reports false, but the
     * setters accept null, so callers cannot assume a non-null value.
     */
    private Boolean allergen = Boolean.FALSE;
    private Boolean bio = Boolean.FALSE;
    private Boolean demeter = Boolean.FALSE;
    private Boolean quantumSantis = Boolean.FALSE;

    public String getAdditiveId() {
        return additiveId;
    }

    public void setAdditiveId(String additiveId) {
        this.additiveId = additiveId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public Boolean getAllergen() {
        return allergen;
    }

    public void setAllergen(Boolean allergen) {
        this.allergen = allergen;
    }

    public Boolean getBio() {
        return bio;
    }

    public void setBio(Boolean bio) {
        this.bio = bio;
    }

    public Boolean getDemeter() {
        return demeter;
    }

    public void setDemeter(Boolean demeter) {
        this.demeter = demeter;
    }

    public Boolean getQuantumSantis() {
        return quantumSantis;
    }

    public void setQuantumSantis(Boolean quantumSantis) {
        this.quantumSantis = quantumSantis;
    }

}
