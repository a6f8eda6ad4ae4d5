// Stand-in for the Getui push SDK's core service (com.igexin.sdk.PushService), which the app subclasses.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
