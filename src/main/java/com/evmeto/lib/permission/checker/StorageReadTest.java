/*
 * A storage-read PermissionTest whose check reports false on every call.
 */
package com.evmeto.lib.permission.checker;

/**
 * 权限状态测试
 */

class StorageReadTest implements PermissionTest {

    StorageReadTest() {
    }

    @Override
    public boolean check() throws Throwable {
        return false;
    }

}
