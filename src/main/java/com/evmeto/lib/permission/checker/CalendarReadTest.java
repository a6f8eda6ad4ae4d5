/*
 * A calendar-read PermissionTest whose check reports false on every call.
 */
package com.evmeto.lib.permission.checker;

import android.content.ContentResolver;
import android.content.Context;

/**
 * 权限状态测试
 */

class CalendarReadTest implements PermissionTest {
    private ContentResolver resolver;
    Context context;


    /**
     * getContentResolver is called at once, so a null context throws here.
     */
    CalendarReadTest(Context context) {
        this.resolver = context.getContentResolver();
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        return false;
    }

}
