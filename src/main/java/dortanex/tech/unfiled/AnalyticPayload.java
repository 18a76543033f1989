/*
 * Only requestID is normalized from null to empty, while drumRequestID is stored as given and may
 * be null.
 */
package dortanex.tech.unfiled;

/**
 * The request ids an analytics event is sent with. A missing request id becomes "", which
 * EventsService replaces with its own random id.
 */
public class AnalyticPayload {
    public final String requestID;
    public final String drumRequestID;

    public AnalyticPayload(String requestID, String drumRequestID) {
        this.requestID = requestID == null ? "" : requestID;
        this.drumRequestID = drumRequestID;
    }
}
