/*
 * Adds the one decision SslPolicy lacks: given the error and a Context, either proceed or cancel.
 */
package yads;

import android.content.Context;
import android.net.http.SslError;

public interface SslErrorPolicy extends SslPolicy {

    /**
     * True lets the load go on despite the error; false cancels it.
     */
    boolean shouldProceed(Context context, SslError sslError);
}
