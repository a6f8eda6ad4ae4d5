/*
 * Abstract controller layer that keeps the Context it was built with on top of the base
 * controller. Each lifecycle callback logs through MasterLog when logging is enabled. Orientation
 * changes re-run room detection on the kept Context, and low memory drops that Context.
 * onStreamStopped stays abstract for subclasses.
 */
package com.evmeto.live.proxy.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.evmeto.live.proxy.interfaces.LiveAgentReceiveCommonDelegate;
import com.orhanobut.logger.MasterLog;

public abstract class LiveAgentCommonController extends LiveAgentBaseController implements LiveAgentReceiveCommonDelegate {

    /**
     * Assigned only after super(context) returns, so it is still null while the base constructor
     * detects the room type. onLowMemory sets it back to null.
     */
    private Context context;

    public LiveAgentCommonController(Context context) {
        super(context);
        this.context = context;
    }



    @Override
    public void onStreamStarted() {
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
    }

    public void logMessage(String methodName,String msg){
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
    }
    @Override
    public abstract void onStreamStopped();

    @Override
    public void onDestroyed() {
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
    }

    @Override
    public boolean shouldIntercept() {
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
        // Never intercepts at this level.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
        // Only landscape or portrait triggers a re-detect, so ORIENTATION_UNDEFINED keeps the old
        // type. After onLowMemory the context is null and detection yields TYPE_UNKNOWN.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            detectRoomType(context);
        }
    }

    @Override
    public void onLowMemory() {
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
        // From here on getActivity returns null.
        context=null;
    }

    protected Activity getActivity(){
        // A non-Activity Context, or the null left by onLowMemory, gives null.
        if(context instanceof Activity){
            return (Activity) context;
        }else{
            return null;
        }
    }

    @Override
    public void onAnchorLiveStop() {
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
    }

    @Override
    public void onAnchorLiveStart() {
        if (MasterLog.isEnabled()) {
            MasterLog.error(LOG_TAG,"");
        }
    }
}
