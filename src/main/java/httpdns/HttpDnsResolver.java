/*
 * Resolves host names through a TTA HTTP DNS client for OkHttp and for direct callers, with lookup
 * falling back to system DNS when no IP comes back. One shared instance, created through
 * InstanceHolder, configures the client at construction: cached and expired IPs allowed, itself
 * registered as the degradation filter, and a fixed host list pre-resolved. Each resolve method
 * first tries to push server time into the client until timeFixed is set.
 */
package httpdns;

import android.text.TextUtils;

import com.evmeto.lib.tta.TTADnsCallback;
import com.evmeto.lib.tta.TTAHttpDns;
import com.evmeto.lib.tta.TTAHttpDnsHolder;
import com.evmeto.lib.tta.TTANetHolder;
import com.evmeto.lib.tta.httpdns.TTADegradationFilter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import app.context.AppConfig;
import app.config.ServerTime;
import app.log.Logger;
import net.jalrenix.JsonParams;

public class HttpDnsResolver implements Dns, TTADnsCallback, TTADegradationFilter {

    /**
     * Serves as both the pre-resolve list given to the client and the host list checked in
     * shouldDegradeHttpDNS, so editing it changes both.
     */
    public static final String[] preResolveHosts = new String[]{"", "", "", "",
            "", "", "", "",
            "", "", "", "",
            "", "", "", ""};

    public final TTAHttpDns httpDns;
    /**
     * Set only once syncServerTime has pushed a time; while the offset stays non-positive it
     * remains false and every resolve call retries.
     */
    public boolean timeFixed;
    public static final String httpDnsTag = "DYHttpDns";


    /**
     * Passes type 0 to resolveIp.
     */
    public String resolveIpDefault(String hostname) {
        return resolveIp(hostname, 0);
    }

    /**
     * Returns whatever the client gives, so an empty or null result means no HTTP DNS answer;
     * logging happens only in debug builds.
     */
    public String resolveIp(String hostname, int defaultType) {
        if (!timeFixed) {
            syncServerTime();
        }
        String ip = httpDns.getIpByHostSync(hostname, defaultType);

        if (AppConfig.debug) {
            if (TextUtils.isEmpty(ip)) {
                Logger.log(JsonParams.start(httpDnsTag, "getIpByHostAsync, not use httpdns hostname is " + hostname).toJson());
            } else {
                Logger.log(JsonParams.start(httpDnsTag, "getIpByHostAsync, hostname : " + hostname + "" + ip).toJson());
            }
        }
        return ip;
    }

    private void syncServerTime() {

        long offsetFromLocal = ServerTime.getOffsetFromLocal();
        // A zero or negative offset returns without setting timeFixed, so the next resolve call
        // tries again.
        if (offsetFromLocal <= 0) {
            return;
        }

        long authCurrentTime = ServerTime.getCurrentServerTime();
        Logger.log(JsonParams.start(httpDnsTag, "fixAuthCurrentTime  :" + authCurrentTime).toJson());
        httpDns.setServerTime(authCurrentTime);
        timeFixed = true;
    }

    /**
     * The holder is initialised with the application and the net holder before its instance is
     * fetched, and that instance is then configured.
     */
    public HttpDnsResolver() {
        TTAHttpDnsHolder.init(AppConfig.application, TTANetHolder.getInstance());
        httpDns = TTAHttpDnsHolder.getInstance();
        httpDns.setCachedIPEnabled(true);
        httpDns.setExpiredIPEnabled(true);
        // Registering this object ties the client's per-host decision to shouldDegradeHttpDNS.
        httpDns.setHttpDnsDegradationFilter(this);
        httpDns.setPreResolveAfterNetworkChanged(true);
        httpDns.setPreResolveHosts(preResolveHosts);
    }

    /**
     * An empty HTTP DNS answer defers to Dns.SYSTEM. Otherwise getAllByName receives an IP
     * literal, which it parses without a network lookup, giving a one-element list.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (!timeFixed) {
            syncServerTime();
        }
        String ip = httpDns.getIpByHostSync(hostname, 0);

        List<InetAddress> list = null;

        if (!TextUtils.isEmpty(ip)) {
            if (AppConfig.debug) {
                Logger.log(JsonParams.start(httpDnsTag, "lookup, use httpdns hostname is " + hostname + "" + ip).toJson());
            }
            list = Arrays.asList(InetAddress.getAllByName(ip));
        }
        if (AppConfig.debug) {
            if (TextUtils.isEmpty(ip)) {
                Logger.log(JsonParams.start(httpDnsTag, "lookup, not use httpdns hostname is " + hostname).toJson());
            }
        }
        // list is non-null whenever ip is non-empty, so the second branch returns the parsed list.
        return TextUtils.isEmpty(ip) ? Dns.SYSTEM.lookup(hostname) : (list != null ? list : null);
    }

    /**
     * Returns every IP the client has for the host, or null when it has none, which is logged in
     * debug builds.
     */
    @Override
    public String[] getIpByHost(String hostname, int defaultType) {
        if (!timeFixed) {
            syncServerTime();
        }
        String[] ips = httpDns.getIpsByHostSync(hostname, defaultType);

        if (AppConfig.debug) {
            if (ips == null) {
                Logger.log(JsonParams.start(httpDnsTag, "getIpsByHostname, not use httpdns hostname is " + hostname).toJson());
            } else {
                Logger.log(JsonParams.start(httpDnsTag, "getIpsByHostname, hostname : " + hostname + "" + Arrays.toString(ips)).toJson());
            }
        }
        return ips;
    }

    public String[] resolveIps(String hostname) {
        return getIpByHost(hostname, 0);
    }

    /**
     * Forwards the current network, previous network and previous IP to the client unchanged.
     */
    public void onNetworkChanged(String curnet, String prenet, String preip) {
        httpDns.onNetworkChanged(curnet, prenet, preip);
    }

    /**
     * The holder class is initialised on its first access, so the resolver and its client setup
     * are built once, lazily and under the JVM's class-init guarantee.
     */
    public static HttpDnsResolver getInstance() {
        return HttpDnsResolver.InstanceHolder.getInstance();
    }

    /**
     * Listed hosts get false and any other host gets true; TextUtils.equals also tolerates a null
     * host.
     */
    @Override
    public boolean shouldDegradeHttpDNS(String hostString) {
        for (String preResolveHost : preResolveHosts) {
            if (TextUtils.equals(preResolveHost, hostString)){
                return false;
            }
        }
        return true;
    }

    public static class InstanceHolder {
        public static final HttpDnsResolver instance = new HttpDnsResolver();

        public static HttpDnsResolver getInstance() {
            return instance;
        }
    }
}
