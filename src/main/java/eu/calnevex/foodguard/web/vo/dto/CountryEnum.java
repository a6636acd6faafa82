/*
 * Fixed set of country codes; all two-letter except one three-letter constant.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum CountryEnum {

    DE, AT, PL, ES, FR, IT, CH, HUN

}
