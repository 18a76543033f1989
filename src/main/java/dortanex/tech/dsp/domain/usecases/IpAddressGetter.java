/*
 * Walks every network interface and its addresses in the order the platform lists them. It returns
 * the first IPv4 address that is not loopback, as dotted text.
 */
package dortanex.tech.dsp.domain.usecases;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import dortanex.tech.dsp.presentation.ads.ParserConfig;

/**
 * The device's own IPv4 address on its first active network, or null when it has none.
 */
public final class IpAddressGetter {

    public String getIpAddress(ParserConfig.IpAddressConfig config) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // A null enumeration is treated as having no address.
            if (interfaces == null) return null;
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // This is also the result when listing fails with a SocketException or no address
        // qualifies.
        return null;
    }
}
