/*
 * Holds a list of "host:port" strings with an absolute expiry time, and turns raw entries into
 * that form. The constructor copies the given list, and isValid reports the cache usable only
 * while that list is non-empty and either the expired flag is set or the current time has not
 * passed expireTime.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AddressCache {
    /**
     * Compared against System.currentTimeMillis(), so it is an epoch time in milliseconds.
     */
    public long expireTime;
    public List<String> hosts = new ArrayList<String>();
    public boolean expired = false;

    public AddressCache(long expireTime, List<String> list) {
        this.expireTime = expireTime;
        if (list != null) {
            this.hosts.addAll(list);
        }
        this.expired = false;
    }

    public static List<String> filterHostPorts(List<String> list, boolean allowAnyHost) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (list != null && list.size() > 0) {
            for (String str : list) {
                String formattedHostPort = null;
                if (!TextUtils.isEmpty(str)) {
                    // Splitting at the last colon lets IPv6 hosts keep their inner colons; e.g.
                    // "[::1]:443" gives host "[::1]" and port "443", which end up as "::1:443"
                    // with the brackets dropped. Entries with nothing before the colon (":80") or
                    // nothing after it ("h:") are skipped.
                    int separatorIndex = str.lastIndexOf(":");
                    if (separatorIndex > 0 && separatorIndex != str.length() - 1) {
                        String host = str.substring(0, separatorIndex);
                        // 去除IPv6地址两端的中括号
                        if (host.startsWith("[") && host.endsWith("]")) {
                            host = host.substring(1, host.length() - 1);
                        }
                        String port = str.substring(separatorIndex + 1);
                        // With allowAnyHost false only literal IPv4 or IPv6 addresses pass; with
                        // true any host text is kept, but the port must still be all digits.
                        boolean isValid = allowAnyHost ? true : DeviceId.isIpv4(host) || DeviceId.isIpv6(host);
                        if (isValid && TextUtils.isDigitsOnly(port)) {
                            formattedHostPort = host + ":" + port;
                        }
                    }
                }
                if (formattedHostPort != null) {
                    arrayList.add(formattedHostPort);
                }
            }
        }
        return arrayList;
    }

    public final boolean isValid() {
        // With the expired flag set the time comparison is skipped, and only the host count
        // decides.
        if (expired || System.currentTimeMillis() <= expireTime) {
            return hosts.size() > 0;
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        return "";
    }
}
