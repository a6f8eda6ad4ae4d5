/*
 * Fixed fallback configuration that ElsaTix.init substitutes for a null config; every getter
 * returns a constant except getDeviceIp, which is computed on each call.
 */
package elsatix;

import app.logupload.UploadConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Defaults used by ElsaTix.init when no config is given.
 */
public class DefaultLogConfig implements LogConfig {
    @Override
    public String getFilePrefix() {
        return "log_";
    }

    @Override
    public String getProductId() {
        return "10";
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public int getLogLevel() {
        return 2;
    }

    @Override
    public void setLogListener(UploadConfig uploadConfig) {

    }

    /**
     * The first non-loopback IPv4 address of the device's interfaces, or "" when there is none.
     */
    @Override
    public String getDeviceIp() {
        try {
            // Interfaces and their addresses are scanned in enumeration order and the first
            // non-loopback IPv4 one wins; IPv6 addresses are skipped, and any exception during the
            // scan ends in the empty result.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
