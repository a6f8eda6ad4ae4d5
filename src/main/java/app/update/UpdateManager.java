/*
 * A process-wide singleton that requests a single location fix and keeps the resulting entry for
 * the update dialog's click statistics. init starts the request, and the listener stores the entry
 * on success and stops listening after the first success or failure. getClient therefore returns
 * null until a fix arrives, and stays null if the request fails.
 */
package app.update;

import android.content.Context;

import app.context.AppConfig;

import location.BaseLocationService;
import location.CacheEntry;
import location.CacheListener;
import location.CacheRequestBuilder;

public class UpdateManager {
    public static UpdateManager instance;

    public BaseLocationService service;
    public CacheEntry client;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }


    public CacheEntry getClient() {
        return client;
    }

    public void init(Context context) {
        service = new CacheRequestBuilder().build(context, 4);
        CacheListener listener = new CacheListener() {
            @Override
            public void onLocateSuccess(CacheEntry entry) {
                // 获取位置成功
                client = entry;
                service.stopLocation(this);

            }

            @Override
            public void onLocateFailed(int code, String msg) {
                service.stopLocation(this);
            }
        };

        service.startLocation(AppConfig.application, listener);
    }
}
