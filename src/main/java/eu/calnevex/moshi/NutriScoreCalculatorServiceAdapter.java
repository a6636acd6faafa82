/*
 * Moshi adapter writing the calculator service as an empty string and reading any value back as
 * null.
 */
package eu.calnevex.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import eu.calnevex.foodguard.web.service.NutriScoreCalculatorService;

public class NutriScoreCalculatorServiceAdapter {

    @ToJson
    String toJson(NutriScoreCalculatorService service) {
        return "";
    }

    @FromJson
    NutriScoreCalculatorService fromJson(String service) {
        return null;
    }

}
