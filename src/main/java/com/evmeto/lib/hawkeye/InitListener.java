/*
 * Host-supplied ids and common fields needed by start() and uploads.
 */
package com.evmeto.lib.hawkeye;

public interface InitListener {

    String aid();

    String did();

    /**
     * 获取CommonBean
     */
    CommonBean getCommonBean();

}
