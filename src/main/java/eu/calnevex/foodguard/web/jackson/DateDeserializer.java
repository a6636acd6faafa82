/*
 * Converts a JSON string value into a java.util.Date, picking one of two Constants patterns per
 * value; Jackson calls deserialize once for each date field annotated to use it.
 */
package eu.calnevex.foodguard.web.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import eu.calnevex.foodguard.web.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a timestamp in either format of Constants, with or without milliseconds.
 */
public class DateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String text = parser.getValueAsString();
        // A missing or empty value yields null rather than a parse error.
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Any dot anywhere in the text selects the milliseconds pattern; text without one is
        // parsed with the plain pattern.
        String pattern = text.contains(".") ? Constants.DATE_FORMAT_WITH_MS : Constants.DATE_FORMAT;
        try {
            // A new formatter for each call, so no parser state is shared between threads.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            // Hands the failure to Jackson's problem handling, which by default throws an
            // InvalidFormatException naming the text; a registered handler may return a Date
            // instead.
            return (Date) context.handleWeirdStringValue(Date.class, text, e.getMessage());
        }
    }
}
