/*
 * Probes call-log read access by querying the call-log provider for id, number and type and
 * walking the cursor with CursorTest.read. A cursor that reads without throwing gives true and a
 * null cursor gives false. Any exception from the query or the read propagates out of check.
 */
package com.evmeto.lib.permission.checker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * 权限状态测试
 */

class CallLogReadTest implements PermissionTest {
    private ContentResolver resolver;

    CallLogReadTest(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        String[] projects = new String[]{CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE};
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projects, null, null, null);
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
