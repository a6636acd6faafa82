/*
 * Moshi adapter that writes every Locale as an empty string and reads any string as the default
 * locale.
 */
package eu.calnevex.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Locale;

public class LocaleAdapter {

    @ToJson
    String toJson(Locale locale) {
        return "";
    }

    @FromJson
    Locale fromJson(String locale) {
        return Locale.getDefault();
    }

}
