package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One error entry of a resource envelope.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
}
