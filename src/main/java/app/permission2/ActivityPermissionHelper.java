package app.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ActivityPermissionHelper extends PermissionHelper{
    public Context context;

    /**
     * Both branches end with the context itself stored in the field.
     */
    public ActivityPermissionHelper(Context context){
        if(context instanceof Activity){
            WeakReference<Context> cc=new WeakReference<>(context);
            this.context=cc.get();
        }else{
            this.context=context;
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Starts an activity.
     *
     * @param intent The intent to start.
     */
    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. setFlags
        // replaces any flags the intent already carried.
        if(context instanceof Activity) {
            context.startActivity(intent);
        }else{
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Invokes startActivityForResult() on the underlying activity with the
     * specified intent and request code; without an activity the intent is
     * started in a new task.
     *
     * @param intent      The intent to start.
     * @param requestCode The request code to use for the activity started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        }else{
            // Without an activity no result can come back, so requestCode is dropped. setFlags
            // replaces existing flags here too.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /*
     * @param permission    A permission your app wants to request.
     * @return true  if you should show UI with rationale for requesting a permission.
     * You should call this method before calling requestPermissions(String[], int).
     */
    @Override
    public boolean shouldShowRationale(String permission) {
        // Runtime permissions exist only from API 23; before that no rationale is ever needed.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) return false;
        if(context instanceof Activity) {
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        }else{
            // Without an activity, shouldShowRequestPermissionRationale is looked up on the
            // PackageManager by reflection. A missing method, a failed call or a non-boolean
            // result all yield false.
            PackageManager pm = context.getPackageManager();
            Class<? extends PackageManager> clz = pm.getClass();
            Method method = null;
            try {
                method = clz.getMethod("shouldShowRequestPermissionRationale", String.class);
                if(!method.isAccessible())
                    method.setAccessible(true);
                Object ret = method.invoke(pm, permission);
                boolean result = (boolean)ret;
                return result;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
