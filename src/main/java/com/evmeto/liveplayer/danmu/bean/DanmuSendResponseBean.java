/*
 * Holds the "initcl" send limits as strings and converts cd and fcd to whole thousands, rounding
 * up.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import app.util.NumberUtils;

@InjectPelsaTia
public class DanmuSendResponseBean extends PelsaTiaObject {
    public static final String TYPE = "initcl";
    public String cd = "";
    public String maxl = "";
    public String fcd = "";

    public int getCdtime() {
        int time = NumberUtils.parseInt(cd, 0);
        // Example: 2500 gives 2 + 1 = 3, 2000 gives 2, and text that cannot be parsed gives 0.
        return time % 1000 == 0 ? time / 1000 : time / 1000 + 1;
    }

    public int getFcd() {
        int time = NumberUtils.parseInt(fcd, 0);
        return time % 1000 == 0 ? time / 1000 : time / 1000 + 1;
    }


    @Override
    public String toString() {
        // Prints cd and maxl under other labels; fcd is not printed.
        return "DanmuSendResponseBean{" +
                "cdtime='" + cd + '\'' +
                ", maxlength='" + maxl + '\'' +
                '}';
    }
}
