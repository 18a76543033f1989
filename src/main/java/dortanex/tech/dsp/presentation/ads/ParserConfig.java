/*
 * One empty nested class per use case, so each step's signature names its own settings type.
 */
package dortanex.tech.dsp.presentation.ads;

/**
 * Per-step settings handed to the use cases of the load chain. They carry no values yet.
 */
public final class ParserConfig {

    public static final class IpAddressConfig {
    }

    public static final class IfaConfig {
    }

    public static final class LayoutConfig {
    }

    public static final class PermissionConfig {
    }

    public static final class LocationConfig {
    }

    public static final class RequestConfig {
    }
}
