package location;

import android.content.Context;

/** A way of locating the device; CacheRequestBuilder picks one by type. */
public abstract class BaseLocationService {

    /** How long a request may run (ms); 0 stops after the first fix. */
    public abstract void setTimeout(int type, long timeout);

    public abstract boolean locateDefault(CacheListener listener);

    /** Starts locating; false when it could not start (the listener has then been told why). */
    public abstract boolean startLocation(Context context, CacheListener listener);

    public abstract void stopLocation(CacheListener listener);
}
