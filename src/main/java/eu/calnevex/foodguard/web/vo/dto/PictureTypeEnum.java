/*
 * Categories describing what a picture shows, from product shot to price.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum PictureTypeEnum {
    PICTURE, EAN, INGRIDIENTS, NUTRITION_INFO, ALLERGY, OTHER, AMOUNT, PRODUCER, BTL, UNDEFINED, OFFER_SHEET, RECIPE,
    PRICE
}
