/*
 * Lifecycle hooks for an agent bound to a host Context. Most hooks only log under TAG when
 * AppLog.debug() is true. onHide drops the context, and an orientation change re-runs the state
 * resolution inherited from AgentCore. Subclasses must supply onRetry.
 */
package live.agent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import app.registry.SubscriberRegistry;

import app.logger.AppLog;

/**
 * AgentBase
 */
public abstract class AgentBase extends AgentCore implements SubscriberRegistry {
    /**
     * Held separately from AgentCore and cleared by onHide, after which getActivity returns null.
     */
    public Context context;

    public AgentBase(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onShow() {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
    }

    @Override
    public void onNetworkChanged() {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
    }

    @Override
    public void onHide() {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
        // After this, onConfigurationChanged passes null to resolveType, which matches no type and
        // sets state to STATE_UNKNOWN.
        context = null;
    }

    @Override
    public void onScreenOn() {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
    }

    public void trackEvent(String eventName, String eventValue) {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
    }

    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
        // Values 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
        // Re-resolving matters because a CancelEvent context maps to STATE_FLOAT_SCALED only in
        // landscape.
        if (newConfig.orientation == 2 || newConfig.orientation == 1) {
            resolveType(context);
        }
    }

    @Override
    public void onScreenOff() {
        if (AppLog.debug()) {
            AppLog.logError(TAG, "");
        }
    }

    @Override
    public abstract void onRetry();
}
