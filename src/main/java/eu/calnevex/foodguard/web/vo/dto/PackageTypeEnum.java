/*
 * Packaging kinds, with UNKNOWN first so its ordinal is zero.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum PackageTypeEnum {
    UNKNOWN, BOTTLE, TETRA_PACK, CARTON, LOOSE, CAN, FOIL, CUP
}
