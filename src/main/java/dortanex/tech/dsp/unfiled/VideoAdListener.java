package dortanex.tech.dsp.unfiled;

/**
 * Adds video start and completion callbacks to UnfiledAdListener.
 */
public interface VideoAdListener extends UnfiledAdListener {
    void onVideoStarted();
    void onVideoCompleted();
}
