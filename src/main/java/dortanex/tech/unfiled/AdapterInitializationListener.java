/*
 * Reports whether an adapter's network setup succeeded, or the AdException it failed with.
 */
package dortanex.tech.unfiled;

/**
 * Result of an adapter's initialization.
 */
public interface AdapterInitializationListener {
    void onInitializationFinished();

    void onInitializationFailed(AdException error);
}
