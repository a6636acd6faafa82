/*
 * Nutrient categories, from calories to protein, as enum constants.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum NutritionTypeEnum {

    CALORY, CARBOHYDRATE, SUGAR, FIBER, FAT, SATURATED_FAT, SALT, SODIUM,

    PROTEIN
}
