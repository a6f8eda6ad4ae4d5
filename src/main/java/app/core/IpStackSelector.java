/*
 * Chooses which server addresses a connection should try, based on the device's IP stack and the
 * network type. It caches the detected stack in cachedStack. It looks up server-pushed host lists
 * in IpCacheStore under a key built from the package, the stack tag and the network type. If both
 * needed entries are valid it merges them with local hosts; otherwise it falls back to the
 * requestClient's configured hosts. The constructor registers an IpStackListener, which fills the
 * cache. It also adds a network listener that lifts the forced IPv4 mode. reportIpStack sends the
 * local stack type to the server, throttled by retryIntervalSec.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.protocol.CodeMessage;
import app.protocol.IpListResponse;
import app.protocol.NetworkMonitor;
import app.protocol.ProtocolStruct;
import app.protocol.StatusCode;
import app.protocol.StatusMessage;

/**
 * IP 数据包的类型选择器：IPv4 or IPv6 or 双栈
 */
public final class IpStackSelector implements ConnectPolicy{

    /** IP请求配置的上下文*/
    public SdkContext sdk;
    public Context context;
    /** 上次上报本地IP栈的时间*/
    public long lastRequestTime = 0;
    /** 上报本地IP栈的间隔秒数*/
    public int retryIntervalSec = 0;
    public long lastSendTime = 0;
    /** 失败次数，网络变化时重置*/
    public int failCount = 0;
    /** 为true时强制使用IPV4*/
    public boolean paused = false;
    /** 当前IP类型栈，0表示尚未检测*/
    public int cachedStack = 0;
    /**
     * Bound to the requestClient's looper. reportIpStack runs its work there.
     */
    public Handler handler;

    /**
    * IP数据包选择器的构造函数*/
    public IpStackSelector(
            Context context,
            IpCacheStore ipCache,
            SdkContext sdkContext) {
        this.context = context;
        this.ipCache = ipCache;
        this.sdk = sdkContext;
        handler = new Handler(sdk.requestClient.getLooper());
        //网络变化时恢复IP栈检测，重置失败次数
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
            @Override
            public void onNetworkChanged() {
                // A network change clears paused, so the next detectIpStack checks the real stack
                // instead of returning 4.
                paused = false;
                failCount = 0;
            }

            @Override
            public void onNetworkLost() {
            }
        };
        // The listener list is changed only while holding monitor.listenerLock.
        synchronized (monitor.listenerLock) {
            if (!monitor.listeners.contains(networkListener)) {
                monitor.listeners.add(networkListener);
            }
        }

        RequestClient requestClient = sdk.requestClient;
        IpStackListener listener = new IpStackListener(this);
        // Hands the IpStackListener to requestClient for commands 10162 and 10171. Each call
        // passes an empty struct of the type the listener casts that command's response to.
        requestClient.send(10162, new IpListResponse(), listener);
        requestClient.send(10171, new StatusCode(), listener);
    }

    /**
     * 合并本地IP和服务器IP
     * @param ipv6 true 获取IPV6本地IP网络
     * @param ips 服务器下发的IP列表
     */
    private List<String> appendIps(List<String> ips, boolean ipv6) {
        //服务器下发
        List<String> hosts = new ArrayList<>();
        if(ips != null && ips.size() > 0) {
            hosts.addAll(ips);
        }
        //获取本地IP
        RequestClient requestClient = sdk.requestClient;
        List<String> localIps = ipv6 ? requestClient.getIpv6Hosts() : requestClient.getIpv4Hosts();
        int size = hosts.size();
        // Local hosts go through filterHostPorts with the flag true, while server lists are cached
        // after filtering with false.
        localIps = AddressCache.filterHostPorts(localIps, true);

        if (size < 2) {
            hosts.addAll(localIps);
        } else {
            // With two or more server hosts, local hosts go just after the first one. For example,
            // [A,B,C] plus [L] gives [A,L,B,C]. With fewer than two they are appended, so [A]
            // gives [A,L].
            hosts.addAll(1, localIps);
        }

        return hosts;
    }
    /**
     * 获取有效的缓存数据
     * @param key 缓存的Key
     * */
    private AddressCache loadValidEntry(String key) {
        AddressCache entry = ipCache.get(key);
        if (null != entry) {
            if (entry.isValid()) {
                return entry;
            }
            // else 脏数据，清除这个key的缓存地址
            ipCache.put(key, 0, null);
        }
        return null;
    }
    /**
     * 获取默认的IP栈类型
     */
    public static int getDefaultIpStack() {
        // An apnType of 4 gives 2. Otherwise the configured value is used, and a config result of
        // -1 also gives 2.
        if (4 == ApnInfo.apnType) {
            return 2;
        }

        int type = ConfigReader.readConfigInt(SdkEnv.configKey);
        return -1 == type ? 2 : type;
    }
    /**
     * 返回当前IP栈类型，尚未检测时重新检测
     */
    @Override
    public int getStrategyId() {
        int preStack = cachedStack;
        // cachedStack is replaced on every detectIpStack call, so this returns the last detected
        // value. It only runs detection when nothing has been detected yet.
        return 0 != preStack ? preStack : detectIpStack();
    }

    /**
     * 获取IPV4和IPV6的缓存Key,
     * @param type 网络类型，1为WiFi
     */
    public String buildCacheKey(int type) {
        // For example, type 1 gives package + "_st" + stackTag + "_wifi_", and type 5 gives
        // package + "_st" + stackTag + "_apn_5".
        String cacheKey = "";
        cacheKey += sdk.requestClient.appContext.packageName;
        cacheKey += "_st" + sdk.requestClient.appContext.stackTag + "_";
        cacheKey += (type == 1 ? "wifi_" : "apn_" + type);
        return cacheKey;
    }
    /**
     * 根据当前联网类型进行匹配缓存的IP数组
     * @param ips 获取IP地址
     * @param backupIps 获取备份IP地址
     */
    @Override
    public boolean matchHosts(List<String> ips, List<String> backupIps) {

        //投递IP的类型
        int stackType = detectIpStack();
        // The stack is detected again on each call, so a network change is picked up before the
        // cache is read.
        String cacheKey = getCurrentKey();
        AddressCache entry = loadValidEntry(cacheKey);
        AddressCache entryV6 = loadValidEntry(cacheKey + "_ipv6");
        //IP类型为IPV4、IPV6或双栈,而且缓存的IPV4和IPV6有效
        boolean validIV = false;
        // Type 4 needs only the IPv4 entry and type 3 only the IPv6 entry. Every other type needs
        // both entries to be valid.
        if(stackType == 4) {
            validIV = null != entry && entry.isValid();
        } else if(stackType == 3) {
            validIV = null != entryV6 && entryV6.isValid();
        } else {
            validIV = null != entry && entry.isValid() && entryV6 != null && entryV6.isValid();
        }
        // Both lists are appended to the caller's lists, not replaced. The true result tells the
        // caller that server-pushed hosts were used.
        if (validIV) {
            switch (stackType){
                case 1 ://IPV6优先，IPV4备份
                    ips.addAll(appendIps(entryV6.hosts, true));
                    backupIps.addAll(appendIps(entry.hosts, false));
                    break;
                case 2 ://IPV4优先，IPV6备份
                    ips.addAll(appendIps(entry.hosts, false));
                    backupIps.addAll(appendIps(entryV6.hosts, true));
                    break;
                case 3 ://获取IPV6缓存数据
                    ips.addAll(appendIps(entryV6.hosts, true));
                    break;
                default ://获取IPV4缓存数据
                    ips.addAll(appendIps(entry.hosts, false));
                    break;
            }
            return true;
        }

        // 未查询或缓存失效，则取本地配置的地址
        // requestClient请求模块
        RequestClient requestClient = sdk.requestClient;
        // Fallback to the requestClient's configured primary and backup hosts, ordered by the same
        // stack type. The return value is false.
        switch (stackType){
            case 1://IPV6
                ips.addAll(requestClient.getIpv6Hosts());
                ips.addAll(requestClient.getIpv6BackupHosts());
                backupIps.addAll(requestClient.getIpv4Hosts());
                backupIps.addAll(requestClient.getIpv4BackupHosts());
                break;
            case 2:
                ips.addAll(requestClient.getIpv4Hosts());
                ips.addAll(requestClient.getIpv4BackupHosts());
                backupIps.addAll(requestClient.getIpv6Hosts());
                backupIps.addAll(requestClient.getIpv6BackupHosts());
                break;
            case 3://仅IPV6
                ips.addAll(requestClient.getIpv6Hosts());
                ips.addAll(requestClient.getIpv6BackupHosts());
                break;
            default://IPV4
                ips.addAll(requestClient.getIpv4Hosts());
                ips.addAll(requestClient.getIpv4BackupHosts());
                break;
        }
        return false;
    }
    /**
     * 检测当前IP栈类型并缓存
     * 暂停或无网络时为4，否则按本地IP栈类型转换
     * */
    public int detectIpStack() {
        //获取投递的类型
        if (paused) {
            // While paused, IPv4 (4) is forced and cached without looking at the network.
            cachedStack = 4;
            return 4;
        }

        // 无网络时，默认IPV4
        AppContext ac = sdk.requestClient.appContext;
        if (!ac.connectivity.getNetInfo().isConnected()) {
            cachedStack = 4;
            return 4;
        }

        // Local stack type 2 becomes 3, type 3 becomes 1, and any other value becomes 4. So this
        // method only returns 1, 3 or 4.
        int type = IpStackUtils.getIpStackType();
        switch (type) {
            case 2:
                type = 3;
                break;
            case 3:
                type = 1;
                break;
            default:
                type = 4;
                break;
        }
        cachedStack = type;
        return type;
    }
    /** 上报本地IP的类型*/
    public void reportIpStack() {
        // The work runs on the handler thread, so lastRequestTime and retryIntervalSec are changed
        // there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //当前网络未连接，跳出方法
                if (!sdk.requestClient.appContext.connectivity.getNetInfo().isConnected()) {
                    return;
                }

                List<String> hostList = sdk.requestClient.getHosts();
                if (hostList == null || hostList.size() == 0) {
                    return;
                }

                //读取上报间隔时间的大小
                if (retryIntervalSec == 0) {
                    // A zero interval is loaded from prefs. This is the value IpStackListener
                    // saves when the server sends one.
                    retryIntervalSec = ipCache.configReader.prefStore.getInt("key_i_r_f_l");
                }

                int intervalTime = retryIntervalSec;
                long now = System.currentTimeMillis();
                //上次请求间隔大于设置的间隔   1000为将s转换为毫秒
                if (lastRequestTime != 0 && now - lastRequestTime <= intervalTime * 1000) {
                    return;
                }

                int localIpStack = IpStackUtils.getIpStackType();
                //本地IP栈类型不为1和2时才上报
                if (localIpStack != 1
                        && localIpStack != 2) {
                    // The time is recorded before sending, so the throttle applies whatever the
                    // outcome. Local types 1 and 2 are never reported.
                    lastRequestTime = now;
                    CodeMessage request = new CodeMessage();
                    request.resultCode = detectIpStack();
                    request.resultMessage = "localIPStack=" + localIpStack;

                    TaskCallback callback = new TaskCallback() {
                        @Override
                        public void onResult(int reqId, int sid, int state, ProtocolStruct response) {
                        }
                    };
                    // Sends command 993 with the detected stack and the local type text. The
                    // callback ignores the response.
                    sdk.requestClient.send(993, request, new StatusMessage(), 2560, callback);
                }
            }
        });
    }

    /**
     * Set once in the constructor. IpStackListener writes to it and matchHosts reads from it.
     */
    public IpCacheStore ipCache;

    /** 当前网络对应的缓存Key*/
    public String getCurrentKey() {
        // The key for whatever network the device is on at the time of the call.
        return buildCacheKey(ConnectivityUtils.getNetworkType(context));
    }
}
