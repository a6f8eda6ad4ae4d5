/*
 * Registry of named value providers, kept in a concurrent map so lookups and registration can
 * happen from different threads. The constructor installs two providers. "host_env" forwards the
 * key to the app environment, and "device_info" answers only "oaid" and "model". Callers can look
 * providers up, add them or remove them by name, and a push with an existing name replaces the
 * earlier provider.
 */
package app.core;

import dualsim.common.IPhoneInfoBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.protocol.AppEnv;

import tmsdk.common.gourd.vine.ICableBox;

public final class CableRegistry implements ICableBox {
    public Map<String, ICable> cables = new ConcurrentHashMap<>();
    
    public static IPhoneInfoBridge phoneInfoBridge;
    
    public CableRegistry() {
        push("host_env", new ICable() {
            @Override
            public final Object charging(String key, Map<String, String> m) {
                return AppEnv.getEnv(key);
            }
        });
        push("device_info", new ICable() {
            @Override
            public final Object charging(String key, Map<String, String> m) {
                // Any failure, such as a missing executor service, and any key other than the two
                // handled yields null; the map argument is ignored.
                try {
                    if ("oaid".equals(key)) {
                        ExecutorHost eh = ServiceLocator.getService(ExecutorHost.class);
                        return eh.getQueue().getOaid();
                    }
                    if ("model".equals(key)) {
                        return DeviceInfo.getModel();
                    }
                } catch (Throwable th) {
                }
                return null;
            }
        });
    }
    
    @Override
    public final ICable getCable(String name) {
        return cables.get(name);
    }
    
    @Override
    public final void pull(String name) {
        cables.remove(name);
    }
    
    @Override
    public final void push(String name, ICable cable) {
        cables.put(name, cable);
    }
}
