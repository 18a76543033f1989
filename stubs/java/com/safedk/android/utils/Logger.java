// Stand-in for the SafeDK brand-safety tool's logger (no registry serves SafeDK): only the member the
// code calls. Kept out of the packaged jar.
package com.safedk.android.utils;

public final class Logger {

    private Logger() {}

    /** SafeDK's instrumentation trace; the stand-in keeps no record of it. */
    public static void d(String message) {
    }
}
