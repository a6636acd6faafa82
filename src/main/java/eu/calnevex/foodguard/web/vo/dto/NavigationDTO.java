/*
 * Empty payload that carries only the hypermedia links inherited from RepresentationModel.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.springframework.hateoas.RepresentationModel;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NavigationDTO extends RepresentationModel<NavigationDTO> {

}
