/*
 * Static helpers only, and the class cannot be instantiated because its only constructor is
 * private.
 */
package dortanex.tech.unfiled.utils;

/**
 * Version checks and class names used by the core.
 */
public final class SdkUtils {

    private SdkUtils() {}

    /**
     * True when the running version is below the lowest one still supported. No minimum (null)
     * deprecates nothing.
     */
    public static boolean isDeprecatedVersion(String minVersion, String currentVersion) {
        // The order matters: the minimum is compared against the current version, so only a
        // minimum ranking strictly higher gives true.
        return new Version(minVersion).compareTo(new Version(currentVersion)) > 0;
    }

    /**
     * True when the latest version is above the running one.
     */
    public static boolean isNewVersionAvailable(String latestVersion, String currentVersion) {
        return new Version(latestVersion).compareTo(new Version(currentVersion)) > 0;
    }

    /**
     * Returns the binary name, so a nested class comes out with a $ before its simple name.
     */
    public static String getFormattedClassName(Class<?> clazz) {
        return clazz.getName();
    }
}
