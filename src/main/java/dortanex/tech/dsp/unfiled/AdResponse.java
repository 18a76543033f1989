package dortanex.tech.dsp.unfiled;

/**
 * Mutable holder for one ad response. Every field starts as null and is set one at a time, so any
 * getter may return null.
 */
public final class AdResponse {
    private String bidId;
    private String format;

    private String impressionUrl;

    private String title;
    private String clickUrl;
    private String trackingUrl;
    private String nurl;
    private String videoUrl;
    private String markup;

    private CountdownTimer banner;
    private StringTriple video;

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The argument is stored in videoUrl even though the parameter is named resourceUrl.
     */
    public void setVideoUrl(String resourceUrl) {
        this.videoUrl = resourceUrl;
    }

    public StringTriple getVideo() {
        return video;
    }

    public void setVideo(StringTriple stringTriple) {
        this.video = stringTriple;
    }

    public CountdownTimer getBanner() {
        return banner;
    }

    public void setBanner(CountdownTimer banner) {
        this.banner = banner;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
