/*
 * A ThreadLocal whose first get on each thread builds a holder through EventRequest.buildHolder,
 * using the default locale and time zone at that moment.
 */
package dortanex.tech.analytics.domain.models;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Gives each thread its own formatter holder, built for the default locale and time zone.
 */
final class DateFormatHolderThreadLocal extends ThreadLocal<DateFormatHolder> {
    @Override
    protected DateFormatHolder initialValue() {
        return EventRequest.buildHolder(Locale.getDefault(), TimeZone.getDefault());
    }
}
