/*
 * Builds certificate objects. loadCaKeyStore reads one X.509 certificate from a bundled raw
 * resource and puts it into a new in-memory key store under the alias ca. toX509Certificate turns
 * a WebView SslCertificate into a standard X509Certificate by re-parsing the encoded form kept in
 * its saved state.
 */
package app.net;

import android.content.Context;
import android.net.http.SslCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import dortanex.tech.dsp.R;

public final class CertificateUtils {

    public static KeyStore loadCaKeyStore(Context context)
            throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException {
        KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store; without this call,
        // setCertificateEntry would throw KeyStoreException.
        caKeyStore.load(null, null);

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = context.getResources().openRawResource(R.raw.alphassl_intermediate_cert);
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            // Closed in finally so the resource stream is released even when parsing throws.
            caInput.close();
        }
        caKeyStore.setCertificateEntry("ca", ca);
        return caKeyStore;
    }

    public static X509Certificate toX509Certificate(SslCertificate sslCertificate)
            throws CertificateException {
        // Reads the encoded certificate from the Bundle that saveState returns.
        byte[] bytes = SslCertificate.saveState(sslCertificate).getByteArray("x509-certificate");
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(bytes));
    }
}
