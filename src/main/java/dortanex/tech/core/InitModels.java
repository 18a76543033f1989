/*
 * Parses what the SDK server sends back during initialization. InitResponse reads an OkHttp
 * response into the SDK's minimum and latest versions and stores each adapter's version info
 * through AdapterRegistry. Parsing never throws: every failure is reported through the error
 * field, so callers must check it before using the versions.
 */
package dortanex.tech.core;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.core.mediation.AdapterRegistry;

/**
 * Models of the SDK server's answers read at initialization.
 */
public final class InitModels {

    /**
     * Never instantiated; the class only groups the models.
     */
    private InitModels() {}

    /**
     * The versions file. Its shape:
     * <pre>
     * {"sdk": {"minVersion": "1.0.0", "latestVersion": "1.7.1"},
     *  "adapters": {"dortanex.tech.adapters.yandex.YandexAdapter":
     *               {"latestVersion": "1.2.0", "deprecatedBelow": "1.0.0"}},
     *  "error": "only when the server refuses"}
     * (the stand-in's stubs/server/standin/versions.json)
     * </pre>
     * It is also the adapter registry that WaterfallAdapterManager.loadAdapters reads.
     */
    public static final class InitResponse extends AdapterRegistry.AdapterVersions {
        /**
         * When non-null, the version fields may be unset or only partly set. It is set for a
         * non-2xx status, for an error sent by the server, or for a body that cannot be read or
         * parsed.
         */
        public String error;
        public String minVersion;
        public String latestVersion;

        /**
         * A status other than 2xx, or a body that is not such a file, gives an error.
         */
        public static InitResponse parse(Response response) {
            InitResponse ir = new InitResponse();
            if (!response.isSuccessful()) {
                // The body is left unread; a 503 status, for example, gives "Server error 503".
                ir.error = "Server error " + response.code();
                return ir;
            }
            try {
                ResponseBody body = response.body();
                // A null body is parsed as an empty string, which makes org.json throw
                // JSONException, so the result is the invalid-file error.
                JSONObject json = new JSONObject(body == null ? "" : body.string());
                // isNull is true both for an absent key and for a JSON null, so parsing stops only
                // when a non-null error is present.
                if (!json.isNull("error")) {
                    ir.error = json.getString("error");
                    return ir;
                }
                // sdk and both of its versions are required; if any is missing, a JSONException
                // sets the error.
                JSONObject sdk = json.getJSONObject("sdk");
                ir.minVersion = sdk.getString("minVersion");
                ir.latestVersion = sdk.getString("latestVersion");
                // adapters is optional. For each entry, an absent latestVersion or deprecatedBelow
                // becomes null.
                JSONObject adapters = json.optJSONObject("adapters");
                if (adapters != null) {
                    Iterator<String> names = adapters.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        // An entry that is not an object throws and sets the error, but the
                        // entries stored before it stay in ir.
                        JSONObject adapter = adapters.getJSONObject(name);
                        ir.putVersionInfo(name, new AdapterRegistry.AdapterVersionInfo(
                                adapter.optString("latestVersion", null),
                                adapter.optString("deprecatedBelow", null)));
                    }
                }
            } catch (IOException | JSONException e) {
                // An IOException from reading the body and a JSONException from parsing get the
                // same prefix.
                ir.error = "Invalid versions file. " + e.getMessage();
            }
            return ir;
        }
    }
}
