/*
 * Declares interstitial callbacks by redeclaring VideoAdListener's video start and completion
 * methods.
 */
package dortanex.tech.dsp.unfiled;

public interface InterstitialListener extends VideoAdListener {

    @Override
    void onVideoStarted();

    @Override
    void onVideoCompleted();
}
