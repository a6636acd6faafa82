/*
 * Type of a warning as Jackson reads it, with its name and description.
 */
package eu.calnevex.foodguard.web.vo.dto.warning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Kind of warning with the further information shown beside it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WarningTypeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Long, so an absent value stays null.
     */
    private Long did;
    private String name;
    /**
     * Free text, which may be null when the JSON has no such key.
     */
    private String description;

    public Long getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
