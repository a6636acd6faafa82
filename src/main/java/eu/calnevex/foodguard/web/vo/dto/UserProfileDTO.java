/*
 * Profile data used to estimate daily energy needs: sex, height, current and target weight,
 * birthdate and a physical activity factor. Age in whole years is derived from the birthdate and
 * cached until the birthdate changes. getBaseCaloriesPerDay combines sex-specific coefficients
 * with weight, height and age, then scales the result by the activity level, unless a fixed value
 * was set through setBaseCaloriesPerDay.
 */
package eu.calnevex.foodguard.web.vo.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import eu.calnevex.foodguard.web.jackson.DateDeserializer;
import eu.calnevex.foodguard.web.jackson.DateSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileDTO implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     *  [female, male][base, weight, height, age]
     */
    public static final BigDecimal[][] baseValuesForCaloryCalc = new BigDecimal[][] {{new BigDecimal(655), new BigDecimal("9.6"), new BigDecimal("1.8"), new BigDecimal("4.7")}, {new BigDecimal(66), new BigDecimal("13.7"), new BigDecimal(5), new BigDecimal("6.8")}};

    private Long id;
    private UserDTO user;
    private String name;
    /**
     * Null is treated like false when the coefficient row is picked, so a profile with no sex set
     * uses the female row.
     */
    private Boolean male = Boolean.FALSE;
    

    private BigDecimal height;
    private BigDecimal actualWeight;
    private BigDecimal targetWeight;
    
    @JsonDeserialize(using = DateDeserializer.class)
    @JsonSerialize(using = DateSerializer.class)
    private Date birthdate;

    // physical activity level (PAL)
    private BigDecimal palActivityLevel;


    /**
     * Written only by setBaseCaloriesPerDay; when it is non-null it replaces the computed value
     * entirely, and otherwise the value is recomputed on each call.
     */
    private BigDecimal caloriesPerDay = null;

    private BigDecimal years = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
        // Clears the cached age so that getYears recomputes it from the new birthdate.
        years = null;
    }

    public Boolean getMale() {
        return male;
    }

    public void setMale(Boolean male) {
        this.male = male;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public void setHeight(BigDecimal height) {
        this.height = height;
    }

    public BigDecimal getActualWeight() {
        return actualWeight;
    }

    public void setActualWeight(BigDecimal actualWeight) {
        this.actualWeight = actualWeight;
    }

    public BigDecimal getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(BigDecimal targetWeight) {
        this.targetWeight = targetWeight;
    }

    public BigDecimal getPalActivityLevel() {
        return palActivityLevel;
    }

    public void setPalActivityLevel(BigDecimal palActivityLevel) {
        this.palActivityLevel = palActivityLevel;
    }

    /**
     * Returns null while no birthdate is set; once computed, the age is kept until setBirthdate is
     * called again.
     */
    public BigDecimal getYears() {
        if ((years == null) && (getBirthdate() != null)) {
            years = new BigDecimal(getAge(getBirthdate()));
        }
        return years;
    }


    /**
     * Takes the difference in calendar years, then subtracts one if this year's birthday has not
     * yet come, judged by month or by day within the same month. For example, today in March and a
     * birth in May with a 30-year difference give 29. Throws IllegalArgumentException for a
     * birthdate after now.
     */
    public static int getAge(Date birthdate) {
        Calendar today = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        
        birth.setTime(birthdate);
        if (birth.after(today)) {
            throw new IllegalArgumentException("Can't be born in the future");
        }
        
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        
        if (birth.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && birth.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }

        return age;
    }

    /**
     * Female example with weight 60, height 165, age 30 and activity 1.5: 655 + 576 + 297 − 141 =
     * 1387, which times 1.5 gives 2080.5. Without an override, weight, height, birthdate and
     * activity level must all be set.
     */
    public BigDecimal getBaseCaloriesPerDay() {
        if (caloriesPerDay != null) {
            return caloriesPerDay;
        }
        BigDecimal[] matrix = baseValuesForCaloryCalc[Boolean.TRUE.equals(getMale())?1:0];

        // Harris-Benedict formula
        BigDecimal result = matrix[0].add(matrix[1].multiply(getActualWeight())).add(matrix[2].multiply(getHeight())).subtract(matrix[3].multiply(getYears()));

        return result.multiply(getPalActivityLevel());
    }

    public void setBaseCaloriesPerDay(final BigDecimal caloriesPerDay) {
        this.caloriesPerDay = caloriesPerDay;
    }
    
}
