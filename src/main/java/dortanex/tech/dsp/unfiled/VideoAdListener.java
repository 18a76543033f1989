package dortanex.tech.dsp.unfiled;

/**
 * Adds video start and completion callbacks to AdListener.
 */
public interface VideoAdListener extends AdListener {
    void onVideoStarted();
    void onVideoCompleted();
}
