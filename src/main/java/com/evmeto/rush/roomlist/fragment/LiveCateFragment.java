/*
 * Shows a vertical list of live categories loaded by LiveCatePresenter and reloads it when
 * preferences watched through CustomHomeInfoManager change. Loading starts on lazyLoad, on retry
 * from the status view and on each preference change; results arrive through showCategories, and
 * failures switch the status view. The fragment registers as a preference listener when its view
 * is created and unregisters when the view is destroyed, so preference-driven reloads stop with
 * the view.
 */
package com.evmeto.rush.roomlist.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.LiveTypeAdapter;
import com.evmeto.rush.roomlist.manager.CustomHomeInfoManager;
import com.evmeto.rush.roomlist.model.TypeViewPagerModle;
import com.evmeto.rush.roomlist.presenter.LiveCatePresenter;
import com.evmeto.rush.roomlist.view.ILiveCateView;

import java.util.List;

public class LiveCateFragment extends MvpFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        DYStatusView.ErrorEventListener, ILiveCateView {

    private RecyclerView recyclerView;
    private LiveTypeAdapter adapter;
    private DYStatusView statusView;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Delegates to the public newPresenter, which a subclass can override to supply another
        // LiveCatePresenter.
        return newPresenter();
    }

    public static LiveCateFragment newInstance() {
        return new LiveCateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_roomlist_fragment_live_cate, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        // One item layout serves every category row.
        adapter = new LiveTypeAdapter(R.layout.module_roomlist_view_item_live_type_game);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Paired with unregisterPrefListener in onDestroyView.
        CustomHomeInfoManager.getInstance().registerPrefListener(this);
    }

    @NonNull
    public LiveCatePresenter newPresenter() {
        return new LiveCatePresenter();
    }

    @Override
    protected void lazyLoad() {
        // Categories load on the first visible load.
        super.lazyLoad();
        ((LiveCatePresenter) getPresenter()).loadCategories();
    }

    @Override
    public void showLoading() {
        statusView.showLoadingView();
    }

    @Override
    public void showEmpty() {
        // An empty result shows the retry view rather than an empty view.
        statusView.showRetryView();
    }

    @Override
    public void showError() {
        statusView.showErrorView();
    }

    @Override
    public void showNetworkError() {
        statusView.showNoNetworkView();
    }

    @Override
    public void showCategories(List<TypeViewPagerModle> data) {
        if (adapter != null) {
            // Replaces the whole list; a result that arrives before the view is created is
            // dropped.
            adapter.setNewData(data);
        }
    }

    @Override
    public void onRetry() {
        ((LiveCatePresenter) getPresenter()).loadCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomHomeInfoManager.getInstance().unregisterPrefListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LiveCatePresenter livePresenter = (LiveCatePresenter) getPresenter();
        // The null check skips the reload when getPresenter returns nothing.
        if (livePresenter != null) {
            livePresenter.loadCategories();
        }
    }
}
