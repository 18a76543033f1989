/*
 * Stores a latitude, longitude and accuracy in mutable fields, set one at a time or all together
 * through setLocation.
 */
package dortanex.tech.dsp.unfiled;

public final class GeoLocation {
    private double latitude;
    private double longitude;
    private float accuracy;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double lat) {
        latitude = lat;
    }

    public void setLocation(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        // setLocation treats an accuracy of exactly 0 as unset and stores 500 instead, whereas
        // setAccuracy(0) keeps 0 as given.
        if (accuracy == 0) {
            this.accuracy = 500;
        } else {
            this.accuracy = accuracy;
        }
    }

    public void setAccuracy(float acc) {
        accuracy = acc;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double lon) {
        longitude = lon;
    }
}
