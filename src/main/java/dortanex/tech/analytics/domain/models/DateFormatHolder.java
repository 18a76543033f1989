/*
 * Pairs a SimpleDateFormat, which is not safe to share between threads, with the locale it was
 * built for and its current time zone id; only timeZoneId can change after construction.
 */
package dortanex.tech.analytics.domain.models;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One thread's date formatter with the locale it was built for and the time zone it is set to.
 */
final class DateFormatHolder {
    final SimpleDateFormat formatter;
    final Locale locale;
    String timeZoneId;

    DateFormatHolder(SimpleDateFormat formatter, Locale locale, String timeZoneId) {
        this.formatter = formatter;
        this.locale = locale;
        this.timeZoneId = timeZoneId;
    }
}
