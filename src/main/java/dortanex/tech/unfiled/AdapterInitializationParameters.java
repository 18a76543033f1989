/*
 * Supplies the metadata, server parameters, user consent and debug flag that an adapter reads
 * while it initializes.
 */
package dortanex.tech.unfiled;

import java.util.HashMap;

/**
 * What an adapter gets to initialize its network.
 */
public interface AdapterInitializationParameters {
    HashMap<String, Object> getMetaData();

    HashMap<String, Object> getServerParameters();

    boolean hasUserConsent();

    boolean isDebugMode();
}
