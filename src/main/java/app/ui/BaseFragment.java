/*
 * Base fragment that turns a pager's visible hint into analytics start and end events for the page
 * and into a visibility callback that fires only on change. setUserVisibleHint starts the page
 * when the hint is true, ends it only if the previous hint was true, records the hint, and then
 * passes it to setVisibleToUser. setVisibleToUser calls onUserVisibleChanged only when the state
 * actually flips. The class also tracks whether the fragment is stopped; the other lifecycle
 * overrides only call super.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsUtil;

public abstract class BaseFragment extends Fragment {
    /**
     * Built from the runtime subclass name, e.g. "DY_HomeFragment".
     */
    public String logTag = "DY_" + getClass().getSimpleName();
    public boolean lastUserVisibleHint = false;
    public View rootView;

    public BaseFragment() {
    }

    private String getLogTag() {
        // Analytics page name: for HomeFragment this gives "FHomeFragment"; an anonymous class has
        // an empty simple name and gives just "F".
        return "F" + getClassSimpleName();
    }

    public String getClassSimpleName() {
        String cls = "";
        if (null != getClass()) {
            cls = getClass().getSimpleName();
        }
        return cls;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A repeated true sends another start; a false ends the page only after a true, so a first
        // false sends nothing.
        if (isVisibleToUser) {
            AnalyticsUtil.startPage(getLogTag(), getActivity());
        } else if (lastUserVisibleHint) {
            AnalyticsUtil.endPage(getLogTag(), getActivity());
        }

        lastUserVisibleHint = isVisibleToUser;
        // Runs after the analytics calls, so subclasses see lastUserVisibleHint already updated.
        setVisibleToUser(isVisibleToUser);
    }

    public boolean userVisible = false;

    /**
     * Records whether the page is shown to the user (a pager's visible hint, or a parent page
     * forwarding its own state) and tells onUserVisibleChanged when that state changes.
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
        if (userVisible == isVisibleToUser) {
            return;
        }
        userVisible = isVisibleToUser;
        onUserVisibleChanged(isVisibleToUser);
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * No-op hook for subclasses, called only on a real change of visibility.
     */
    public void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isStopped;

    @Override
    public void onStart() {
        super.onStart();
        // isStopped is true between onStop and the next onStart, and false before the first stop.
        isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
