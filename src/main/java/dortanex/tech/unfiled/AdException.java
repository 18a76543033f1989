/*
 * Carries an error code, a message, an optional cause label and a map of extra values, and
 * toJSONString writes the code, message and cause into one JSON object.
 */
package dortanex.tech.unfiled;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error: a code (1 internal, 2 server, 3 timeout, 4 no fill, 6-7 configuration, 8 bad
 * request, 9 unsupported, 10 not initialized), a message, the part that caused it, and external
 * info: values from the adapter that failed (such as the request ids), which become the request
 * parameters of the next adapter in the waterfall.
 */
public class AdException extends Exception {
    private final int code;
    private final HashMap<String, Object> externalInfo;
    private String caused;

    public AdException(int code) {
        this(code, null);
    }

    public AdException(int code, String message) {
        this(code, message, new HashMap<>());
    }

    public AdException(int code, String message, HashMap<String, Object> externalInfo) {
        super(message);
        this.code = code;
        // Replaces a null map with an empty one, so getExternalInfo never returns null, and keeps
        // a passed map as the same object without copying it, so later edits on either side show
        // through.
        this.externalInfo = externalInfo == null ? new HashMap<>() : externalInfo;
    }

    public int getCode() {
        return code;
    }

    public void setCaused(String caused) {
        this.caused = caused;
    }

    public HashMap<String, Object> getExternalInfo() {
        return externalInfo;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", getMessage());
            // caused stays null until setCaused runs, and org.json's put then leaves the key out,
            // as it does for a null message.
            json.put("caused", caused);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
