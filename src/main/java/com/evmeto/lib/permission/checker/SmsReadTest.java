/*
 * Probes SMS read access by querying Telephony.Sms for id, address, person and body and reading
 * the cursor through CursorTest.read. A readable cursor gives true and a null cursor gives false.
 * Query or read exceptions propagate out of check.
 */
package com.evmeto.lib.permission.checker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

/**
 * 权限状态测试
 */

class SmsReadTest implements PermissionTest {
    private ContentResolver resolver;

    SmsReadTest(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        String[] projects = new String[]{Telephony.Sms._ID,
                Telephony.Sms.ADDRESS,
                Telephony.Sms.PERSON,
                Telephony.Sms.BODY};
        Cursor cursor = resolver.query(Telephony.Sms.CONTENT_URI, projects, null, null, null);
        if (cursor != null) {
            try {
                CursorTest.read(cursor);
                return true;
            } finally {
                // Closes the cursor whether the read returns or throws.
                cursor.close();
            }
        }
        return false;
    }

}
