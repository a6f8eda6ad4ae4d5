/*
 * Runs one queued request over a cellular network once the system grants one. On the first
 * onAvailable it sends the request bound to that network, unregisters itself, hands the result
 * code to HttpNetworkManager.notifyResult, and reports each non-null extra record. All state
 * arrives through the constructor from HttpNetworkManager.requestWithNetwork. The other callbacks
 * do nothing.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.protocol.ExtendedRecord2;

public final class CellularRequestCallback extends ConnectivityManager.NetworkCallback {

    public final HttpNetworkManager manager;
    public final SdkContext.RequestSpec request;
    public final byte[] data;
    public final AtomicReference<byte[]> result;
    public final List<String> hosts;
    public final ConnectivityManager connectivityManager;
    public final RequestExecutor.Callback callback;
    /**
     * Set on the first onAvailable, so any later onAvailable call returns at once and the request
     * is sent only once per callback.
     */
    public boolean handled = false;

    public CellularRequestCallback(HttpNetworkManager manager, SdkContext.RequestSpec request, byte[] data,
                                   AtomicReference<byte[]> result, List<String> hosts,
                                   ConnectivityManager connectivityManager, RequestExecutor.Callback callback) {
        this.manager = manager;
        this.request = request;
        this.data = data;
        this.result = result;
        this.hosts = hosts;
        this.connectivityManager = connectivityManager;
        this.callback = callback;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        if (handled) {
            return;
        }
        handled = true;

        int retCode = -1200;
        try {
            RequestExecutor rq = new RequestExecutor(manager.config, manager.env.requestClient);
            // The granted network is passed to send, unlike the null network used on
            // NetworkRequestTask's direct path. The response bytes land in the shared result
            // reference that notifyResult later reads.
            retCode = rq.send(request, data, result, network, hosts);
        } catch (Throwable ex) {
            // failures are reported with the default code -1200
        }

        try {
            // Unregistering releases the cellular network request, so the system stops calling
            // back for it.
            connectivityManager.unregisterNetworkCallback(this);
            HttpNetworkManager.notifyResult(manager, retCode, result, callback);

            for (ExtendedRecord2 w : request.extras) {
                if (w != null) {
                    manager.env.requestClient.reporter.report(w.type, w.flags, 51, retCode, null);
                }
            }
        } catch (Throwable ex) {
            // Any throw while unregistering, notifying or reporting still yields a -1200 result
            // for the caller.
            HttpNetworkManager.notifyResult(manager, -1200, result, callback);
        }
    }

    /**
     * The remaining callbacks are no-ops. Only onAvailable drives the request.
     */
    @Override
    public void onUnavailable() {
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties properties) {
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
    }

    @Override
    public void onLost(Network network) {
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
    }
}
