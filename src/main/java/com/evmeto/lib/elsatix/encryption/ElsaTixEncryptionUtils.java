/*
 * Holds process-wide encryption settings in static fields: a replaceable key, a platform name and
 * a server type stored as an int.
 */
package com.evmeto.lib.elsatix.encryption;

public class ElsaTixEncryptionUtils {

    //加密版本
    public static final int ENCRYPTION_VERSION = 1;

    //设置默认key
    public static String encryptionKey = "android1";
    public static String platform = "android";
    public static int serverType;

    public static void setEncryptionKey(String encryptionKey) {
        ElsaTixEncryptionUtils.encryptionKey = encryptionKey;
    }

    public static int getServerType() {
        return serverType;
    }

    public static String getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * Maps the enum to the int that getServerType returns: release gives 0, and any other value,
     * including null, gives 1.
     */
    public static void setServerType(ServerType serverType) {
        if (ServerType.SERVERTYPE_RELEASE == serverType) {
            ElsaTixEncryptionUtils.serverType = 0;//正式服加密
        } else {
            ElsaTixEncryptionUtils.serverType = 1;//测试服加密
        }
    }

    public enum ServerType {
        SERVERTYPE_RELEASE,//正式服
        SSERVERTYPE_TEST//测试服
    }

}
