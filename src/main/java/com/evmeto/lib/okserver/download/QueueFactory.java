/*
 * Process-wide singleton that stores the application context and debug flag given to init, and
 * keeps one CusDownloadManager for each integer manager type. HttpUtils reads the debug flag when
 * it builds its client.
 */
package com.evmeto.lib.okserver.download;

import android.content.Context;

import com.evmeto.lib.okserver.download.cusdownload.CusDownloadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QueueFactory {
    public static QueueFactory mInstance;
    public static Context mContext;
    public static boolean debugMode;
    /**
     * Synchronized map from manager type to its manager, so each type shares one instance.
     */
    public Map<Integer, CusDownloadManager> mDownloadInfoList;

    public static QueueFactory getInstance() {
        if (mInstance == null) {
            synchronized (QueueFactory.class) {
                if (mInstance == null) {
                    mInstance = new QueueFactory();
                }
            }
        }
        return mInstance;
    }

    public QueueFactory() {
        mDownloadInfoList = Collections.synchronizedMap(new HashMap<Integer, CusDownloadManager>());
    }

    public void init(Context context, boolean insDebugMode) {
        mContext = context;
        debugMode = insDebugMode;
    }

    public CusDownloadManager createQueue(int mgrType) {
        // Scans the keys for the requested type and returns the stored manager when one is found;
        // otherwise it creates a manager for that type, stores it and returns it, so the same type
        // always maps to one manager.
        Iterator iter = mDownloadInfoList.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = (Integer) iter.next();
            if (mgrType == key) {
                return mDownloadInfoList.get(mgrType);
            }
        }
        CusDownloadManager mgr = new CusDownloadManager(mgrType);
        mDownloadInfoList.put(mgrType, mgr);
        return mgr;
    }


}
