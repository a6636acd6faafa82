/*
 * Abstract base for warning payloads: identity, a notify flag, intro text, creation, publication
 * and duration timestamps, affected states and the warning's type.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import eu.calnevex.foodguard.web.vo.dto.warning.StateDTO;
import eu.calnevex.foodguard.web.vo.dto.warning.WarningTypeDTO;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.springframework.hateoas.RepresentationModel;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class BaseWarningDTO extends RepresentationModel<BaseWarningDTO> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long did;
    /**
     * Primitive flag, so a missing JSON value binds as false.
     */
    private boolean notify;
    private String intro;
    /**
     * These Date fields carry no field-level serializer annotations, unlike the diary and price
     * DTOs, so their JSON format depends on the mapper's global configuration.
     */
    private Date created;
    private Date published;
    /**
     * Duration is stored as a Date, not as a length of time.
     */
    private Date duration;
    private List<StateDTO> affectedStates;
    private WarningTypeDTO typeOfWarning;

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getPublished() {
        return published;
    }

    public void setPublished(Date published) {
        this.published = published;
    }

    public Date getDuration() {
        return duration;
    }

    public void setDuration(Date duration) {
        this.duration = duration;
    }

    public WarningTypeDTO getTypeOfWarning() {
        return typeOfWarning;
    }

    public void setTypeOfWarning(WarningTypeDTO typeOfWarning) {
        this.typeOfWarning = typeOfWarning;
    }

    /**
     * Never returns null: an unset list becomes Collections.emptyList(), which is immutable, so
     * callers that add to the result must first set a list of their own.
     */
    public List<StateDTO> getAffectedStates() {
        if (affectedStates != null) {
            return affectedStates;
        } else {
            return Collections.emptyList();
        }
    }

    public void setAffectedStates(List<StateDTO> affectedStates) {
        this.affectedStates = affectedStates;
    }
}
