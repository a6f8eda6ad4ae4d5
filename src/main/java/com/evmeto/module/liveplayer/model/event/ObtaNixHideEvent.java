/*
 * Event holding one id string, set in the constructor and read through getAdId.
 */
package com.evmeto.module.liveplayer.model.event;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;

/**
 * 房间广告关闭
 */

public class ObtaNixHideEvent extends DYAbsMsgEvent {
    private String adId;

    public ObtaNixHideEvent(String ad){
        adId = ad;
    }

    public String getAdId() {
        return adId;
    }

}
