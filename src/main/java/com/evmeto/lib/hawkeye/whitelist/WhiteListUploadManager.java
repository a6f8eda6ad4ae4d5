/*
 * Abstract base for upload managers that gives every subclass a period and a delay time of zero.
 */
package com.evmeto.lib.hawkeye.whitelist;

import com.evmeto.lib.hawkeye.UploadManager;

/**
 * 白名单的处理逻辑，前期统计，只收集数据，不发送数据
 */
public abstract class WhiteListUploadManager extends UploadManager {

    @Override
    public long period() {
        return 0;
    }

    @Override
    public long delayTime() {
        return 0;
    }

}
