/*
 * Process-wide registry of IPushExtraListener objects reached through getInstance, which creates
 * the single instance lazily with double-checked locking. Listeners stay in registration order in
 * a plain ArrayList; duplicates are allowed, and remove drops only the first match. add and remove
 * return the manager so calls can be chained, and getPushExtraListeners hands out the live list
 * rather than a copy.
 */
package com.evmeto.push.utils;

import com.evmeto.push.hook.IPushExtraListener;

import java.util.ArrayList;
import java.util.List;

public class PushExtraTagManager {
    public static PushExtraTagManager mPushExtraTagManager;

    public List<IPushExtraListener> mPushExtraListeners;

    public PushExtraTagManager() {
        mPushExtraListeners = new ArrayList<IPushExtraListener>();
    }

    public static PushExtraTagManager getInstance() {
        if (null == mPushExtraTagManager) {
            synchronized (PushExtraTagManager.class) {
                if (null == mPushExtraTagManager) {
                    mPushExtraTagManager = new PushExtraTagManager();
                }
            }
        }
        return mPushExtraTagManager;
    }

    public PushExtraTagManager addExtraTagListener(IPushExtraListener l) {
        mPushExtraListeners.add(l);
        return this;
    }

    public List<IPushExtraListener> getPushExtraListeners() {
        return mPushExtraListeners;
    }

    public PushExtraTagManager removeExtraTagListener(IPushExtraListener l) {
        mPushExtraListeners.remove(l);
        return this;
    }
}
