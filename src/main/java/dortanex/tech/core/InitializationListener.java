package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

/**
 * Result of the SDK initialization.
 */
public interface InitializationListener {
    void onInitializeSuccess();

    void onInitializeFailed(AdException e);
}
