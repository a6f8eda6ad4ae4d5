/*
 * Fetches the oaid from a content provider and reports it through the callback. A null or closed
 * cursor and an empty cursor each end in onError, the first row's value column ends in onSuccess,
 * and an exception ends in onError with its message.
 */
package device.oaid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.log2.LogUtil2;

import oaid.callback.OaidCallback;

import oaid.provider.OaidProvider;

public class MeizuOaidProvider implements OaidProvider {
    public static final String MEIZU_OAID_URI = "content://com.meizu.flyme.openidsdk/";
    @Override
    public void init(Context context) {

    }

    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback callback) {
        Uri uri = Uri.parse(MEIZU_OAID_URI);
        final String[] requestData = new String[]{"oaid"};
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Projection, selection and sort order are null; only the selection arguments carry
            // data, the single string "oaid".
            cursor = resolver.query(uri, null, null, requestData, null);
            if (cursor == null || cursor.isClosed()) {
                callback.onError("meizu cursor is null or closed");
                LogUtil2.log("DYOaidHelper", "meizu cursor is null or closed");
                return;
            }
            if (cursor.moveToFirst()) {
                String oaid = cursor.getString(cursor.getColumnIndex("value"));
                LogUtil2.log("DYOaidHelper", "meizu succ oaid:" + oaid);
                callback.onSuccess(oaid);
                return;
            }
            callback.onError("meizu cursor is empty");
            LogUtil2.log("DYOaidHelper", "meizu cursor is empty");
        } catch (Exception e) {
            callback.onError("meizu exception:" + e.getMessage());
            LogUtil2.log("DYOaidHelper", "meizu exception:" + e.getMessage());
        } finally {
            // Runs on every path, including the early returns, so an open cursor is closed however
            // the query ended.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Reports support unconditionally; whether an oaid is available is only learned from the query
     * in getOaid.
     */
    @Override
    public boolean isSupported(Context context) {
        return true;
    }
}
