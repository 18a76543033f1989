/*
 * Subclass of CertificateWebViewClient with no overrides, holding the AdWebController it was made
 * for.
 */
package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.dsp.unfiled.CertificateWebViewClient;

/**
 * The certificate-checking client an ad's WebView gets while it loads.
 */
public final class AdCertificateWebViewClient extends CertificateWebViewClient {
    final AdWebController controller;

    public AdCertificateWebViewClient(AdWebController controller) {
        this.controller = controller;
    }
}
