/*
 * Five product kinds: PRODUCT, STAPLE, INGREDIENT, BASE and MEAL.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum ProductTypeEnum {
    PRODUCT,
    STAPLE,
    INGREDIENT,
    BASE,
    MEAL
}
