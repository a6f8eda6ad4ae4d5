/*
 * Performs one queued request. It builds the ordered list of hosts to try, then either sends
 * through RequestExecutor with no bound network or hands off to
 * HttpNetworkManager.requestWithNetwork for a cellular network. It releases its slot in
 * manager.activeCount before any result is delivered, and the direct path ends in notifyResult.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class NetworkRequestTask extends NamedTask {

    public final HttpNetworkManager manager;
    public final SdkContext.RequestSpec request;
    public final byte[] data;
    public final RequestExecutor.Callback callback;

    public NetworkRequestTask(HttpNetworkManager manager, SdkContext.RequestSpec request, byte[] data,
                              RequestExecutor.Callback callback) {
        this.manager = manager;
        this.request = request;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void action() {
        AtomicReference<byte[]> response = new AtomicReference<byte[]>();
        IpStackSelector _s = manager.sessionManager;

        int s = request.networkType;
        List<String> hosts = new ArrayList<String>();
        // A networkType of 2560 uses the request client's direct hosts as they are. Other values
        // pick from the IPv4 and IPv6 lists, with 2048 selecting the mobile variants.
        if (s == 2560) {
            List<String> _hosts = _s.env.requestClient.getDirectHosts();
            hosts.addAll(_hosts);
        } else {
            int type = _s.detectIpStack();
            boolean _isMobile = s == 2048;
            // Stack types other than 1 and 2 yield a single host: the first IPv6 host for type 3,
            // otherwise the first IPv4 host. Each chosen list must be non-empty, since get(0)
            // throws on an empty list.
            if (type != 1 && type != 2) {
                RequestClient c = _s.env.requestClient;
                String h1 = type != 3
                        ? (_isMobile ? c.getMobileIpv4Hosts() : c.getIpv4Hosts()).get(0)
                        : (_isMobile ? c.getMobileIpv6Hosts() : c.getIpv6Hosts()).get(0);
                hosts.add(h1);
            } else {
                RequestClient c = _s.env.requestClient;
                List<String> hostList = _isMobile ? c.getMobileIpv4Hosts() : c.getIpv4Hosts();
                String hostIPv4 = hostList.get(0);
                String hostIPv6 = (_isMobile ? c.getMobileIpv6Hosts() : c.getIpv6Hosts()).get(0);
                // Types 1 and 2 use both families and differ only in order: type 1 puts IPv6
                // first, type 2 puts IPv4 first.
                if (type == 1) {
                    hosts.add(hostIPv6);
                    hosts.add(hostIPv4);
                } else {
                    hosts.add(hostIPv4);
                    hosts.add(hostIPv6);
                }
            }
        }

        // Takes the direct path when cellular is not requested or isSimAvailable fails, and passes
        // a null network to send.
        if (request == null || !request.useCellular || !HttpNetworkManager.isSimAvailable(manager)) {
            int retCode = -1200;
            try {
                RequestExecutor rq = new RequestExecutor(manager.config, manager.env.requestClient);
                retCode = rq.send(request, data, response, null, hosts);
            } catch (Throwable ex) {
                // failures are reported with the default code -1200
            }

            // The slot is freed before notifyResult, so the activeCount check for the message it
            // posts can start the next queued request.
            synchronized (manager.lock) {
                manager.activeCount--;
            }
            HttpNetworkManager.notifyResult(manager, retCode, response, callback);
            return;
        }

        // On the cellular path the slot is freed before any network is granted, so waiting for
        // cellular does not count against the four-request limit.
        synchronized (manager.lock) {
            manager.activeCount--;
        }
        HttpNetworkManager.requestWithNetwork(manager, request, data, response, callback, hosts);
    }
}
