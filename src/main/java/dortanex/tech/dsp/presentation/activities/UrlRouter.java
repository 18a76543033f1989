/*
 * Static helper that hands an address to whatever app handles ACTION_VIEW for it.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlRouter {

    /**
     * Opens a clicked ad address outside the ad's WebView. Returns true, so the WebView itself
     * never loads it.
     */
    public static boolean route(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no app can handle the address, the exception is swallowed and the click does
        // nothing, yet true is still returned.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }
}
