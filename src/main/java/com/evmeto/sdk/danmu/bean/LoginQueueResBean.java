/*
 * Carries the login queue state returned after entering a live room: the queue length and this
 * user's wait time. Both are kept as strings and filled through the setters by the generated
 * injector.
 */
package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 直播间login之后的登录排队信息
 */
@InjectPelsaTia
public class LoginQueueResBean extends PelsaTiaObject implements Serializable {
    /**
     * 当前的登录等待的排队人数
     */
    public String queueLevel;

    /**
     * 当前用户的等待时间
     */
    public String queueTime;

    public String getQueueLevel() {
        return queueLevel;
    }

    /**
     * The value is stored as received, so callers must parse it themselves before doing any
     * arithmetic.
     */
    public void setQueueLevel(String queueLevel) {
        this.queueLevel = queueLevel;
    }

    public String getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(String queueTime) {
        this.queueTime = queueTime;
    }
}
