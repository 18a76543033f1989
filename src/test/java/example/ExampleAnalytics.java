/*
 * Sends one analytics event through EventsService and one view through ISAnalyticService, then
 * prints what StandInServer received for each. Each step waits for the server's hit total to reach
 * its expected count, so the second hit is read at index 1, after the first.
 */
package example;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dortanex.tech.analytics.EventsService;
import dortanex.tech.analytics.ISAnalyticService;
import dortanex.tech.unfiled.AnalyticPayload;
import dortanex.tech.unfiled.MediationInfo;
import standin.StandInServer;

/** README example, job 1.7: analytics events and IronSource tracking reaching the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ExampleAnalytics {

    static List<StandInServer.Hit> await(StandInServer server, int count) throws InterruptedException {
        // Polls every 20 ms, at most 500 times, which is about 10 seconds, and returns the hits
        // even if fewer than count arrived.
        for (int i = 0; i < 500 && server.hits().size() < count; i++) Thread.sleep(20);
        return server.hits();
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();

        EventsService events = new EventsService(RuntimeEnvironment.getApplication());
        // Format and cabinet are set before makeEvent; the adFormat read back from the body shows
        // whether the event carried them.
        events.setAdFormat("rewarded");
        events.setCabinetName("Example Ads");
        events.makeEvent("ad_start_load", new AnalyticPayload("", null), "", "core");
        StandInServer.Hit hit = await(server, 1).get(0);
        // The body is parsed as JSON. The print reads event, step, adFormat and netName, so
        // getString and getInt throw if any of them is missing.
        JSONObject body = new JSONObject(hit.body());
        System.out.println("Analytics event " + body.getString("event") + " (step " + body.getInt("step")
                + ", adFormat " + body.getString("adFormat") + ", netName " + body.getString("netName")
                + ") reached the events server " + hit.path() + ": HTTP " + hit.status()
                + (hit.authorization() ? ", Basic authorization sent" : ""));

        ISAnalyticService tracking = new ISAnalyticService();
        tracking.setRequestID("request-1");
        // The mediation info is set before trackView, so the tracked view's body printed below can
        // carry the network, placement, revenue and currency.
        tracking.setMediationInfo(new MediationInfo("IronSource", "placement-1", 0.5, "USD"));
        tracking.trackView();
        hit = await(server, 2).get(1);
        System.out.println("IronSource view tracked: " + hit.method() + " " + hit.path() + " " + hit.body());
    }
}
