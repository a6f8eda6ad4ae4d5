/*
 * Keeps one process-wide stack of open activities in push order, so the last element is the top.
 * Callers can finish the top activity, all of them, every one of a given class, or those whose
 * page name is "live_activity", and can ask for the top, the count, or whether a "main_activity"
 * page is present. Most methods that change the stack lock on the stack object itself. A weak
 * reference separately remembers the most recently pushed live page. exitApp finishes everything
 * first and then reports the exit to analytics unless the app is in the background.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.analytics.AnalyticsUtil;
import app.logger.AppLog;

import com.evmeto.module.base.SoraActivity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity堆栈管理器
 */
public class ActivityStackManager {

    public static final String tag = "DYActivityManager";

    /**
     * Public and mutable, so code elsewhere can change it without taking the lock that the methods
     * here use.
     */
    public Stack<Activity> activityStack = new Stack<>();

    /**
     * Weak, so it does not keep the live page alive; it is only assigned in pushActivity and is
     * not cleared on removal, so it can still point at an activity that has left the stack.
     */
    public volatile WeakReference<Activity> liveActivityRef;

    public static ActivityStackManager instance;

    /**
     * 获取实例
     */
    public synchronized static ActivityStackManager getInstance() {
        // Lazy creation, guarded by the class lock that synchronized static takes.
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 将activity入栈
     *
     * @param activity activity对象
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Only SoraActivity pages named "live_activity" are remembered; pushing a second one
        // replaces the reference.
        if (activity instanceof SoraActivity) {
            if ("live_activity".equals(((SoraActivity) activity).getPageName())) {
                liveActivityRef = new WeakReference<Activity>(activity);
            }
        }

        synchronized (activityStack) {
            activityStack.add(activity);
        }
    }

    /**
     * 结束指定的activity
     */
    public void finishActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        synchronized (activityStack) {
            if (activity != null) {
                // An activity that was never pushed is not finished here, because finish runs only
                // when remove found it.
                if (activityStack.remove(activity)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束最顶层的Activity
     */
    public void finishTopActivity() {
        if (activityStack == null) {
            return;
        }
        synchronized (activityStack) {
            // lastElement throws NoSuchElementException on an empty stack, so an empty stack
            // returns early.
            if (activityStack.isEmpty()) {
                return;
            }
            Activity activity = activityStack.lastElement();
            if (activity != null) {
                // finishActivity locks the same monitor again, which is allowed because Java
                // monitors are reentrant.
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有的activity
     */
    public void finishAllActivities() {
        if (activityStack != null && !activityStack.isEmpty()) {
            synchronized (activityStack) {
                // Finishes each tracked activity in push order; the stack is cleared only after
                // the loop, so the indices stay valid while it runs.
                for (int i = 0; i < activityStack.size(); i++) {
                    if (null != activityStack.get(i)) {
                        AppLog.logInfo(tag, "[finishAllActivity]" + activityStack.get(i));
                        activityStack.get(i).finish();
                    }
                }
                activityStack.clear();
            }
        }
    }

    public void finishLiveActivities() {
        // Matching activities are finished but stay in the stack until someone calls
        // removeActivity for them.
        for (Activity activity : activityStack) {
            if (activity instanceof SoraActivity) {
                if (TextUtils.equals(((SoraActivity) activity).getPageName(), "live_activity")) {
                    activity.finish();
                }
            }
        }
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public int getActivityCount() {
        return activityStack == null ? 0 : activityStack.size();
    }

    public Activity getLiveActivity() {
        // Null when no live page was ever pushed or once it has been garbage collected.
        return liveActivityRef != null ? liveActivityRef.get() : null;
    }

    public boolean hasMainActivity() {
        // Returns on the first SoraActivity whose page name is "main_activity".
        for (Activity activity : activityStack) {
            if (activity instanceof SoraActivity) {
                if (TextUtils.equals(((SoraActivity) activity).getPageName(), "main_activity")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从栈中删除activity
     */
    public void removeActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        synchronized (activityStack) {
            if (activity != null) {
                // Removes the activity without finishing it, unlike finishActivity.
                activityStack.remove(activity);
            }
        }

    }

    /**
     * 返回 top activity
     */
    public Activity getTopActivity() {
        // Returns null rather than letting lastElement throw on an empty stack.
        if (activityStack != null && !activityStack.isEmpty()) {
            synchronized (activityStack) {
                return activityStack.lastElement();
            }
        } else {
            return null;
        }

    }

    /**
     * 结束同一名类的activity
     */
    public synchronized void finishActivitiesOfClass(Class<?> cls) {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }

        synchronized (activityStack) {
            // 倒序遍历，移除元素时不会跳过下一个
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                // Needs an exact class match, so subclasses of cls are kept; walking from the end
                // works because a removal only shifts elements that were already visited.
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 退出应用
     */
    public void exitApp(boolean isBackGround, Context context) {
        // An exception while finishing is swallowed; the finally block still reports the exit when
        // not in the background.
        try {
            finishAllActivities();
        } catch (Exception e) {
            // 忽略关闭异常，继续退出
        } finally {
            if (!isBackGround) {
                AnalyticsUtil.exitApp(context);
            }
        }
    }

}
