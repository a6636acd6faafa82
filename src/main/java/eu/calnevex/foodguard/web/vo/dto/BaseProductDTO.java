/*
 * Abstract base for product payloads, extended by MinimalProductDTO, holding identity, name parts,
 * brand, a type and liquid and water flags.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.springframework.hateoas.RepresentationModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseProductDTO extends RepresentationModel<BaseProductDTO> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long did;
    private String name;
    private String nameAdditional;
    /**
     * Defaults to PRODUCT, so a payload that omits the type still yields a non-null value unless
     * it sends null explicitly.
     */
    private ProductTypeEnum type = ProductTypeEnum.PRODUCT;
    /**
     * Primitive, so it defaults to false and can never be null; NutriScoreDTO treats liquid
     * together with water as water and assigns grade A without calculation.
     */
    private boolean liquid;
    private String brand;
    private boolean water;

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductTypeEnum getType() {
        return type;
    }

    public void setType(ProductTypeEnum type) {
        this.type = type;
    }

    public boolean isLiquid() {
        return liquid;
    }

    public void setLiquid(boolean liquid) {
        this.liquid = liquid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getNameAdditional() {
        return nameAdditional;
    }

    public void setNameAdditional(String nameAdditional) {
        this.nameAdditional = nameAdditional;
    }

    public boolean isWater() {
        return water;
    }

    public void setWater(boolean water) {
        this.water = water;
    }
}
