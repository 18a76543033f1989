/*
 * Asks ContextCompat for fine location first, and checks coarse location only when fine is not
 * granted.
 */
package dortanex.tech.dsp.domain.usecases;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import dortanex.tech.dsp.presentation.ads.ParserConfig;

/**
 * True when the app holds a location permission, fine or coarse.
 */
public final class PermissionChecker {

    public boolean hasPermission(Activity activity, ParserConfig.PermissionConfig config) {
        // Coarse alone is enough: an app granted only approximate location still gets true.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
