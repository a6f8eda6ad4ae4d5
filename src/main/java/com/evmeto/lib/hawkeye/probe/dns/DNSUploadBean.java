package com.evmeto.lib.hawkeye.probe.dns;

import com.evmeto.lib.hawkeye.probe.BaseUploadBean;
import java.util.List;

/**
 * A resolve result: the addresses found and their groups.
 */
public class DNSUploadBean extends BaseUploadBean {
    public List<String> ips;
    public List<String> ipGroup;
}
