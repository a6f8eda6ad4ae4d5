/*
 * Keeps a process-wide stack of activities that callers push and remove, and finishes them singly,
 * by exact class, by page type or all at once. The single instance comes from getInstance. Each
 * method that changes the stack locks on the stack object, so finishTopActivity and
 * finishActivitiesByClass can call finishActivity under the same reentrant lock. finishActivity
 * and removeActivity drop one entry, finishAllActivities clears the whole stack, and
 * finishLiveActivities finishes activities without removing them.
 */
package com.evmeto.module.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.analysis.AnalysisUtils;
import com.orhanobut.logger.MasterLog;

import java.util.Stack;

public class DYActivityManager {

    private static final String TAG = "DYActivityManager";
    /**
     * 内部单例
     */
    private static DYActivityManager instance;

    /**
     * 界面栈
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    // 私有构造函数
    private DYActivityManager() {
    }

    /**
     * 获取单例
     */
    public synchronized static DYActivityManager getInstance() {
        // Lazy creation runs under the class lock of this synchronized static method, so
        // concurrent first calls share one instance.
        if (null == instance) {
            instance = new DYActivityManager();
        }
        return instance;
    }

    /**
     * 入栈一个Activity
     */
    public void pushActivity(Activity actvitity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        synchronized (activityStack) {
            // The stack accepts the same activity more than once, and each later removal drops
            // only the first matching entry from the bottom.
            activityStack.add(actvitity);
        }
    }

    /**
     * 获取栈顶Activity
     */
    public Activity getTopActivity() {
        if (null == activityStack || activityStack.isEmpty()) {
            return null;
        }
        Activity activity = null;
        synchronized (activityStack) {
            activity = activityStack.lastElement();
        }
        return activity;
    }

    /**
     * 结束栈顶的Activity
     */
    public void finishTopActivity() {
        if (activityStack == null) {
            return;
        }
        synchronized (activityStack) {
            // An empty stack returns early, since lastElement throws NoSuchElementException when
            // the stack is empty.
            if (activityStack.isEmpty()) {
                return;
            }
            // finishActivity takes the same monitor again, which works because Java monitors are
            // reentrant.
            Activity activity = activityStack.lastElement();
            if (null != activity) {
                this.finishActivity(activity);
            }
        }
    }

    /**
     * 推出指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        synchronized (activityStack) {
            if (null != activity) {
                // The activity is finished only if it was in the stack, so an activity the manager
                // never saw is left running.
                if (activityStack.remove(activity)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Drops the activity from the stack without calling finish on it.
     */
    public void removeActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        synchronized (activityStack) {
            if (null != activity) {
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 推出制定类名的Activity
     */
    public synchronized void finishActivitiesByClass(Class<?> cls) {
        if (null == activityStack || activityStack.isEmpty()) {
            return;
        }
        synchronized (activityStack) {
            // 倒序遍历，finishActivity会从栈中移除元素
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                // Matches the exact runtime class only, so instances of subclasses of cls are not
                // finished.
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 获取栈内Activity数量
     */
    public int getActivityCount() {
        return null == activityStack ? 0 : activityStack.size();
    }

    /**
     * 结束栈内所有Activity并清空栈
     */
    public void finishAllActivities() {
        if (null == activityStack || activityStack.isEmpty()) {
            return;
        }

        synchronized (activityStack) {
            // Finishes activities from bottom to top in push order, then clears the stack in one
            // step instead of removing entries one by one.
            for (int i = 0; i < activityStack.size(); i++) {
                if (null != activityStack.get(i)) {
                    MasterLog.info(TAG, "[finishAllActivity]" + activityStack.get(i));
                    activityStack.get(i).finish();
                }
            }
            activityStack.clear();
        }
    }

    /**
     * 退出APP
     *
     * @param killAll 为true时不调用AnalysisUtils.exitApp
     */
    public void exitApp(boolean killAll, Context context) {
        try {
            finishAllActivities();
        } catch (Exception e) {
            // 忽略异常，继续退出
        } finally {
            // Sits in finally, so it runs even when finishAllActivities throws.
            if (!killAll) {
                AnalysisUtils.exitApp(context);
            }
        }
    }

    /**
     * Returns the stack object itself, so a caller's changes alter the manager's state directly.
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * Finishes each SoraActivity whose page type is "live_activity" but leaves it in the stack.
     */
    public void finishLiveActivities() {
        for (Activity activity : activityStack) {
            if (activity instanceof SoraActivity) {
                if (TextUtils.equals(((SoraActivity) activity).getPageType(), "live_activity")) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * True as soon as one SoraActivity in the stack reports page type "main_activity"; activities
     * of other types are ignored.
     */
    public boolean hasMainActivity() {
        for (Activity activity : activityStack) {
            if (activity instanceof SoraActivity) {
                if (TextUtils.equals(((SoraActivity) activity).getPageType(), "main_activity")) {
                    return true;
                }
            }
        }
        return false;
    }
}
