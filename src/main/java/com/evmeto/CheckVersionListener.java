/*
 * Reports to CheckAppVersion's caller that no update applies, or that the update prompt is over.
 */
package com.evmeto;

public interface CheckVersionListener {
    /**
     * 无新版本升级
     */
    void onNoUpdate();

    /**
     * 升级取消回调
     */
    void onCancel();
}
