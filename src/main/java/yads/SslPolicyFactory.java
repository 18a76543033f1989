/*
 * Static factory whose getDefault lambda ignores both arguments and always returns false.
 */
package yads;

public final class SslPolicyFactory {

    private SslPolicyFactory() {
    }

    /**
     * Refuses every SSL error, as a WebView does by default.
     */
    public static SslErrorPolicy getDefault() {
        return (context, sslError) -> false;
    }
}
