/*
 * Holds the Manifest permission strings for the dangerous permissions as named constants. The
 * nested Group class bundles them into per-category arrays built from those constants, so each
 * array entry is the same string as its constant. Nothing here has state or behaviour beyond these
 * values.
 */
package com.evmeto.lib.permission;

import android.Manifest;

/**
 * 权限常量
 */

public final class PermissionConstants {
    /*******************************************************************************
     * Dangerous Permissions
     ******************************************************************************/
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    /**
     * Contacts entries; Group.GROUP_CONTACTS lists all three, including GET_ACCOUNTS.
     */
    public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    public static final String PERMISSION_WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS;
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    public static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;    // 粗略定位

    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Phone entries; all seven make up Group.GROUP_PHONE in this order.
     */
    public static final String PERMISSION_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_READ_CALL_LOG = Manifest.permission.READ_CALL_LOG;
    public static final String PERMISSION_WRITE_CALL_LOG = Manifest.permission.WRITE_CALL_LOG;
    public static final String PERMISSION_ADD_VOICEMAIL = Manifest.permission.ADD_VOICEMAIL;
    public static final String PERMISSION_USE_SIP = Manifest.permission.USE_SIP;
    public static final String PERMISSION_PROCESS_OUTGOING_CALLS = Manifest.permission.PROCESS_OUTGOING_CALLS;

    public static final String PERMISSION_BODY_SENSORS = Manifest.permission.BODY_SENSORS;

    /**
     * SMS entries; Group.GROUP_SMS holds these five in this order.
     */
    public static final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;
    public static final String PERMISSION_RECEIVE_SMS = Manifest.permission.RECEIVE_SMS;
    public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;
    public static final String PERMISSION_RECEIVE_WAP_PUSH = Manifest.permission.RECEIVE_WAP_PUSH;
    public static final String PERMISSION_RECEIVE_MMS = Manifest.permission.RECEIVE_MMS;

    /**
     * Storage entries, bundled as Group.GROUP_STORAGE.
     */
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    /**
     * One array per category, each built from the constants above. The arrays are public static
     * final, but their elements can still be written, and every caller shares the same instance,
     * so they must be treated as read-only.
     */
    public static final class Group {
        public static final String[] GROUP_CAMERA = {PERMISSION_CAMERA};
        public static final String[] GROUP_CONTACTS = {
                PERMISSION_READ_CONTACTS,
                PERMISSION_WRITE_CONTACTS,
                PERMISSION_GET_ACCOUNTS
        };
        /**
         * Fine location first, then coarse, the same order as
         * DYPermissionHelper.LOCATION_PERMISSIONS.
         */
        public static final String[] GROUP_LOCATION = {
                PERMISSION_FINE_LOCATION,
                PERMISSION_COARSE_LOCATION
        };
        public static final String[] GROUP_MICROPHONE = {PERMISSION_RECORD_AUDIO};
        public static final String[] GROUP_PHONE = {
                PERMISSION_PHONE_STATE,
                PERMISSION_CALL_PHONE,
                PERMISSION_READ_CALL_LOG,
                PERMISSION_WRITE_CALL_LOG,
                PERMISSION_ADD_VOICEMAIL,
                PERMISSION_USE_SIP,
                PERMISSION_PROCESS_OUTGOING_CALLS
        };
        public static final String[] GROUP_SENSORS = {PERMISSION_BODY_SENSORS};
        public static final String[] GROUP_SMS = {
                PERMISSION_SEND_SMS,
                PERMISSION_RECEIVE_SMS,
                PERMISSION_READ_SMS,
                PERMISSION_RECEIVE_WAP_PUSH,
                PERMISSION_RECEIVE_MMS
        };
        public static final String[] GROUP_STORAGE = {
                PERMISSION_READ_EXTERNAL_STORAGE,
                PERMISSION_WRITE_EXTERNAL_STORAGE
        };
    }
}
