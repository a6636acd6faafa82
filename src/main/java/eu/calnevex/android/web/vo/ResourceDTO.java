/*
 * A Jackson-mapped envelope that pairs a payload of any type with a list of errors. Unknown JSON
 * properties are ignored, and the errors list is exposed under the name "errors".
 */
package eu.calnevex.android.web.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import eu.calnevex.foodguard.web.vo.dto.ErrorDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceDTO<T> implements Serializable {
    /**
     * Both constructors replace the null with an empty list, so a constructed instance starts with
     * no errors and a non-null list.
     */
    private Collection<ErrorDTO> errors = null;
    private T data;

    public ResourceDTO() {
        this.errors = new ArrayList<>();
    }

    public ResourceDTO(T data) {
        this();
        this.data = data;
    }

    /**
     * Shorthand for the one-argument constructor; the result has the given data and an empty error
     * list.
     */
    public static <T> ResourceDTO<T> of(T data) {
        return new ResourceDTO<>(data);
    }

    public T getData() {
        return data;
    }

    @JsonProperty("errors")
    public Collection<ErrorDTO> getErrors() {
        return errors;
    }
}
