/*
 * Date pattern strings for timestamps with a zone offset, one adding milliseconds.
 */
package eu.calnevex.foodguard.web;

public interface Constants {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    static final String DATE_FORMAT_WITH_MS = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
}
