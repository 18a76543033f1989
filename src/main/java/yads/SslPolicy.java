package yads;

/**
 * How AdWebViewClient treats SSL errors. The client acts on it as an SslErrorPolicy.
 */
public interface SslPolicy {
}
