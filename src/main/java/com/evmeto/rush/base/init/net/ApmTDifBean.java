/*
 * A business record holding a rebuilt URL and its repeat-call gap in milliseconds.
 */
package com.evmeto.rush.base.init.net;

import com.evmeto.lib.hawkeye.business.BusinessBean;

public class ApmTDifBean extends BusinessBean {
    public String url;
    public long elapsedMillis;
}
