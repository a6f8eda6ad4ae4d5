package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

/**
 * "type@=verr/ec@=../" from the danmu server.
 */
@InjectPelsaTia
public class VideoError extends PelsaTiaObject {

    public String ec = "";

    public String getEc() {
        return ec;
    }
}
