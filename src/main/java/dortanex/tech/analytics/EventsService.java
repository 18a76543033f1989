/*
 * Records analytics events and sends them over HTTP from one shared background thread, and resends
 * events left in SharedPreferences by earlier runs. The storage and bundle ID are static and are
 * filled in by the first instance built with a Context, and makeEvent drops every event while the
 * bundle ID is unset. makeEvent copies the instance's fields on the calling thread and posts the
 * work. Each posted event gets the next step number and becomes an EventRequest, then an HTTP
 * request, which is handed to the dispatcher along with the shared storage.
 */
package dortanex.tech.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.usecases.EventDispatcher;
import dortanex.tech.analytics.domain.usecases.EventRequestBuilder;
import dortanex.tech.analytics.domain.usecases.SavedEventsReader;
import dortanex.tech.analytics.domain.usecases.StoredEventSender;
import dortanex.tech.unfiled.AnalyticPayload;

import app.eventtransport.EventRequestFactory;
import app.eventtransport.PreferenceEventStore;

public class EventsService {
    private static final String TAG = "dortanex-event-service";

    /**
     * The thread is started in the static block below before WORKER asks for its looper; static
     * initializers run in textual order, and a thread that has not been started has no looper to
     * give.
     */
    private final static HandlerThread WORKER_THREAD = new HandlerThread("dortanex-events-worker", Process.THREAD_PRIORITY_BACKGROUND);
    static {
        WORKER_THREAD.start();
    }
    private final static Handler WORKER = new Handler(WORKER_THREAD.getLooper());

    private static String bundleID;
    public String publisherID;
    public String placementName;
    public String cabinetName;
    public String adFormat;

    private static SharedPreferences storage;
    private final String parentRequestID;
    private final String randomRequestID;
    /**
     * Only changed inside tasks on the worker thread, so increments happen one at a time in
     * posting order; the first event of an instance gets step 1.
     */
    private int step;

    /**
     * Leaves the static storage and bundle ID untouched, so events from such an instance are
     * dropped until some instance has been built with a Context.
     */
    public EventsService() {
        this.parentRequestID = generateRandomRequestID();
        this.randomRequestID = generateRandomRequestID();
    }

    public EventsService(Context context) {
        if (EventsService.storage == null) {
            setStorage(context.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE));
            // Queued after storage is set, so the resend reads the same preferences that new
            // events will use.
            WORKER.post(this::sendStoredEvents);
        }
        if (EventsService.bundleID == null) {
            setBundleID(context.getPackageName());
        }

        this.parentRequestID = generateRandomRequestID();
        this.randomRequestID = generateRandomRequestID();
    }

    /**
     * Twelve random bytes, each written as two lowercase hex digits, give a 24-character ID; %02x
     * formats a negative byte as its unsigned value, for example -1 as ff, so the length never
     * varies.
     */
    private String generateRandomRequestID() {
        SecureRandom sr = new SecureRandom();
        byte[] bytes = new byte[12];
        sr.nextBytes(bytes);

        StringBuilder sb = new StringBuilder();
        int j = 0;

        while (j < 12) {
            sb.append(String.format("%02x", bytes[j]));
            j++;
        }

        return sb.toString();
    }

    private void sendStoredEvents() {
        final EventRequestFactory requestFactory = new EventRequestFactory();
        final PreferenceEventStore eventStore = new PreferenceEventStore();
        final SavedEventsReader savedEventsReader = new SavedEventsReader(eventStore);
        final HashMap<String, JSONObject> storedEvents = savedEventsReader.readAll(storage);
        for (String key: storedEvents.keySet()) {
            final StoredEventSender storedEventSender = new StoredEventSender(storage, key, eventStore);
            storedEventSender.send(requestFactory);
        }
    }

    private static void setBundleID(String bundleID) {
        EventsService.bundleID = bundleID;
    }

    private void setStep(int step) {
        this.step = step;
    }

    private static void setStorage(SharedPreferences storage) {
        EventsService.storage = storage;
    }

    public void makeEvent(String eventName, AnalyticPayload payload, String message, String networkName) {
        if (bundleID == null) {
            return;
        }
        // Copied on the calling thread so the queued event keeps the values set at call time, even
        // if a setter runs before the worker reaches the task.
        String publisherID = this.publisherID;
        String placementName = this.placementName;
        String cabinetName = this.cabinetName;
        String adFormat = this.adFormat;
        String parentRequestID = this.parentRequestID;
        String randomRequestID = this.randomRequestID;
        String finalBundleID = bundleID;
        WORKER.post(() -> {
            setStep(step + 1);

            // The payload's own request ID is used; only an empty one falls back to this
            // instance's random ID.
            EventRequest eventRequest = new EventRequest(
                    payload.requestID.isEmpty() ? randomRequestID : payload.requestID,
                    payload.drumRequestID,
                    parentRequestID,
                    eventName,
                    step,
                    message,
                    networkName,
                    finalBundleID,
                    publisherID,
                    placementName,
                    cabinetName,
                    adFormat
            );
            Log.i(TAG, "Prepared event: " + eventRequest);

            final EventRequestFactory requestFactory = new EventRequestFactory();
            final PreferenceEventStore eventStore = new PreferenceEventStore();
            final EventRequestBuilder eventRequestBuilder = new EventRequestBuilder(requestFactory);
            final Request request = eventRequestBuilder.buildRequest(eventRequest);
            // The step number has already been used, so an event skipped here leaves a gap in the
            // step sequence.
            if (request == null) {
                return;
            }
            final EventDispatcher eventDispatcher = new EventDispatcher(storage, eventStore);
            eventDispatcher.send(request);
        });
    }

    /**
     * Like the other setters, this affects only events made after the call, because makeEvent
     * copies these fields when it is called.
     */
    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }
}
