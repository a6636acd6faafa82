/*
 * Two sex constants, FEMALE and MALE, in that order.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum SexEnum {
    FEMALE,
    MALE
}
