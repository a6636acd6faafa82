/*
 * Holds an ingredient list text for one product and locale, plus analysis and allergen result
 * strings and a version number.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IngredientDTO implements Serializable {

    /**
     * Set to 2, so streams written with a different UID fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    private Long did;
    @JsonIgnoreProperties
    private Long productId;
    private String analyzeResult;
    private String ingredients;
    private String ingredientsInfo;
    private String analyzeAllergenic;
    /**
     * Locale of the ingredient text; null when built with the no-argument constructor.
     */
    private Locale locale;
    /**
     * Primitive int, so it starts at 0 and binds as 0 when absent from JSON.
     */
    private int version;

    public String getAnalyzeAllergenic() {
        return analyzeAllergenic;
    }

    public void setAnalyzeAllergenic(String analyzeAllergenic) {
        this.analyzeAllergenic = analyzeAllergenic;
    }

    /**
     * No-argument constructor that Jackson can bind through; the other constructors chain into it.
     */
    public IngredientDTO() {
        super();
    }

    public IngredientDTO(Locale locale) {
        this();
        this.locale = locale;
    }

    /**
     * Chains through the locale constructor, so locale and text are set while the analysis fields
     * stay null and version stays 0.
     */
    public IngredientDTO(Locale locale, String ingredients) {
        this(locale);
        this.ingredients = ingredients;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public String getIngredientsInfo() {
        return ingredientsInfo;
    }

    public void setIngredientsInfo(String ingredientsInfo) {
        this.ingredientsInfo = ingredientsInfo;
    }

    public String getAnalyzeResult() {
        return analyzeResult;
    }

    public void setAnalyzeResult(String analyzeResult) {
        this.analyzeResult = analyzeResult;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
