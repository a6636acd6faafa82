package eu.calnevex.foodguard.web.vo.dto.cms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One part of a page; nothing here reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PartDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
