/*
 * Empty abstract type; DortanexBannerSettings takes one in a constructor but never reads it.
 */
package dortanex.tech.dsp.unfiled;

public abstract class SettingsMarker {}
