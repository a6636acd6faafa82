/*
 * Three profile roles, OWNER, WRITER and READER, in that order.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum ProfileRoleEnum {
    OWNER,
    WRITER,
    READER
}
