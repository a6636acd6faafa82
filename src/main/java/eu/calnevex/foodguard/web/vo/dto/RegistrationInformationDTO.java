/*
 * Two flags telling whether a registration exists and whether it was validated, both false by
 * default. The fields are public, so code can also set them directly without the setters.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationInformationDTO implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public boolean registered;
    public boolean validated;
    
    
    public boolean isRegistered() {
        return registered;
    }
    
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
    
    public boolean isValidated() {
        return validated;
    }
    
    public void setValidated(boolean validated) {
        this.validated = validated;
    }
}
