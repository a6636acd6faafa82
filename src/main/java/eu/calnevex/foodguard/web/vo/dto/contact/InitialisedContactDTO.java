/*
 * Serializable holder of an id, a sign key and a hash read from JSON; Jackson ignores properties
 * it does not know, so extra fields in a response do not break mapping.
 */
package eu.calnevex.foodguard.web.vo.dto.contact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InitialisedContactDTO implements Serializable {

    /**
     * Fixed version so serialized instances stay readable while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id of the contact
     */
    private String id;
    private String signKey;
    private String hash;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
