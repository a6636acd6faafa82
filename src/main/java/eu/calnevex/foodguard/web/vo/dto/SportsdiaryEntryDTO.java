/*
 * Diary entry for one sports session: owning profile id, start time, duration, sport and the
 * person's weight at that time. Two values are derived on read: the calendar day of the start, and
 * the calories burned, which multiplies the sport's MET value by weight and by duration in hours.
 * Jackson also writes both derived getters as properties, and because they have no setters they
 * are ignored as unknown when read back.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import eu.calnevex.foodguard.web.jackson.DateDeserializer;
import eu.calnevex.foodguard.web.jackson.DateSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SportsdiaryEntryDTO implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private static final String FORMAT = "yyyy-MM-dd";
    private static final DateTimeFormatter DATE_ONLY = DateTimeFormatter.ofPattern(FORMAT);
    
    private static final BigDecimal MINUTES_PER_HOUR = new BigDecimal(60);
    

    private Long id;
    
    private Long userProfile_id;
    
    @JsonDeserialize(using = DateDeserializer.class)
    @JsonSerialize(using = DateSerializer.class)
    private Date startDateTime;

    private Long durationInMinutes;


    private SportsDTO sports;
    
    private BigDecimal actualWeight;

    

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserProfile_id() {
        return userProfile_id;
    }

    public void setUserProfile_id(Long userProfile_id) {
        this.userProfile_id = userProfile_id;
    }


    /**
     * Formats only the day part in the JVM's default time zone, so the same instant can give a
     * different day under another zone setting; returns an empty string when no start is set.
     */
    public String getDate() {
        if (startDateTime != null) {
            return DATE_ONLY.format(Instant.ofEpochMilli(startDateTime.getTime()).atZone(ZoneId.systemDefault()));
        } else {
            return "";
        }
    }

    public Date getStartDateTime() {
        return startDateTime;
    }


    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Long getDurationInMinutes() {
        return durationInMinutes;
    }

    public void setDurationInMinutes(Long durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    public SportsDTO getSports() {
        return sports;
    }

    public void setSports(SportsDTO sports) {
        this.sports = sports;
    }


    public BigDecimal getActualWeight() {
        return actualWeight;
    }


    public void setActualWeight(BigDecimal actualWeight) {
        this.actualWeight = actualWeight;
    }

    /**
     * Computes MET × weight × minutes / 60, rounded to two decimals half-up. For example, MET 8,
     * weight 70 and 45 minutes give 8 × 70 × 45 / 60 = 420.00. Returns zero when no sport or MET
     * is set; otherwise actualWeight and durationInMinutes must be set.
     */
    public BigDecimal getBurnedCalories() {
        if ((getSports() != null) && (getSports().getMet() != null))  {
            return getSports().getMet().multiply(getActualWeight()).multiply(new BigDecimal(getDurationInMinutes())).divide(MINUTES_PER_HOUR, 2, RoundingMode.HALF_UP);
        }
        return BigDecimal.ZERO;
    }
    
    
}
