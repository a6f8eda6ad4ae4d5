/*
 * Process-wide holder for one TTAHttpDns. init creates it the first time it runs, and getInstance
 * returns it or throws until init has run.
 */
package com.evmeto.lib.tta;

import android.content.Context;

public final class TTAHttpDnsHolder {
    public static TTAHttpDns sHttpDnsCore;
    public static boolean initialized = false;

    public static TTAHttpDns getInstance() {
        if(sHttpDnsCore == null) {
            throw new RuntimeException("You Must call init() first !");
        } else {
            return sHttpDnsCore;
        }
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, TTANet net) {
        // Locks on TTANet.class rather than on a lock of its own, so init waits on any other code
        // that holds that class's monitor. Repeat calls return early and ignore a new context or
        // net.
        synchronized (TTANet.class) {
            if (initialized) {
                return;
            }

            if (sHttpDnsCore == null) {
                if(net != null) {
                    sHttpDnsCore = new TTAHttpDns(context, net);
                } else {
                    sHttpDnsCore = new TTAHttpDns(context);
                }
            }

            initialized = true;
        }
    }
}
