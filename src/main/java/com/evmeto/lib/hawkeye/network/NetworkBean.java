package com.evmeto.lib.hawkeye.network;

import java.util.List;

/**
 * One request: url, base url, status, network, CDN, connected IP, request id, trace ids, error details and the timing points (prf_*, ms).
 */
public class NetworkBean {
    public String u;
    public String bau;
    public int stat;
    public String net;
    public String cdn;
    public String con_ip;
    public String xreqid;
    public List<String> traceIdList;
    public String errdet;
    public String buserrcode;
    public String buserrdet;
    public long prf_st;
    public long prf_ed;
    public long prf_dns;
    public long prf_tcp;
    public long prf_tls;
    public long prf_fp;
    public long prf_http;
    public long prf_full;
    public long prf_get;
}
