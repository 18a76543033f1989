/*
 * A process-wide singleton that turns a Throwable into an "unexpected_error" event carrying its
 * stack trace, sent through one EventsService. It starts with an EventsService built without a
 * Context. The first initialize that has a Context replaces it. Every initialize, with or without
 * a Context, sets the current service's publisher id and cabinet name.
 */
package dortanex.tech.analytics;

import android.content.Context;
import android.util.Log;

import dortanex.tech.unfiled.AnalyticPayload;

/**
 * Reports exceptions of the SDK's worker thread as analytics events. Until an instance with a
 * Context exists, EventsService drops the events.
 */
public class UnexpectedErrorService {
    private static UnexpectedErrorService instance;

    private EventsService eventsService = new EventsService();
    private boolean hasContext = false;

    /**
     * Synchronized so that threads racing on first use still share one instance.
     */
    public static synchronized UnexpectedErrorService getInstance() {
        if (instance == null) {
            instance = new UnexpectedErrorService();
        }
        return instance;
    }

    public synchronized void initialize(Context context, String publisherId, String cabinet) {
        // One Context-built service is kept, so its events go on numbering their steps.
        if (!hasContext) {
            eventsService = new EventsService(context);
            hasContext = true;
        }
        initialize(publisherId, cabinet);
    }

    public synchronized void initialize(String publisherId, String cabinet) {
        eventsService.setPublisherID(publisherId);
        eventsService.setCabinetName(cabinet);
    }

    public synchronized void createUnexpectedEvent(Throwable throwable) {
        // The event is tagged "core" and carries the full stack trace as its text.
        eventsService.makeEvent("unexpected_error", new AnalyticPayload("", null), Log.getStackTraceString(throwable), "core");
    }
}
