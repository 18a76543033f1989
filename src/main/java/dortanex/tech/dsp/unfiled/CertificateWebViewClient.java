package dortanex.tech.dsp.unfiled;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.CertificateUtils;

import java.security.cert.Certificate;

public class CertificateWebViewClient extends WebViewClient {
    // Proceeds only when the server certificate is signed by the bundled "ca" certificate and
    // an untrusted issuer is its only error.
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any failure cancels the load, including a bad signature in verify(), which throws. The
        // exception is printed and not rethrown.
        try {
            Certificate serverCertificate = CertificateUtils.toX509Certificate(error.getCertificate());
            Certificate caCertificate = CertificateUtils.loadCaKeyStore(view.getContext()).getCertificate("ca");
            // Either certificate missing means no check is possible, so the page load is
            // cancelled. An expired, not yet valid or wrong-host certificate is cancelled whoever
            // signed it.
            if (serverCertificate == null || caCertificate == null
                    || error.hasError(SslError.SSL_NOTYETVALID) || error.hasError(SslError.SSL_EXPIRED)
                    || error.hasError(SslError.SSL_IDMISMATCH) || error.hasError(SslError.SSL_DATE_INVALID)
                    || error.hasError(SslError.SSL_INVALID)) {
                handler.cancel();
            } else {
                serverCertificate.verify(caCertificate.getPublicKey());
                handler.proceed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Routes both overloads through one URL rule so newer and older WebView versions behave
        // the same.
        return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView loading the URL. Only this exact address and
        // javascript: URLs load in place.
        return !url.equals("https://adnetwork.example/ad") && !url.startsWith("javascript:");
    }
}
