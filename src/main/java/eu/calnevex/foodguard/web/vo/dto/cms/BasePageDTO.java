package eu.calnevex.foodguard.web.vo.dto.cms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Shared page fields; nothing here reads them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasePageDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
