/*
 * Process-wide singleton that forwards adapter lookups to an implementation installed later
 * through setRoachImpl. Until one is installed, every lookup returns null. The instance is created
 * lazily with double-checked locking on the volatile field.
 */
package app.core;

import tmsdk.common.gourd.vine.IAdapterCenter;

public class AdapterHub implements IAdapterCenter {
    
    public static volatile AdapterHub instance;
    public IAdapterCenter delegate = null;
    public boolean attached;
    
    public static Callback callback;
    
    public static AdapterHub getInstance() {
        if (instance == null) {
            synchronized (AdapterHub.class) {
                if (instance == null) {
                    instance = new AdapterHub();
                }
            }
        }
        return instance;
    }
    
    @Override
    public Object getAdapterResult(int uri, Object... args) {
        // The field is read once into a local, so a concurrent setRoachImpl cannot change the
        // value between the null check and the call.
        IAdapterCenter delegate = this.delegate;
        if (delegate != null) {
            return delegate.getAdapterResult(uri, args);
        }
        return null;
    }
    
    @Override
    public void setRoachImpl(IAdapterCenter impl) {
        // attached records that an implementation was set at least once; nothing here resets it.
        this.attached = true;
        this.delegate = impl;
    }
    
    public interface Callback {}
}
