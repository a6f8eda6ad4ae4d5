/*
 * Adds the full registry callback set on top of AgentBase. The lifecycle, attach, back-press and
 * configuration overrides simply forward to the parent. The load, playback, message and result
 * callbacks are empty, so a subclass overrides only the ones it needs. onRetry stays abstract.
 */
package live.agent;

import android.content.Context;
import android.content.res.Configuration;

import app.event.BaseEvent;
import app.event.ScreenInfo;

import app.registry.FullRegistry;

/**
 * AgentViewBase
 */
public abstract class AgentViewBase extends AgentBase implements FullRegistry {
    public AgentViewBase(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        // Forwarding keeps AgentBase clearing its context. An override that skips super would
        // leave getActivity returning the old host.
        super.onHide();
    }

    @Override
    public void onScreenOn() {
        super.onScreenOn();
    }

    @Override
    public void onAttach(BaseEvent event) {
        super.onAttach(event);
    }

    @Override
    public void onDetach(ScreenInfo event) {
        super.onDetach(event);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onBufferChanged() {
    }

    @Override
    public void onSeekDone() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void showMessage(int code, String msg) {
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
    }

    @Override
    public boolean onBackPressed() {
        // AgentBase returns false, so by default the back press is not consumed here.
        return super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarding keeps the orientation-driven state refresh.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
    }

    @Override
    public abstract void onRetry();
}
