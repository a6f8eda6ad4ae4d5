/*
 * DialogFragment base that logs each lifecycle step under logTag. It offers a Handler that is
 * created on first use and has its queue emptied on destroy. It also inflates the root view once
 * and returns the same view on later calls. onActivityCreated hands on to onPostActivityCreated.
 * inflateRootView calls onRootViewReady and then onAfterViewReady, but only on the call that
 * actually inflates.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.logger.AppLog;

import androidx.fragment.app.DialogFragment;

public abstract class BaseLazyFragment extends DialogFragment {
    /**
     * Prefixed "ZC_" plus the runtime class name, e.g. "ZC_ChatFragment".
     */
    public String logTag = "ZC_" + getClass().getSimpleName();

    public boolean lastUserVisibleHint = false;

    public Handler uiHandler = null;

    public View rootView;

    public boolean initialized;

    public BaseLazyFragment() {
    }

    public Handler getHandler() {
        if (null == uiHandler) {
            // new Handler() binds to the looper of the calling thread, so the first getHandler
            // call must come from a thread that has one, such as the main thread.
            uiHandler = new Handler();
        }
        return uiHandler;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public Context getContext() {
        // Returns the host activity instead of the fragment's own context, so it is null when the
        // fragment is not attached.
        return getActivity();
    }

    /**
     * 页面名称
     */
    public abstract String getPageName();

    /**
     * 页面id
     */
    public String getPageId() {
        // Empty by default; subclasses override it to supply an id.
        return "";
    }

    /**
     * 当步骤 onCreatView 中所有的view完成后执行
     */
    public void onPostActivityCreated(Bundle savedInstanceState) {
        // Reached from onActivityCreated after super and its log line; subclasses override it for
        // work that needs the created views.
        AppLog.logDebugWithTag(logTag, "[onPostCreate]");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        AppLog.logDebugWithTag(logTag, "[onAttach]");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logDebugWithTag(logTag, "[onCreate]");
    }


    @Override
    public void onStart() {
        super.onStart();
        AppLog.logDebugWithTag(logTag, "[onStart]");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            this.onVisible();
        }
        AppLog.logDebugWithTag(logTag, "[onResume]" + getUserVisibleHint());


    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            this.onInvisible();
        }
        AppLog.logDebugWithTag(logTag, "[onPause]" + getUserVisibleHint());

    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.logDebugWithTag(logTag, "[onStop]");
    }

    private void onVisible() {

    }

    private void onInvisible() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        AppLog.logDebugWithTag(logTag, "[setUserVisibleHint] " + isVisibleToUser);

        if (isVisibleToUser) {

            onVisible();
        } else if (!isVisibleToUser && lastUserVisibleHint) {

            onInvisible();
        }

        // Remembering the previous hint is what lets a false count as leaving only after a true.
        lastUserVisibleHint = isVisibleToUser;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logDebugWithTag(logTag, "[onActivityCreated]");
        onPostActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        AppLog.logDebugWithTag(logTag, "[onDetach]");
    }

    public void onFragmentReady(Bundle savedInstanceState) {

    }

    /**
     * 此时rootview已经创建好了
     */
    public void onRootViewReady(Fragment fragment, View rootView) {

    }

    /**
     * 所有都已经索引设置好后
     */
    public void onAfterViewReady() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != uiHandler) {
            // A null token removes every pending callback and message, so runnables posted through
            // getHandler do not run after destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }


    private String getSafeTitle() {
        String title = "";
        // Gives the page name, or "" when it is null or empty; getPageName is called twice.
        if (!TextUtils.isEmpty(getPageName())) {
            return getPageName();
        }

        return title;
    }

    public View inflateRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState,
                                   int resId) {
        // On reuse, the view is detached from its old parent so it can be returned again, since a
        // view that still has a parent cannot be added to another; the hooks are skipped in this
        // case.
        if (rootView != null) {
            ViewGroup viewParent = (ViewGroup) rootView.getParent();
            if (viewParent != null) {
                viewParent.removeView(rootView);
            }
            return rootView;
        }
        // attachToRoot is false; the container only supplies layout params, and the fragment
        // machinery adds the view.
        rootView = inflater.inflate(resId, container, false);

        // Passes getViewFragment(), which is this unless a subclass overrides it.
        onRootViewReady(getViewFragment(), rootView);

        onAfterViewReady();

        return rootView;
    }

    public Fragment getViewFragment() {
        return this;
    }


}
