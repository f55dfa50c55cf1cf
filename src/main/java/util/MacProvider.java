/*
 * Scans every network interface and returns the first one named wlan0 that reports a hardware
 * address. The address is formatted as colon-separated uppercase hex pairs, and any other outcome
 * yields an empty string.
 */
package util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The Wi-Fi MAC address (wlan0), "" when the system does not give it.
 */
public class MacProvider {
    private static final MacProvider INSTANCE = new MacProvider();

    public static MacProvider getInstance() {
        return INSTANCE;
    }

    public String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if ("wlan0".equals(nif.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // A colon goes before each pair except the first, so six bytes give 17
                        // characters.
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // Masking turns a negative byte into the range 0-255: byte -85 becomes 171
                        // and prints "AB".
                        sb.append(String.format("%02X", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
