/*
 * Static entry point that turns a Fragment, Activity, View or Context into a TaskRequest holding
 * that context. It also forwards cancellation, debug, logger and thread-info calls to the shared
 * WorkScheduler and to WorkUtils.
 */
package app.workmanager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class WorkManagerProvider {

    public static TaskRequest withFragment(@NonNull Fragment fragment) {
        // getActivity can return null for a detached framework fragment. In that case findActivity
        // yields null, and the tasks are scheduled without any activity tracking.
        return new TaskRequest(fragment.getActivity());
    }

    public static TaskRequest withActivity(@NonNull Activity activity) {
        return new TaskRequest(activity);
    }


    public static TaskRequest withFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        return new TaskRequest(fragment.getContext());
    }


    public static TaskRequest withView(@NonNull View view) {
        // Fails fast with a NullPointerException instead of building a request that has no
        // context.
        WorkUtils.checkNotNull(view);
        WorkUtils.checkNotNull(view.getContext(),
                "Unable to obtain a request manager for a view without a Context");

        return new TaskRequest(view.getContext());
    }


    public static TaskRequest withContext(@NonNull Context context) {
        return new TaskRequest(context);
    }



    /**
     * Tasks are matched by this activity's hashCode, so only tasks posted through a context that
     * resolves to this same activity are cancelled.
     */
    public static void cancelForActivity(@NonNull Activity activity) {
        WorkScheduler.getInstance().cancelForActivity(activity);
    }

    /**
     * Affects scheduling and ScheduledTask.cancel from now on. The ThreadMonitor watcher, however,
     * is started or not only when the scheduler is first built.
     */
    public static void setDebugEnabled(boolean enabled) {
        WorkUtils.debugEnabled = enabled;
    }

    public static String getThreadInfo() {
        return WorkScheduler.getInstance().monitor.describeAll();
    }

    public static void setLogger(LogSink logger) {
        WorkUtils.logger = logger;
    }

}
