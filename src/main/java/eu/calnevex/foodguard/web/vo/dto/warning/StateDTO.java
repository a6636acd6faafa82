package eu.calnevex.foodguard.web.vo.dto.warning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A federal state affected by a warning.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
}
