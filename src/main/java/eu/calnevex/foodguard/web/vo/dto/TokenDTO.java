/*
 * Pairs a bearer token string with a user. Both are stored as given with no checks, and unknown
 * JSON properties are ignored when reading.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bearer;
    private UserDTO user;

    public String getBearer() {
        return bearer;
    }

    public void setBearer(String bearer) {
        this.bearer = bearer;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
