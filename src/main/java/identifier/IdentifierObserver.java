/*
 * Watches content changes and reports each one back to its identifier client, together with the
 * type and key it was registered with, and logs an error instead when no client was supplied.
 */
package identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    public static final String TAG = "VMS_IDLG_SDK_Observer";
    public int type;
    public String key;
    public IdentifierClient client;

    public IdentifierObserver(IdentifierClient client, int type, String key) {
        super(null);
        this.client = client;
        this.type = type;
        this.key = key;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.onIdChanged(type, key);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }
}
