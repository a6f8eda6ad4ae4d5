package com.evmeto.lib.hawkeye.probe.traceroute;

import com.evmeto.lib.hawkeye.probe.BaseUploadBean;
import java.util.List;

/**
 * A traceroute result: the hops in order.
 */
public class TraceRouteUploadBean extends BaseUploadBean {
    public List<TraceRouteBean> routes;
}
