package elsatix;

import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;

/**
 * 初始化回调
 */
public interface LogInitCallback {

    /**
     * 获取did
     *
     * @return
     */
    String getDid();

    /**
     * 获取加密key
     *
     * @return
     */
    String getEncryptKey();

    /**
     * 获取文件限制大小
     * @return
     */
    long getFileLimit();

    /**
     * 获取appKey
     *
     * @return
     */
    String getAppKey();

    /**
     * 获取当前服务器环境
     *
     * @return
     */
    ElsaTixEncryptionUtils.ServerType getServerType();
}
