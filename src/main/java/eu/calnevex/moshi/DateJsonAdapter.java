/*
 * Moshi adapter that writes dates as yyyy-MM-dd and reads several shapes: timestamps containing T,
 * yyyy-MM-dd, dd.MM.yyyy and epoch milliseconds. Each thread reuses its own SimpleDateFormat
 * instances, and the date-only patterns use the default time zone. Writing keeps only the day, so
 * a written timestamp reads back as local midnight. Null or empty input yields null.
 */
package eu.calnevex.moshi;

import android.text.format.DateFormat;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateJsonAdapter {

    private static final DateFormat FORMATTER = new DateFormat();
    /**
     * SimpleDateFormat is not thread safe, so each thread gets its own instances.
     */
    private static final ThreadLocal<SimpleDateFormat> format = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
    private static final ThreadLocal<SimpleDateFormat> germanFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd.MM.yyyy"));
    /**
     * Single S and X parse a timestamp such as 2020-01-31T10:15:30.500Z. S reads the digits as a
     * count of milliseconds, so fromJson first pads or cuts the fraction to three digits.
     */
    private static final ThreadLocal<SimpleDateFormat> extendedFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SX"));


    @ToJson
    public String toJson(Date date) {
        return format.get().format(date);
    }

    @FromJson
    public Date fromJson(String dateString) {
        try {
            Date date = null;
            if (dateString != null && dateString.length() > 0) {
                if (dateString.contains("T")) {
                    try {
                        // Normalises the fraction to three digits: $100 is group 1 followed by two
                        // zeros, so .5Z becomes .500Z, while .123456Z becomes .12300Z and then
                        // .123Z; only the first dot followed by a digit is touched.
                        date = extendedFormat.get().parse(dateString.replaceFirst("\\.(\\d{1,3})\\d*", ".$100").replaceFirst("\\.(\\d{3})\\d*", ".$1"));
                    } catch (ParseException e) {
                        // A timestamp without a fraction, or one the extended pattern rejects,
                        // falls back to its first ten characters and loses its time.
                        date = format.get().parse(dateString.substring(0, 10));
                    }
                } else {
                    String normalisedDateString = dateString;
                    if (normalisedDateString.length() > 10) {
                        // a purely numeric value longer than a date is taken as epoch milliseconds
                        if (normalisedDateString.matches("^\\d+$")) {
                            // More than nineteen digits overflow a long and throw
                            // NumberFormatException, handled below.
                            return new Date(Long.parseLong(normalisedDateString));
                        } else {
                            // Other long values are cut to their leading ten characters, e.g.
                            // 2020-01-31 10:15 becomes 2020-01-31.
                            normalisedDateString = normalisedDateString.substring(0, 10);
                        }
                    }
                    if (normalisedDateString.length() == 10) {
                        // A dot marks the day-first form, such as 31.01.2020.
                        if (normalisedDateString.contains(".")) {
                            date = germanFormat.get().parse(normalisedDateString);
                        } else {
                            date = format.get().parse(normalisedDateString);
                        }
                    } else {
                        // Shorter strings such as 2020-1-3 match no pattern.
                        throw new IllegalStateException("Unknown date " + dateString);
                    }
                }
            }
            return date;
        } catch (ParseException e) {
            throw new IllegalStateException("ParseException " + dateString + " (" + e.getMessage() + ")", e);
        } catch (NumberFormatException e) {
            // Rethrown with the input in the message; the original exception is not chained as
            // cause.
            throw new NumberFormatException("NumberFormatException for " + dateString + " (" + e.getMessage() + ")");
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArrayIndexOutOfBoundsException(
                    "ArrayIndexOutOfBoundsException for " + dateString + "(" + ex.getMessage() + ")");
        }
    }

}
