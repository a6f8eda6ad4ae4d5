/*
 * Tracks started minus stopped activities to spot the app entering the foreground and background.
 * The first start from zero queues a cache restore, and a later drop back to zero queues a cache
 * save. The permission offset is added only once, on the very first start.
 */
package com.evmeto.sdk.dot2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evmeto.lib.utils.DYPermissionUtils;

class DotLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int activityCount;
    private int permissionOffset;

    /**
     * 表示app是否已经开始运行，即经过了第一次onActivityStarted
     */
    private boolean hasStarted = false;

    /**
     * 表示缓存数据是否已经载入,true表示已经读取了缓存
     */
    private boolean cacheRestored = false;

    DotLifecycleCallbacks(Context context) {
        //无权限时计数多加一，使其不再回到0，也就不保存缓存
        if (!DYPermissionUtils.checkPermission(context, DYPermissionUtils.PERMISSION_STORAGE)) {
            permissionOffset = 1;
        } else {
            permissionOffset = 0;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //Do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The restore is queued before the increment and before the offset is added, so the first
        // start restores even without storage permission.
        if (activityCount == 0) {
            //在打点线程中异步读取缓存
            DYPointManager.getInstance().restoreCache();
            //标记缓存已读取
            cacheRestored = true;
        }
        activityCount++;

        //仅首次启动时加上权限偏移
        if (!hasStarted) {
            hasStarted = true;
            activityCount = activityCount + permissionOffset;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //Do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //Do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // Saves only once a restore has been queued; both go through the same ordered queue, so
        // the save runs after the load.
        if (activityCount == 0 && cacheRestored) {
            DYPointManager.getInstance().saveCache();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        //Do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //Do nothing
    }
}
