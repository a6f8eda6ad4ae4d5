package location;

import android.content.Context;

import app.location2.SystemLocationService;

/**
 * Makes the location service of a type. Type 4 is the system's GPS and network providers, the only
 * location source this app carries, so every type gets it.
 */
public class CacheRequestBuilder {

    public static final int TYPE_SYSTEM = 4;

    public BaseLocationService build(Context context, int type) {
        return new SystemLocationService();
    }
}
