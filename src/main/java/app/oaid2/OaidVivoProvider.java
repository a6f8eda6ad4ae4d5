/*
 * Reads an OAID from the content provider at OAID_URI and reports it through OaidCallback. The
 * first row's "value" column goes to onSuccess. A null, closed or empty cursor, or any exception,
 * goes to onError with a message that is also logged. isSupported always returns true, so callers
 * learn of failure only through onError, and release does nothing.
 */
package app.oaid2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.log2.LogUtil2;
import oaid.callback.OaidCallback;
import oaid.provider.OaidProvider;

public class OaidVivoProvider implements OaidProvider {

    public static final String OAID_URI = "content://com.vivo.vms.IdProvider/IdentifierId/OAID";

    @Override
    public boolean isSupported(Context paramContext) {
        return true;
    }

    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback callback) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(OAID_URI);
            cursor = contentResolver.query(uri, null, null, null, null);
            // ContentResolver.query can return null, for example when no provider answers the URI.
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    // The column can hold null, and that null is passed to onSuccess unchanged.
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    LogUtil2.log("DYOaidHelper",value);
                    callback.onSuccess(value);
                } else {
                    callback.onError("vivo cursor is empty");
                    LogUtil2.log("DYOaidHelper","vivo cursor is empty");
                }
            } else {
                callback.onError("vivo cursor is null or closed");
                LogUtil2.log("DYOaidHelper","vivo cursor is null or closed");
            }
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper","vivo exception:" + e.getMessage());
            callback.onError("vivo exception:" + e.getMessage());
        } finally {
            // The finally block closes an open cursor on every path, including after an exception
            // thrown by a callback.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    @Override
    public void release(Context paramContext) { }
}
