/*
 * Immutable record of where a loaded ad came from and what it pays, built once by an adapter and
 * read only through getters.
 */
package dortanex.tech.unfiled;

/**
 * What the adapter that loaded an ad tells about it: the network, its placement and the price.
 */
public class MediationInfo {
    private final String networkName;
    private final String placementID;
    /**
     * The price is stored as a double with a separate currency code, so it means nothing without
     * getCurrency.
     */
    private final double price;
    private final String currency;

    public MediationInfo(String networkName, String placementID, double price, String currency) {
        this.networkName = networkName;
        this.placementID = placementID;
        this.price = price;
        this.currency = currency;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacementID() {
        return placementID;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
