package app.core;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager implements ServiceBinder {
    public Map<Integer, AbstractStub<BundleAction>> factories = new ConcurrentHashMap<Integer, AbstractStub<BundleAction>>();
    public ResponseListener callback = null;

    public ServiceManager(ResponseListener sessionCallback) {
        this.callback = sessionCallback;
        registerCallback(2, new AbstractStub<BundleAction>() {
            @Override
            public BundleAction create() {
                return new SharedPrefsBridge();
            }
        });
    }

    @Override
    public BundleAction getSession(int serviceId) {
        BundleAction session;
        synchronized (factories) {
            AbstractStub<BundleAction> factory = factories.get(serviceId);
            if (factory == null) {
                return null;
            }
            session = factory.get();
        }
        return session;
    }

    @Override
    public void sendMessage(int command, int param1, Bundle data, Bundle result) {
        if (callback == null) {
            return;
        }
        callback.onResponse(command, param1, data, result);
    }

    @Override
    public void registerCallback(int command, AbstractStub<BundleAction> factory) {
        synchronized (factories) {
            factories.put(command, factory);
        }
    }
}
