/*
 * Holds a page's collection of parts on top of inherited fields; Jackson skips unknown JSON
 * properties instead of failing.
 */
package eu.calnevex.foodguard.web.vo.dto.cms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageDTO extends BasePageDTO {

    private Collection<PartDTO> parts;

    public Collection<PartDTO> getParts() {
        return parts;
    }

    public void setParts(Collection<PartDTO> parts) {
        this.parts = parts;
    }
}
