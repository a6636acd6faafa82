/*
 * Pins down model rules of the web DTOs in plain JUnit without Android: traffic-light colours,
 * Nutri-Score grades, calories, age, diary date formats through Jackson, formatting under
 * concurrency, and the EAN checks. Products are built from JSON by product() with one shared
 * ObjectMapper, so each case states only the fields it needs. calculator() supplies a stub
 * NutriScoreCalculatorService whose answers reveal how ProductDTO combines the points. yearsAgo()
 * builds birthdates relative to the current day.
 */
package eu.calnevex.foodguard.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.calnevex.foodguard.web.service.EanValidatorService;
import eu.calnevex.foodguard.web.service.NutriScoreCalculatorService;
import eu.calnevex.foodguard.web.vo.dto.FooddiaryEntryDTO;
import eu.calnevex.foodguard.web.vo.dto.MeasureDiaryEntryDTO;
import eu.calnevex.foodguard.web.vo.dto.ProductDTO;
import eu.calnevex.foodguard.web.vo.dto.SemaphoreDTO;
import eu.calnevex.foodguard.web.vo.dto.SemaphoreDTO.SemaphoreEnum;
import eu.calnevex.foodguard.web.vo.dto.SportsdiaryEntryDTO;
import eu.calnevex.foodguard.web.vo.dto.UserProfileDTO;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ModelRulesTest {
    /**
     * A plain ObjectMapper with no modules or settings. By Jackson's defaults a Date is written as
     * a number, so the string dates checked below come from the DTO classes.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * For a solid, fat 3.5 is yellow, saturated fat 1.4 green and sugar 12.5 red. A liquid is
     * judged by its own values, with a missing saturated fat shown as UNKNOWN, and an empty
     * product has no colour.
     */
    @Test
    public void trafficLightUsesExclusiveBoundsPerTableAndSodiumAsSalt() throws Exception {
        SemaphoreDTO solid = product("{\"nutrition\": {\"fat\": 3.5, \"saturatedFat\": 1.4, \"sugar\": 12.5, \"salt\": 2, \"sodium\": 0.2}}").getSemaphore();
        assertEquals(SemaphoreEnum.YELLOW, solid.getFatValue());
        assertEquals(SemaphoreEnum.GREEN, solid.getSaturatedFatValue());
        assertEquals(SemaphoreEnum.RED, solid.getSugarValue());
        // 0.2 sodium is 0.5 salt, and sodium wins over the salt value
        assertEquals(SemaphoreEnum.YELLOW, solid.getSaltValue());

        SemaphoreDTO liquid = product("{\"liquid\": true, \"nutrition\": {\"fat\": 3.5, \"sugar\": 2.4, \"salt\": 1.5}}").getSemaphore();
        assertEquals(SemaphoreEnum.YELLOW, liquid.getFatValue());
        assertEquals(SemaphoreEnum.UNKNOWN, liquid.getSaturatedFatValue());
        assertEquals(SemaphoreEnum.GREEN, liquid.getSugarValue());
        // Salt 1.5 is red for this liquid, while the solid's derived salt of 0.5 was only yellow.
        assertEquals(SemaphoreEnum.RED, liquid.getSaltValue());

        assertEquals(SemaphoreEnum.UNKNOWN, product("{}").getSemaphore().getFatValue());
    }

    /**
     * Water is graded A with zero points without asking the calculator, whose negative-points
     * method would fail the test. Other products get negative minus positive points, here 10 - 3 =
     * 7, and the stub returns the requested grade only for exactly 7.
     */
    @Test
    public void nutriScoreGradesWaterAWithoutCalculatorAndOtherwiseAsked() throws Exception {
        NutriScoreCalculatorService refuses = calculator(null, null, 'E', true);
        ProductDTO water = product("{\"liquid\": true, \"water\": true}");
        water.setNutriScoreCalculatorService(refuses);
        assertEquals(Character.valueOf('A'), water.getNutriScore().getNutriScoreValue());
        assertEquals(BigDecimal.ZERO, water.getNutriScore().getPoints());

        ProductDTO juice = product("{\"liquid\": true}");
        juice.setNutriScoreCalculatorService(calculator(BigDecimal.TEN, new BigDecimal(3), 'C', false));
        assertEquals(Character.valueOf('C'), juice.getNutriScore().getNutriScoreValue());
        assertEquals(new BigDecimal(7), juice.getNutriScore().getPoints());

        // A null negative total yields no grade at all, not the stub's fallback 'E'.
        ProductDTO unknown = product("{}");
        unknown.setNutriScoreCalculatorService(calculator(null, BigDecimal.ONE, 'C', false));
        assertNull(unknown.getNutriScore().getNutriScoreValue());
        // no calculator handed in: no grade
        assertNull(product("{}").getNutriScore().getNutriScoreValue());
    }

    @Test
    public void caloriesOfDiaryEntriesAndProfile() throws Exception {
        FooddiaryEntryDTO food = new FooddiaryEntryDTO();
        food.setAmount(new BigDecimal(250));
        // Without a product, an entry counts zero calories.
        assertEquals(BigDecimal.ZERO, food.getCalories());
        food.setProduct(product("{\"nutrition\": {\"calorificvalue\": 80.7}}"));
        // compareTo ignores scale, so 200 matches whatever number of decimals the result carries.
        assertEquals(0, new BigDecimal(200).compareTo(food.getCalories()));

        SportsdiaryEntryDTO sport = mapper.readValue("{\"durationInMinutes\": 30, \"actualWeight\": 70, \"sports\": {\"met\": 8}}", SportsdiaryEntryDTO.class);
        // 8 × 70 × 30 / 60 gives 280, expected with two decimals; an entry with nothing set burns
        // zero.
        assertEquals(new BigDecimal("280.00"), sport.getBurnedCalories());
        assertEquals(BigDecimal.ZERO, new SportsdiaryEntryDTO().getBurnedCalories());

        UserProfileDTO profile = new UserProfileDTO();
        profile.setBirthdate(yearsAgo(30, 0));
        profile.setActualWeight(new BigDecimal(60));
        profile.setHeight(new BigDecimal(165));
        profile.setPalActivityLevel(new BigDecimal("1.4"));
        // This is the value before setMale(true), matching 655 + 9.6 * 60 + 1.8 * 165 - 4.7 * 30 =
        // 1387, times 1.4.
        assertEquals(new BigDecimal("1941.8"), profile.getBaseCaloriesPerDay().setScale(1, RoundingMode.HALF_UP));
        profile.setMale(true);
        // 66 + 13.7 * 60 + 5 * 165 - 6.8 * 30 = 1509, times 1.4
        assertEquals(new BigDecimal("2112.6"), profile.getBaseCaloriesPerDay().setScale(1, RoundingMode.HALF_UP));
        // A value set explicitly replaces the computed one.
        profile.setBaseCaloriesPerDay(new BigDecimal(1800));
        assertEquals(new BigDecimal(1800), profile.getBaseCaloriesPerDay());
    }

    /**
     * A negative dayOffset moves the birthdate forward. A birthday one day away gives 29, and a
     * birthdate one day in the future is rejected.
     */
    @Test
    public void ageCountsOnlyReachedBirthdays() {
        assertEquals(30, UserProfileDTO.getAge(yearsAgo(30, 0)));
        assertEquals(29, UserProfileDTO.getAge(yearsAgo(30, -1)));
        assertThrows(IllegalArgumentException.class, () -> UserProfileDTO.getAge(yearsAgo(0, -1)));
    }

    /**
     * The default zone is swapped for Europe/Berlin so that getDate and the written offset are
     * fixed. It is restored in finally, so later tests see the original zone.
     */
    @Test
    public void diaryDatesAreWrittenAndReadInConstantsFormats() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            FooddiaryEntryDTO entry = mapper.readValue("{\"entryDate\": \"2026-12-18T10:15:30+01:00\"}", FooddiaryEntryDTO.class);
            assertEquals("2026-12-18", entry.getDate());
            assertEquals(1797585330000L, entry.getEntryDate().getTime());
            // An entry without a date gives an empty string, not null.
            assertEquals("", new FooddiaryEntryDTO().getDate());

            entry.setEntryDate(new Date(1797585330123L));
            String json = mapper.writeValueAsString(entry);
            // The written form keeps milliseconds and the +01:00 offset, and reading it back
            // restores the exact milliseconds.
            assertTrue(json, json.contains("\"entryDate\":\"2026-12-18T10:15:30.123+01:00\""));
            assertEquals(1797585330123L, mapper.readValue(json, FooddiaryEntryDTO.class).getEntryDate().getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * 4000 entries run over 8 threads, each formatting the same day through three DTO types.
     * Formatting that interfered across threads would show up as a wrong day.
     */
    @Test
    public void diaryDatesAreFormattedOnManyThreadsAtOnce() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(8);
        List<Future<String>> written = new ArrayList<>();
        for (int i = 0; i < 4000; i++) {
            // Month index 11 is the twelfth month, and i % 18 cycles the day from 10 to 27; for
            // example, i = 20 gives day 12.
            Date day = new GregorianCalendar(2026, 11, 10 + i % 18).getTime();
            FooddiaryEntryDTO food = new FooddiaryEntryDTO();
            food.setEntryDate(day);
            MeasureDiaryEntryDTO measure = new MeasureDiaryEntryDTO();
            measure.setEntryDate(day);
            SportsdiaryEntryDTO sport = new SportsdiaryEntryDTO();
            sport.setStartDateTime(day);
            written.add(threads.submit(() -> food.getDate() + " " + measure.getDate() + " " + sport.getDate()));
        }
        // Futures are read in submission order, so result i is checked against the day built for
        // that same i.
        for (int i = 0; i < written.size(); i++) {
            String day = "2026-12-" + (10 + i % 18);
            assertEquals(day + " " + day + " " + day, written.get(i).get());
        }
        threads.shutdown();
    }

    /**
     * System.out is swapped for a buffer while main runs and put back in finally. main must print
     * exactly three lines, each of them true.
     */
    @Test
    public void eanCheckOfTheThreeCodes() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            EanValidatorService.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertEquals(List.of("true", "true", "true"), printed.toString().lines().toList());
    }

    private ProductDTO product(String json) throws Exception {
        return mapper.readValue(json, ProductDTO.class);
    }

    /**
     * Subtracts whole years, then dayOffset days. A negative offset moves the date forward, so
     * (30, -1) is one day short of thirty years ago.
     */
    private static Date yearsAgo(int years, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        calendar.add(Calendar.DAY_OF_MONTH, -dayOffset);
        return calendar.getTime();
    }

    /**
     * With refuse set, the negative-points method fails the test if it is asked at all. The grade
     * method returns the given grade only for exactly 7 points and 'E' otherwise, so a matching
     * grade proves how the points were combined.
     */
    private static NutriScoreCalculatorService calculator(BigDecimal negative, BigDecimal positive, char grade, boolean refuse) {
        return new NutriScoreCalculatorService() {
            @Override
            public BigDecimal calculateNegativePoints(ProductDTO product, List<String> comments) {
                if (refuse) {
                    throw new AssertionError("not to be asked");
                }
                return negative;
            }

            @Override
            public BigDecimal calculatePositivePoints(ProductDTO product, List<String> comments) {
                return positive;
            }

            @Override
            public Character getNutriScoreValue(BigDecimal points, ProductDTO product) {
                return points.intValue() == 7 ? grade : 'E';
            }
        };
    }
}
