/*
 * Holds one analytics event as fixed values and derives three strings from it: a timestamp for the
 * current moment, a normalized network name and a log line. getDateTime keeps one date formatter
 * per thread. It rebuilds the formatter when the default locale changes and only resets its time
 * zone when the default zone changes. The four optional fields are stored as empty strings when
 * null.
 */
package dortanex.tech.analytics.domain.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class EventRequest {
    public final String requestID;
    public final String drumRequestID;
    public final String parentRequestID;
    public final String eventName;
    public final int step;
    public final String message;
    private final String networkName;
    public final String bundleID;
    public final String publisherID;
    public final String placementName;
    public final String cabinetName;
    public final String adFormat;

    public EventRequest(
            String requestID,
            String drumRequestID,
            String parentRequestID,
            String eventName,
            int step,
            String message,
            String networkName,
            String bundleID,
            String publisherID,
            String placementName,
            String cabinetName,
            String adFormat
    ) {
        this.requestID = requestID;
        this.drumRequestID = drumRequestID;
        this.parentRequestID = parentRequestID;
        this.eventName = eventName;
        this.step = step;
        this.message = message;
        this.networkName = networkName;
        this.bundleID = bundleID;
        // Only these four fields are normalized; the IDs, event name, message and network name are
        // stored as given.
        this.publisherID = publisherID == null ? "" : publisherID;
        this.placementName = placementName == null ? "" : placementName;
        this.cabinetName = cabinetName == null ? "" : cabinetName;
        this.adFormat = adFormat == null ? "" : adFormat;
    }

    public String getDateTime() {
        TimeZone timeZone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();

        DateFormatHolder dateFormatHolder = FORMATTER_HOLDER.get();
        // A locale change replaces the whole holder; a time zone change alone reuses the formatter
        // and just updates its zone and the remembered ID.
        if (!dateFormatHolder.locale.equals(locale)) {
            dateFormatHolder = buildHolder(locale, timeZone);
            FORMATTER_HOLDER.set(dateFormatHolder);
        } else {
            String id = timeZone.getID();
            if (!dateFormatHolder.timeZoneId.equals(id)) {
                dateFormatHolder.timeZoneId = id;
                dateFormatHolder.formatter.setTimeZone(timeZone);
            }
        }

        Calendar calendarInstance = Calendar.getInstance(timeZone);
        String time = dateFormatHolder.formatter.format(calendarInstance.getTime());
        // The offset always ends in two minute digits, so a colon is inserted before them; for
        // example -0530 becomes -05:30.
        return time.substring(0, time.length() - 2) + ":" + time.substring(time.length() - 2);
    }

    public String getNetworkName() {
        // For example, network "Core" with cabinet "MyCab" returns "mycab", and with no cabinet it
        // returns an empty string because the constructor stored "".
        if (Objects.equals(networkName.toLowerCase(), "core")) {
            return cabinetName.toLowerCase();
        }

        return networkName.toLowerCase();
    }

    @Override
    public String toString() {
        // Leaves out drumRequestID.
        return "EventRequest{" +
                "requestID='" + requestID + '\'' +
                ", parentRequestID='" + parentRequestID + '\'' +
                ", eventName='" + eventName + '\'' +
                ", step=" + step +
                ", message='" + message + '\'' +
                ", networkName='" + networkName + '\'' +
                ", bundleID='" + bundleID + '\'' +
                ", publisherID='" + publisherID + '\'' +
                ", placementName='" + placementName + '\'' +
                ", cabinetName='" + cabinetName + '\'' +
                ", adFormat='" + adFormat + '\'' +
                '}';
    }

    /**
     * SimpleDateFormat keeps mutable state while formatting, so each thread gets its own holder
     * rather than sharing one.
     */
    private static final ThreadLocal<DateFormatHolder> FORMATTER_HOLDER = new DateFormatHolderThreadLocal();

    static DateFormatHolder buildHolder(Locale locale, TimeZone timeZone) {
        // "Z" produces an offset without a colon, such as "+0300"; getDateTime reshapes it. The
        // format itself is always Locale.US, so the date keeps ASCII digits and the Gregorian
        // calendar; the holder remembers the default locale it was built for.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        iso8601Format.setTimeZone(timeZone);
        // getDateTime compares the zone ID stored here with the current default to decide whether
        // the formatter's zone must be updated.
        return new DateFormatHolder(iso8601Format, locale, timeZone.getID());
    }

}
