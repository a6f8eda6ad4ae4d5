/*
 * Routes analytics events to per-app-key tunnels and keeps per-app-key settings in static maps
 * that every instance shares. a(Context) must run first. It takes the strategy module, links the
 * handler list into a chain, registers for message types 3 to 7 and then sets the ready flag.
 * onEvent messages register tunnels, store extra params or sample rates, switch reporting, or push
 * an event through a(BeaconEvent). That method runs the enable and strategy checks before the
 * handler chain turns the event into an EventBean for the tunnel. Settings and lookups resolve the
 * key through d(), while tunnel registration uses the key as given.
 */
package com.tencent.beacon.module;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.beacon.a.a.c;
import com.tencent.beacon.a.e.d;
import com.tencent.beacon.base.net.c.e;
import com.tencent.beacon.event.b.a;
import com.tencent.beacon.event.b.b;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.tunnel.EventBean;
import com.tencent.beacon.upload.TunnelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TunnelModule implements c, e.a, BeaconModule {
    /**
     * Tunnels keyed by app key. The map is static, so all instances share it, and entries are only
     * added, by a(TunnelInfo), never removed here.
     */
    private static final Map<String, com.tencent.beacon.event.tunnel.e> a_5 = new ConcurrentHashMap<>(3);
    /**
     * Per-app-key copies of extra parameters, filled from message type 3 and read by a(String).
     */
    private static final Map<String, Map<String, String>> b_3 = new ConcurrentHashMap<>(3);
    /**
     * Per-app-key sample-rate strings, filled from message type 4 and read by c(String).
     */
    private static final Map<String, String> c = new ConcurrentHashMap<>(3);
    /**
     * Set in a(Context) and dereferenced by a(BeaconEvent), so events must not arrive before
     * initialization.
     */
    private StrategyModule f;
    /**
     * Set true only as the last step of a(Context) and read by d(). It is volatile, so other
     * threads see it once set.
     */
    private volatile boolean g;
    /**
     * Reporting switch, on by default and changed by b(boolean) or message type 7. When off,
     * a(BeaconEvent) returns 102 and f() does nothing.
     */
    private boolean e_5 = true;
    /**
     * Handlers in chain order; index 0 is the entry point used by a(BeaconEvent).
     */
    private final List<a> d_3 = new ArrayList<>(3);

    public TunnelModule() {
        // Insertion order decides chain order: this handler becomes the head and the next one its
        // successor.
        this.d_3.add(new com.tencent.beacon.event.b.c());
        this.d_3.add(new b());
    }

    // Falls back to the default app key when none is given
    private String d(String appKey) {
        return TextUtils.isEmpty(appKey) ? com.tencent.beacon.a.c.b.d().e() : appKey;
    }

    // Chains each handler to the next one
    private void g() {
        // With the two handlers from the constructor the loop runs once, for i = 1, handing
        // element 1 to element 0's a(). A list of one or zero links nothing.
        for (int i = 1; i < this.d_3.size(); i++) {
            this.d_3.get(i - 1).a(this.d_3.get(i));
        }
    }

    /**
     * Registers this module for message types 3 to 7, which onEvent dispatches.
     */
    private void h() {
        com.tencent.beacon.a.a.a.a().a(3, (c) this);
        com.tencent.beacon.a.a.a.a().a(4, (c) this);
        com.tencent.beacon.a.a.a.a().a(5, (c) this);
        com.tencent.beacon.a.a.a.a().a(6, (c) this);
        com.tencent.beacon.a.a.a.a().a(7, (c) this);
    }

    @Override
    public void a(Context context) {
        f = (StrategyModule) BeaconModule.a_4.get(ModuleName.STRATEGY);
        g();
        h();
        e.a(context, this);
        // Set last, so d() reports readiness only after the chain is linked and the message types
        // are registered.
        g = true;
    }

    public void b(boolean enable) {
        this.e_5 = enable;
    }

    public boolean c() {
        return this.e_5;
    }

    /**
     * Calls c() on every registered tunnel; reached through the b() override.
     */
    public void e() {
        for (Map.Entry<String, com.tencent.beacon.event.tunnel.e> entry : a_5.entrySet()) {
            entry.getValue().c();
        }
    }

    public void f() {
        // Calls a() on every tunnel only while reporting is on; reached through the a() override.
        if (this.e_5) {
            for (Map.Entry<String, com.tencent.beacon.event.tunnel.e> entry : a_5.entrySet()) {
                entry.getValue().a();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(com.tencent.beacon.a.a.b beaconMessage) {
        // Type 3 stores extra params, 4 a sample rate, 5 registers a tunnel, 6 reports an event
        // and 7 sets the reporting switch. A null tunnel or event payload is dropped, and other
        // types are ignored.
        switch (beaconMessage.a) {
            case 3:
                a((String) beaconMessage.b.get("i_c_ak"), (HashMap<String, String>) beaconMessage.b.get("i_c_ad"));
                return;
            case 4:
                a((String) beaconMessage.b.get("i_c_ak"), (String) beaconMessage.b.get("i_c_u_i"));
                return;
            case 7:
                this.e_5 = (Boolean) beaconMessage.b.get("s_e_e");
                return;
            case 6:
                BeaconEvent beaconEvent = (BeaconEvent) beaconMessage.b.get("b_e");
                if (beaconEvent != null) {
                    this.a(beaconEvent);
                    return;
                }
                return;
            case 5:
                TunnelInfo tunnelInfo = (TunnelInfo) beaconMessage.b.get("i_c_t_i");
                if (tunnelInfo != null) {
                    this.a(tunnelInfo);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns null when no tunnel is registered under the resolved key.
     */
    public com.tencent.beacon.event.tunnel.e b(String appKey) {
        String actualAppKey = this.d(appKey);
        return a_5.get(actualAppKey);
    }

    @NonNull
    public String c(String appKey) {
        String actualAppKey = this.d(appKey);
        if (TextUtils.isEmpty(actualAppKey)) {
            return "10000";
        }

        String sampleRate = c.get(actualAppKey);
        return sampleRate == null ? "10000" : sampleRate;
    }

    public boolean d() {
        return this.g;
    }

    @Override
    public void b() {
        this.e();
    }

    /**
     * Passes the foreground flag to every registered tunnel, whatever the reporting switch says.
     */
    public void a(boolean foreground) {
        for (Map.Entry<String, com.tencent.beacon.event.tunnel.e> entry : a_5.entrySet()) {
            entry.getValue().a(foreground);
        }
    }

    /**
     * Result codes in check order: 102 reporting off, 100 the strategy's a() accepts the code, 101
     * a succeeded event fails the strategy's b(), 104 no tunnel for the app key, 105 the chain
     * yields no EventBean. Otherwise the tunnel's own result is returned.
     */
    public EventResult a(@NonNull BeaconEvent event) {
        com.tencent.beacon.a.e.b.a("[report]", 0, "event: %s. go in tunnelModule", new Object[]{event.getCode()});
        if (!e_5) {
            com.tencent.beacon.a.e.b.a("[report]", 1, "event: %s. tunnelModule is not enable", new Object[]{event.getCode()});
            return EventResult.a.a(102);
        } else {
            d.a(event.getParams());
            if (f.b().a(event.getCode())) {
                com.tencent.beacon.a.e.b.a("[report]", 1, "event: %s.  is not allowed in strategy (false)", new Object[]{event.getCode()});
                return EventResult.a.a(100);
            } else if (event.isSucceed() && !f.b().b(event.getCode())) {
                com.tencent.beacon.a.e.b.a("[report]", 1, "event: %s. is sampled by svr rate (false)", new Object[]{event.getCode()});
                return EventResult.a.a(101);
            } else {
                com.tencent.beacon.event.tunnel.e tunnel = this.b(event.getAppKey());
                if (tunnel == null) {
                    com.tencent.beacon.a.e.b.a("[report]", 1, "event: %s. this appKey no register tunnel!", new Object[]{event.getCode()});
                    return EventResult.a.a(104);
                } else {
                    EventBean eventBean = this.d_3.get(0).b(tunnel.b(), event);
                    // The A100 parameter, cast to String, goes to the tunnel together with the
                    // bean.
                    return eventBean == null ? EventResult.a.a(105) : tunnel.a((String) event.getParams().get("A100"), eventBean);
                }
            }
        }
    }

    private void a(TunnelInfo tunnelInfo) {
        String appKey = tunnelInfo.getAppKey();
        // A key already present keeps its first tunnel, and repeat registrations return before
        // creating anything.
        if (a_5.containsKey(appKey)) {
            return;
        }
        com.tencent.beacon.event.tunnel.e tunnel = new com.tencent.beacon.event.tunnel.d(this, tunnelInfo);
        // The tunnel gets a() before it is put in the map, so lookups only find tunnels that have
        // had that call.
        tunnel.a();
        com.tencent.beacon.a.e.b.a("[TunnelModule]", "tunnel: " + appKey + " register success!", new Object[0]);
        a_5.put(appKey, tunnel);
    }

    public void a(String appKey, String sampleRates) {
        String actualAppKey = this.d(appKey);
        // Replaces any earlier rate for the resolved key with the converted string.
        c.put(actualAppKey, com.tencent.beacon.event.c.e.d(sampleRates));
    }

    public void a(String appKey, Map<String, String> extraParams) {
        String actualAppKey = this.d(appKey);
        // Stores a copy, so later changes to the caller's map don't reach the stored params; a
        // repeat call for the key replaces them.
        b_3.put(actualAppKey, new HashMap<>(extraParams));
    }

    public Map<String, String> a(String appKey) {
        String actualAppKey = this.d(appKey);
        // Returns the stored map itself, or null when none was set for the resolved key.
        return b_3.get(actualAppKey);
    }

    @Override
    public void a() {
        this.f();
    }
}
