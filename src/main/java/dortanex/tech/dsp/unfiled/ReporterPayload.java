/*
 * Immutable pair of ids whose one-argument constructor delegates with an empty drum id, so
 * drumRequestId is never null through that path.
 */
package dortanex.tech.dsp.unfiled;

/**
 * The ids one analytics step carries: the request id and, for creatives of a drum, the drum's
 * request id ("" when there is none).
 */
public final class ReporterPayload {
    public final String requestId;
    public final String drumRequestId;

    public ReporterPayload(String requestId, String drumRequestId) {
        this.requestId = requestId;
        this.drumRequestId = drumRequestId;
    }

    public ReporterPayload(String requestId) {
        this(requestId, "");
    }
}
