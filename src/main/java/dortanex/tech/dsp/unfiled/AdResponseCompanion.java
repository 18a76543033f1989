/*
 * Holds the companion creative read from a reply's companion object: markup, size and view and
 * click tracker values, with a toString for logging. Only setAdm normalises its input, so the
 * trackers can hold empty strings where adm holds null.
 */
package dortanex.tech.dsp.unfiled;

public final class AdResponseCompanion {
    private String adm;
    private int width;
    private int height;
    private String trackerView;
    private String trackerClick;

    public String getAdm() {
        return adm;
    }

    /**
     * Empty markup becomes null, so parse's "" fallback for a missing adm key ends up as null
     * here.
     */
    public void setAdm(String adm) {
        if (adm == null || adm.isEmpty()) {
            this.adm = null;
        } else {
            this.adm = adm;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTrackerView() {
        return trackerView;
    }

    public void setTrackerView(String trackerView) {
        this.trackerView = trackerView;
    }

    public String getTrackerClick() {
        return trackerClick;
    }

    public void setTrackerClick(String trackerClick) {
        this.trackerClick = trackerClick;
    }

    @Override
    public String toString() {
        return "AdResponseCompanion{" +
                "adm='" + adm + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", trackerView='" + trackerView + '\'' +
                ", trackerClick='" + trackerClick + '\'' +
                '}';
    }
}
