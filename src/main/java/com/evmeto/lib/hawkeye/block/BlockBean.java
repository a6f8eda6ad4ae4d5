/*
 * Holds one detected main-thread stall: the main thread's stack trace text and the process CPU
 * rate sampled when the stall was caught.
 */
package com.evmeto.lib.hawkeye.block;

import com.evmeto.lib.hawkeye.business.BusinessBean;

public class BlockBean extends BusinessBean {

    public String trace;
    public double cpu;

    @Override
    public String toString() {
        return "BlockBean{" +
                "trace='" + trace + '\'' +
                ", cpu=" + cpu +
                '}';
    }
}
