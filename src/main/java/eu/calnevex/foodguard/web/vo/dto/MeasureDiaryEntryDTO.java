/*
 * Body measurement diary entry for a user: weight, height, waist, hip and body fat values with a
 * timestamp. The timestamp defaults to the moment of construction, and a derived getter gives it
 * as a date-only string that Jackson also writes out.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import eu.calnevex.foodguard.web.jackson.DateDeserializer;
import eu.calnevex.foodguard.web.jackson.DateSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MeasureDiaryEntryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String FORMAT = "yyyy-MM-dd";
    private static final DateTimeFormatter DATE_ONLY = DateTimeFormatter.ofPattern(FORMAT);

    private Long id;
    private UserProfileDTO user;

    // Body measurements
    private BigDecimal weight;
    /**
     * All measurements are nullable BigDecimals with no unit or range check in this class.
     */
    private BigDecimal height;
    private BigDecimal waistSize;
    private BigDecimal hipSize;
    private BigDecimal bodyFat;

    /**
     * Initialised to the construction time, so a payload without a date keeps that moment; only an
     * explicit null from JSON or the setter clears it. Custom serializer and deserializer set its
     * wire format.
     */
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateDeserializer.class)
    private Date entryDate = new Date();


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public UserProfileDTO getUser() {
        return user;
    }

    public void setUser(UserProfileDTO user) {
        this.user = user;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getWaistSize() {
        return waistSize;
    }

    public void setWaistSize(BigDecimal waistSize) {
        this.waistSize = waistSize;
    }

    public BigDecimal getHipSize() {
        return hipSize;
    }

    public void setHipSize(BigDecimal hipSize) {
        this.hipSize = hipSize;
    }

    public BigDecimal getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(BigDecimal bodyFat) {
        this.bodyFat = bodyFat;
    }

    /**
     * Formats the entry time as yyyy-MM-dd in the JVM default zone; an instant near midnight can
     * fall on a different day depending on that zone. Empty string, not null, when the date was
     * cleared.
     */
    public String getDate() {
        if (entryDate != null) {
            return DATE_ONLY.format(Instant.ofEpochMilli(entryDate.getTime()).atZone(ZoneId.systemDefault()));
        } else {
            return "";
        }
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public void setHeight(BigDecimal height) {
        this.height = height;
    }

}
