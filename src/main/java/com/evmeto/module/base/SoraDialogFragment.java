/*
 * Base dialog fragment that logs lifecycle steps under a tag built from the subclass name, keeps
 * one inflated root view for reuse, and owns a lazily created Handler whose pending work is
 * dropped in onDestroy. Subclasses inflate through createContentView, which builds the view and
 * runs onContentViewReady and onContentCreated only on the first call. Visibility is tracked
 * through setUserVisibleHint, onResume and onPause, which call private onVisibleToUser and
 * onInvisibleToUser hooks.
 */
package com.evmeto.module.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.MasterLog;

public abstract class SoraDialogFragment extends DialogFragment {
    /**
     * Uses the runtime class, so a subclass named PayDialog logs under "ZC_PayDialog".
     */
    private String logTag = "ZC_" + this.getClass().getSimpleName();
    private boolean userVisible = false;
    public Handler handler = null;

    public Handler getHandler() {
        // Created on the first request on the calling thread, so it uses that thread's Looper;
        // onDestroy clears its queue only if it was created.
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so the result is null before attach and after detach.
        return getActivity();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        MasterLog.debug(logTag, "[onPostCreate]");
    }

    /**
     * 所有的Fragment的子View的是调用这个来创建
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @param layoutResId 布局的id
     */
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, int layoutResId) {
        // On reuse, the cached view is first detached from its former parent, because a View can
        // have only one parent and adding it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(layoutResId, container, false);
        // Runs only for a fresh inflation; a reused view skips both hooks.
        onContentViewReady(getContentFragment(), rootView);
        onContentCreated();

        return rootView;
    }

    protected Fragment getContentFragment() {
        return this;
    }

    protected abstract String getPageName();



    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MasterLog.debug(logTag, "[onAttach]");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MasterLog.debug(logTag, "[onCreate]");
    }

    protected void onContentViewReady(Fragment fragment, View rootView){
    }

    protected void onContentCreated(){
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MasterLog.debug(logTag, "[onActivityCreated]");
        // onPostCreate runs after the activity is created and receives the same saved state.
        onPostCreate(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MasterLog.debug(logTag, "[setUserVisibleHint] " + isVisibleToUser);
        // onVisibleToUser runs on each true hint, while onInvisibleToUser runs only on a change
        // from visible to hidden.
        if (isVisibleToUser) {
            onVisibleToUser();
        } else if (!isVisibleToUser && userVisible) {
            onInvisibleToUser();
        }
        userVisible = isVisibleToUser;
    }

    @Override
    public void onStart() {
        super.onStart();
        MasterLog.debug(logTag, "[onStart]");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed or paused dialog counts as shown or hidden only while its user visible hint is
        // true.
        if (getUserVisibleHint()) {
            onVisibleToUser();
        }
        MasterLog.debug(logTag, "[onResume]" + getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisibleToUser();
        }
        MasterLog.debug(logTag, "[onPause]" + getUserVisibleHint());
    }

    @Override
    public void onStop() {
        super.onStop();
        MasterLog.debug(logTag, "[onStop]");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MasterLog.debug(logTag, "[onDetach]");
    }

    protected String getTagSuffix() {
        return "";
    }

    private String getTitleOrEmpty() {
        return TextUtils.isEmpty(getPageName()) ? "" : getPageName();
    }

    private void onVisibleToUser() {
    }

    private void onInvisibleToUser() {
    }

    protected View rootView;

    public View getRootView() {
        return rootView;
    }
}
