/*
 * Closed set of two price origin constants, ONLINE and REAL.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum PriceOriginEnum {
    ONLINE,
    REAL
}
