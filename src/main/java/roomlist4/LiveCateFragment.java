/*
 * Shows the list of live categories in a vertical list and reloads it whenever the
 * recommended-category preferences change. The presenter's loadCategories is called on the first
 * lazy load, on retry from the error view and on each preference change, and the result arrives
 * through showTypes, which replaces the adapter's data. The preference listener is registered in
 * onViewCreated and removed in onDestroyView, so reloads happen only while the view exists.
 * Loading, error and empty states are forwarded to the status view.
 */
package roomlist4;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.TypeViewPagerModle;

import app.roomlist.RecommendCategoryConfigInit;
import app.roomlist.ui.TypeViewPagerView;
import home.recommend.CategoryPagerPresenter;
import mvp.BaseMvpFragment;
import roomlist2.LiveTypeAdapter;

import java.util.List;

public class LiveCateFragment extends BaseMvpFragment<TypeViewPagerView, CategoryPagerPresenter>
        implements TypeViewPagerView, DYStatusView.ErrorListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public RecyclerView recyclerView;
    public LiveTypeAdapter adapter;
    public DYStatusView statusView;

    public static LiveCateFragment newInstance() {
        return new LiveCateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.module_roomlist_fragment_live_cate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status view must be found before any presenter callback arrives, because
        // showLoading, showError and the other state methods call it without a null check.
        recyclerView = view.findViewById(R.id.recycler_view);
        statusView = view.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        adapter = new LiveTypeAdapter(R.layout.module_roomlist_view_item_live_type_game);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Sets the list to scroll vertically.
        layoutManager.m(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Paired with the unregister call in onDestroyView so the listener does not outlive the
        // view.
        RecommendCategoryConfigInit.getInstance().registerPrefListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecommendCategoryConfigInit.getInstance().unregisterPrefListener(this);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        getPresenter().loadCategories();
    }

    @Override
    public void showTypes(List<TypeViewPagerModle> data) {
        // Data that arrives before the view is created is dropped.
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void hideLoading() {
        statusView.hideLoading();
    }

    @Override
    public void showError() {
        statusView.showError();
    }

    @Override
    public void showEmpty() {
        statusView.showEmpty();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        CategoryPagerPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadCategories();
        }
    }

    @Override
    public void onRetry() {
        getPresenter().loadCategories();
    }

    @Override
    @NonNull
    public CategoryPagerPresenter requirePresenter() {
        // A new presenter is created each time this is called.
        return new CategoryPagerPresenter();
    }


}
