/*
 * Answers adapter queries by id, routing them by process. Outside the remote process the call is
 * packed into a Bundle and forwarded through the Connector, and the reply's result entry is
 * returned. Inside it, queries go to the IAdapterCenter service, with id 1007 first looked up in a
 * static cache shared by all instances. Any exception yields null.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.protocol.AppEnv;

import tmsdk.common.gourd.GourdEnv;
import tmsdk.common.gourd.vine.IAdapterCenter;

public final class HostAdapter implements AdapterService {

    /**
     * Keyed by "imsi" plus the first argument; only non-empty results are stored, and clearCache
     * empties it.
     */
    public static ConcurrentHashMap<String, String> imsiCache = new ConcurrentHashMap<String, String>();

    @Override
    public final Object invokeAdapter(int id, Object... args) {
        try {
            if (!AppEnv.isRemote()) {
                Bundle data = new Bundle();
                data.putInt("adapterId", id);
                // Only the first argument is forwarded, and only when it is an Integer (type 1) or
                // a Boolean (type 2); any other argument sends the id alone.
                if (args.length > 0) {
                    if (args[0] instanceof Integer) {
                        data.putInt("type", 1);
                        data.putInt("params", (Integer) args[0]);
                    } else if (args[0] instanceof Boolean) {
                        data.putInt("type", 2);
                        data.putBoolean("params", (Boolean) args[0]);
                    }
                }
                Bundle response = new Bundle();
                ServiceLocator.getService(Connector.class).sendCommand(6, 805306372, data, response);
                return response.get("result");
            } else {
                if (id == 1007) {
                    String item = imsiCache.get("imsi" + args[0]);
                    if (!TextUtils.isEmpty(item)) {
                        return item;
                    } else if (DeviceInfo.getSdkInt() >= 29) {
                        return null;
                    } else {
                        item = (String) GourdEnv.getInstance().getService(IAdapterCenter.class).getAdapterResult(id, args);
                        Logger.debug("HostAdapter", "getSlotIMSI【fetch】" + String.valueOf(item));
                        if (!TextUtils.isEmpty(item)) {
                            imsiCache.put("imsi" + args[0], item);
                        }
                        return item;
                    }
                } else if (GourdEnv.getInstance().getService(IAdapterCenter.class) != null) {
                    return GourdEnv.getInstance().getService(IAdapterCenter.class).getAdapterResult(id, args);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public final void clearCache() {
        imsiCache.clear();
        Logger.debug("HostAdapter", "dual cache cleared");
    }
}
