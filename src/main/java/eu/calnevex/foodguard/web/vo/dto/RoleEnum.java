/*
 * Three role constants whose names all carry the ROLE_ prefix.
 */
package eu.calnevex.foodguard.web.vo.dto;

public enum RoleEnum {
    ROLE_USER,
    ROLE_MODERATOR,
    ROLE_ADMIN
}
