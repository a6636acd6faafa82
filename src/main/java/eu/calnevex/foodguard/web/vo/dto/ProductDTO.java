/*
 * Full product view that adds nutrition, producers, ingredients, packages, approvals, pictures and
 * a version number to the base product fields. Two derived views are built lazily from this
 * object, the traffic-light semaphore and the nutri-score, each created on the first get and then
 * reused. Once a calculator service is present, setNutriScore ignores the values passed to it.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import eu.calnevex.foodguard.web.service.NutriScoreCalculatorService;

import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDTO extends BaseProductDTO {

    private static final long serialVersionUID = 1L;

    private NutritionDTO nutrition;
    private NutriScoreDTO nutriScore;
    private Collection<CompanyDTO> producer;
    private Collection<IngredientDTO> ingredients;
    private Collection<PackageDTO> packages;
    private Collection<ApprovalDTO> approvals;
    private Collection<PictureDTO> pictures;
    private int version;

    /**
     * Null unless given through the second constructor or setNutriScoreCalculatorService; while it
     * is null, setNutriScore stores what it receives.
     */
    private NutriScoreCalculatorService nutriScoreCalculatorService = null;

    public ProductDTO () {
    }

    public ProductDTO (NutriScoreCalculatorService nutriScoreCalculatorService) {
        this.nutriScoreCalculatorService = nutriScoreCalculatorService;
    }

    public Collection<CompanyDTO> getProducer() {
        return producer;
    }

    public void setProducer(Collection<CompanyDTO> producer) {
        this.producer = producer;
    }

    public NutritionDTO getNutrition() {
        return nutrition;
    }

    public void setNutrition(NutritionDTO nutrition) {
        this.nutrition = nutrition;
    }

    public Collection<IngredientDTO> getIngredients() {
        return ingredients;
    }

    public void setIngredients(Collection<IngredientDTO> ingredients) {
        this.ingredients = ingredients;
    }

    public Collection<PackageDTO> getPackages() {
        return packages;
    }

    public void setPackages(Collection<PackageDTO> packages) {
        this.packages = packages;
    }

    public Collection<ApprovalDTO> getApprovals() {
        return approvals;
    }

    public void setApprovals(Collection<ApprovalDTO> approvals) {
        this.approvals = approvals;
    }

    private SemaphoreDTO semaphore;

    /**
     * Built once on the first call from the nutrition set at that moment and reused afterwards,
     * because SemaphoreDTO fixes its colors at construction; set nutrition before the first call.
     */
    public SemaphoreDTO getSemaphore() {
        if (semaphore == null) {
            semaphore = new SemaphoreDTO(this);
        }
        return semaphore;
    }

    /**
     * Created on the first call from this product and whichever calculator service is set then,
     * possibly null; a value already stored by setNutriScore is returned instead.
     */
    public NutriScoreDTO getNutriScore() {
        if (nutriScore == null) {
            nutriScore = new NutriScoreDTO(this, nutriScoreCalculatorService);
        }
        return nutriScore;
    }

    public void setNutriScore(NutriScoreDTO nutriScore) {
        if (nutriScoreCalculatorService == null) {
            this.nutriScore= nutriScore;
        }
    }

    public Collection<PictureDTO> getPictures() {
        return pictures;
    }

    public void setPictures(Collection<PictureDTO> pictures) {
        this.pictures = pictures;
    }

    public void setNutriScoreCalculatorService(NutriScoreCalculatorService nutriScoreCalculatorService) {
        this.nutriScoreCalculatorService = nutriScoreCalculatorService;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
