/*
 * Handles two server responses on behalf of an IpStackSelector. For command 10162 it stores the
 * IPv4 and IPv6 host lists in the selector's ipCache under a network-specific key and broadcasts a
 * notice inside the app's own package. It then returns an acknowledgement. For command 10171 it
 * saves a positive report interval and triggers the selector's IP stack report. Every other
 * command, and any null response, yields null.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.protocol.IpListAck;
import app.protocol.IpListResponse;
import app.protocol.ProtocolStruct;
import app.protocol.StatusCode;

/**
 * IP包数据监听器
 */
public final class IpStackListener implements StreamFilter{
    /**
     * IP包的选择器
     */
    public final IpStackSelector selector;
    public final int ipListCmd;

    public IpStackListener(IpStackSelector ipStackSelector) {
        selector = ipStackSelector;
        // Fixed at 10162, the same command the selector passes this listener for with an
        // IpListResponse.
        ipListCmd = 10162;
    }
    /**
     * @param clientId 回包时原样带回的编号
     * @param cmd 命令字
     * @param response 回复包
     */
    @Override
    public Result<Long, Integer, ProtocolStruct> filter(long clientId, int cmd, ProtocolStruct response) {
        //空回包不处理
        if (null == response) {
            return null;
        }
        //IP列表下发
        if (cmd == ipListCmd) {
            IpListResponse ipList = (IpListResponse) response;
            // Nothing is cached only when the result is 0, the validity is 0 and both lists are
            // empty. The ack below is still returned in that case.
            boolean noHosts = (ipList.ipv4List == null || ipList.ipv4List.size() == 0)
                    && (ipList.ipv6List == null || ipList.ipv6List.size() == 0);
            //成功但无有效期且无地址时不更新缓存
            if (!(ipList.resultCode == 0 && ipList.validSeconds == 0 && noHosts)) {
                // Both entries share one expiry, counted in milliseconds from now. For example,
                // validSeconds 300 gives now + 300 000.
                long expireTime = System.currentTimeMillis() + ipList.validSeconds * 1000L;
                List<String> ipv4Hosts = AddressCache.filterHostPorts(ipList.ipv4List, false);
                List<String> ipv6Hosts = AddressCache.filterHostPorts(ipList.ipv6List, false);
                AddressCache ipv4Entry = new AddressCache(expireTime, ipv4Hosts);
                AddressCache ipv6Entry = new AddressCache(expireTime, ipv6Hosts);
                int netType = ConnectivityUtils.getNetworkType(selector.context);
                // A list for the current network type goes under the current key. A list for a
                // different type goes under that type's key, so it is used when the device is on
                // that network.
                String key = ipList.netType == netType
                        ? selector.getCurrentKey()
                        : selector.buildCacheKey(ipList.netType);
                selector.ipCache.put(key, ipv4Entry.expireTime, ipv4Entry.hosts);
                // IPv6 hosts go under the IPv4 key plus "_ipv6", the same suffix matchHosts looks
                // up.
                selector.ipCache.put(key + "_ipv6", ipv6Entry.expireTime, ipv6Entry.hosts);
                //通知本应用内的其他进程IP列表已更新
                Context context = selector.context;
                try {
                    // The broadcast is limited to this app's package and the SDK broadcast
                    // permission. It carries the package and instance names. Any failure is
                    // ignored.
                    Intent intent = new Intent("a.ip.l.p");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("sharkPkg", selector.sdk.requestClient.appContext.packageName);
                    intent.putExtra("instanceName", selector.sdk.requestClient.appContext.instanceName);
                    context.sendBroadcast(intent, SdkEnv.getBroadcastPermission());
                } catch (Throwable e) {
                }
            }
            IpListAck ack = new IpListAck();
            ack.status = ipList.resultCode;
            // Replies on the same clientId with command 161 and an ack whose status copies
            // resultCode.
            return new Result<>(clientId, 161, ack);
        }
        //上报间隔配置下发
        else if (cmd == 10171) {
            // A positive interval is set on the selector and stored in prefs under "key_i_r_f_l",
            // which reportIpStack reads back when its field is 0. Zero or negative values are
            // ignored, but the report is triggered either way.
            int interval = ((StatusCode) response).interval;
            if (interval > 0) {
                selector.retryIntervalSec = interval;
                selector.ipCache.configReader.prefStore.putInt("key_i_r_f_l", interval);
            }
            selector.reportIpStack();
        }
        return null;
    }
}
