package eu.calnevex.android.web.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import eu.calnevex.foodguard.web.vo.dto.ErrorDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List form of ResourceDTO: the same errors, with a list of entries as data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourcesDTO<T> implements Serializable {
    private Collection<ErrorDTO> errors = new ArrayList<>();
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
