/*
 * Probes contacts read access by querying the phone-number data table for id and number and
 * walking the cursor with CursorTest.read. A cursor that reads without throwing gives true and a
 * null cursor gives false. Any exception from the query or the read propagates out of check.
 */
package com.evmeto.lib.permission.checker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 权限状态测试
 */

class ContactsReadTest implements PermissionTest {
    private ContentResolver resolver;

    ContactsReadTest(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        String[] projects = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projects, null, null, null);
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
