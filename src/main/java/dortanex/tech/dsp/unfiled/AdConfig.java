/*
 * Holds one ad unit's settings in seven public final fields that the constructor sets once, so an
 * instance never changes after it is built.
 */
package dortanex.tech.dsp.unfiled;

import java.io.Serializable;

/**
 * What an app or adapter tells the DSP about one ad unit: who publishes it, which unit it is, and
 * how the ad screens label it. Serializable, so a recreated info sheet gets it back.
 */
public final class AdConfig implements Serializable {
    public final String publisherID;
    public final String unitID;
    public final String platform;
    public final String locale;
    public final String publisherUrl;
    public final String cabinetName;
    public final boolean isDebugMode;

    /**
     * Stores each argument as given, with no null checks or defaults, so any String field may be
     * null.
     */
    public AdConfig(String publisherID, String unitID, String platform, String locale,
                    String publisherUrl, String cabinetName, boolean isDebugMode) {
        this.publisherID = publisherID;
        this.unitID = unitID;
        this.platform = platform;
        this.locale = locale;
        this.publisherUrl = publisherUrl;
        this.cabinetName = cabinetName;
        this.isDebugMode = isDebugMode;
    }
}
