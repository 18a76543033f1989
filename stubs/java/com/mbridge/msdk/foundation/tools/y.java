// Stand-in for the Mintegral ad SDK's log helper (no registry here serves that SDK): the calls the
// code makes, written to android.util.Log. Kept out of the packaged jar.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class y {

    private y() {}

    public static void b(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void b(String tag, String message, Throwable t) {
        Log.d(tag, String.valueOf(message), t);
    }
}
