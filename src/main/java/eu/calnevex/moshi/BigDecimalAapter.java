/*
 * Moshi adapter writing BigDecimal as a JSON string from toString and reading it back with the
 * String constructor, so a value like 1E+3 keeps its scale.
 */
package eu.calnevex.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.math.BigDecimal;

public class BigDecimalAapter {

    @ToJson
    String toJson(BigDecimal amount) {
        return amount.toString();
    }

    @FromJson
    BigDecimal fromJson(String amount) {
        return new BigDecimal(amount);
    }

}
