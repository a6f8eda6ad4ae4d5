/*
 * Fans out messages from PelsaTiaDispatcher to bridge subscribers. Each subscriber is registered
 * under an id with a BridgeWhitelist of allowed message types. The static handlers map is shared
 * by all instances. The receiver registers with the dispatcher when the first subscriber arrives
 * and unregisters when the last one leaves.
 */
package com.evmeto.module.bridge.danmu;

import android.util.Log;

import jsbridge.BridgeCallback;

import pelsatia.PelsaTiaDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.BridgeWhitelist;

public class  CppMsgReceiver {

    public static Map<String, BridgeWhitelist> handlers = new HashMap<>();

    public void subscribe(String id, BridgeCallback bridgeCallback, List<String> filters){

        // Checked before inserting, so only a subscription into an empty map registers the
        // receiver. Replacing an existing id does not register it again.
        if(handlers.size() == 0){
            PelsaTiaDispatcher.getInstance().register(this);
        }

        if(handlers.containsKey(id)){
            handlers.remove(id);
        }

        BridgeWhitelist bridgeWhitelist = new BridgeWhitelist(bridgeCallback, filters);
        handlers.put(id, bridgeWhitelist);
    }

    public void unsubscribe(String id){

        if(handlers.containsKey(id)){
            handlers.remove(id);
        }

        // Also runs when the id was unknown, so unsubscribing from an already empty map still
        // calls unregister.
        if(handlers.size() == 0){
            PelsaTiaDispatcher.getInstance().unregister(this);
        }
    }

    public void dispatch(HashMap<String, Object> msg) {

        if(handlers.size() == 0){
            return;
        }

        // Forwards the message to every subscriber whose whitelist allows the message's "type"
        // value.
        for(Map.Entry<String, BridgeWhitelist> entry : handlers.entrySet()){
            String type = (String) msg.get("type");
            BridgeWhitelist whitelist = entry.getValue();
            Log.d("msg_type", "solvePelsaTia: " + type);
            if(whitelist.isAllowed(type)){
                whitelist.sendMessage(msg);
            }
        }
    }
}
