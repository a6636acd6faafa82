package eu.calnevex.foodguard.web.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import eu.calnevex.foodguard.web.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a date as a timestamp with milliseconds and offset, Constants.DATE_FORMAT_WITH_MS.
 */
public class DateSerializer extends JsonSerializer<Date> {

    @Override
    public void serialize(Date date, JsonGenerator generator, SerializerProvider provider) throws IOException {
        // SimpleDateFormat is not thread safe, so each call makes its own.
        generator.writeString(new SimpleDateFormat(Constants.DATE_FORMAT_WITH_MS).format(date));
    }
}
