/*
 * Exercises EventsService and ISAnalyticService against StandInServer under Robolectric. Each test
 * begins as a fresh app start by nulling EventsService's static storage and bundleID. It then
 * makes events and polls either the server's hits or the DortanexEventStorage preferences of
 * unsent events. Covers event fields and numbering, keeping and resending failed events, reporting
 * worker errors, and which mediation calls are tracked.
 */
package dortanex.tech.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.unfiled.AnalyticPayload;
import dortanex.tech.unfiled.MediationInfo;
import standin.StandInServer;

/** Events sent, kept and resent through the stand-in events server; IronSource tracking. */
@RunWith(RobolectricTestRunner.class)
public class EventsServiceTest {
    private static StandInServer server;
    private Context context;
    private SharedPreferences prefs;

    /**
     * One server serves the whole class, and restart only resets it between tests.
     */
    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    /** A fresh app start: no Context-built EventsService yet. */
    @Before
    public void restart() throws Exception {
        server.reset();
        for (String name : new String[]{"storage", "bundleID"}) {
            Field field = EventsService.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields keep their values across tests in one JVM, so they are nulled to make
            // the next EventsService built with a Context set them up again.
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        // The preferences file where unsent events are kept, whose size shows events being stored
        // or removed.
        prefs = context.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, which gives a condition about 10 seconds before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static List<JSONObject> bodies(String path) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (StandInServer.Hit hit : server.hits()) {
            // Returns bodies in arrival order, which the tests sort whenever the sending order is
            // not fixed.
            if (hit.path().equals(path)) out.add(new JSONObject(hit.body()));
        }
        return out;
    }

    static int count(String path) {
        return (int) server.hits().stream().filter(h -> h.path().equals(path)).count();
    }

    @Test
    public void makeEventSendsNumberedEventsWithAuthorization() throws Exception {
        EventsService service = new EventsService(context);
        service.setPublisherID("pub-1");
        service.setCabinetName("Cab");
        service.setAdFormat("rewarded");
        service.setPlacementName("unit-1");
        service.makeEvent("ad_start_load", new AnalyticPayload("rid-1", "drum-1"), "", "core");
        // An empty requestID and the cause Dortanex exercise the defaults that the second event
        // checks.
        service.makeEvent("ad_loaded", new AnalyticPayload("", null), "", "Dortanex");
        await(() -> count("/event") == 2);

        List<JSONObject> events = bodies("/event");
        // Events may arrive out of order, so they are sorted by their step number.
        events.sort(Comparator.comparingInt(e -> e.optInt("step")));
        JSONObject first = events.get(0), second = events.get(1);
        assertEquals("rid-1", first.getString("requestID"));
        assertEquals("drum-1", first.getString("drumRequestID"));
        assertEquals("ad_start_load", first.getString("event"));
        // With the cause "core", netName is the cabinet name in lower case, so Cab becomes cab,
        // while Dortanex becomes dortanex.
        assertEquals("cab", first.getString("netName"));
        assertEquals("rewarded", first.getString("adFormat"));
        assertEquals("unit-1", first.getString("blockYabbiID"));
        assertEquals("pub-1", first.getString("publisherID"));
        // Requires a date-time with seconds and a signed hh:mm offset, written in ASCII digits
        // only.
        String iso = "20\\d\\d-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d";
        assertTrue(first.getString("dateTime").matches(iso));
        assertEquals(2, second.getInt("step"));
        assertEquals("dortanex", second.getString("netName"));
        // The empty request id was replaced by 24 lowercase hex characters.
        assertTrue(second.getString("requestID").matches("[0-9a-f]{24}"));
        // Both events from this service share one parentRequestID.
        assertEquals(first.getString("parentRequestID"), second.getString("parentRequestID"));
        assertTrue(server.hits().stream().allMatch(StandInServer.Hit::authorization));

        // a default locale with its own digits still sends ASCII digits
        Locale.setDefault(new Locale("ar"));
        service.makeEvent("ad_shown", new AnalyticPayload("rid-1", null), "", "core");
        await(() -> count("/event") == 3);
        assertTrue(bodies("/event").get(2).getString("dateTime").matches(iso));
    }

    @Test
    public void refusedOrUnreachableEventsAreKeptAndResentAtNextStart() throws Exception {
        EventsService service = new EventsService(context);
        // A 500 answer counts as refused, so the event is kept in preferences and not dropped.
        server.fail("/event", 500);
        service.makeEvent("ad_shown", new AnalyticPayload("rid-2", null), "", "core");
        await(() -> prefs.getAll().size() == 1);
        // DROP makes the connection fail with no answer, and this event is kept too, which gives
        // two entries.
        server.fail("/event", StandInServer.DROP);
        service.makeEvent("ad_clicked", new AnalyticPayload("rid-2", null), "", "core");
        await(() -> prefs.getAll().size() == 2);
        // An entry that is not valid JSON, which resending must skip and still remove.
        prefs.edit().putString("broken", "not json").commit();

        server.reset();
        // Simulates the next app start, where constructing EventsService alone resends the kept
        // events.
        restart();
        new EventsService(context);
        // Exactly the two kept events arrive, and every entry, the broken one included, is
        // cleared.
        await(() -> count("/event") == 2 && prefs.getAll().isEmpty());
        List<String> names = new ArrayList<>();
        for (JSONObject body : bodies("/event")) names.add(body.getString("event"));
        names.sort(null);
        assertEquals(List.of("ad_clicked", "ad_shown"), names);
    }

    @Test
    public void workerExceptionsAreReportedAsEvents() throws Exception {
        UnexpectedErrorService.getInstance().initialize(context, "pub-1", "Cab");
        new EventsService(context);
        // Null metadata makes the worker throw a NullPointerException, which
        // UnexpectedErrorService sends as one unexpected_error event.
        DortanexCore.setMetaData(null, 1);
        await(() -> count("/event") == 1);
        JSONObject event = bodies("/event").get(0);
        assertEquals("unexpected_error", event.getString("event"));
        assertTrue(event.getString("message").contains("NullPointerException"));
    }

    @Test
    public void onlyIronSourceWithRequestIdIsRegisteredAndTracked() throws Exception {
        ISAnalyticService service = new ISAnalyticService();
        service.setPlacementName("unit-1");
        Callback closing = new Callback() {
            public void onFailure(Call call, java.io.IOException e) { }
            public void onResponse(Call call, Response response) { response.close(); }
        };
        service.setMediationInfo(new MediationInfo("IronSource", "p-1", 1.5, "USD"));
        // There is no request id yet, so this click sends nothing.
        service.trackClick();
        service.setRequestID("rid-3");
        // There is now a request id, but with a network name outside this tracking neither the
        // register nor the view is sent.
        service.setMediationInfo(new MediationInfo("AppLovin", "p-1", 1.5, "USD"));
        service.registerRequest(closing);
        service.trackView();
        // This network name qualifies, so register, click and view each send one request, three
        // hits in all.
        service.setMediationInfo(new MediationInfo("IronSource Bidding", "p-1", 1.5, "USD"));
        service.registerRequest(closing);
        service.trackClick();
        service.trackView();
        await(() -> server.hits().size() == 3);

        // The register body carries the request id, the placement name as unitID, and the
        // MediationInfo price and network name.
        JSONObject register = bodies("/ssp_mediation/register").get(0);
        assertEquals("rid-3", register.getString("id"));
        assertEquals("unit-1", register.getString("unitID"));
        assertEquals(1.5, register.getDouble("price"), 0);
        assertEquals("IronSource Bidding", register.getString("networkName"));
        assertEquals("rid-3", bodies("/ssp_mediation/click").get(0).getString("id"));
        assertEquals(1, count("/ssp_mediation/show"));
    }
}
