/*
 * Shows free-flow items as a vertical list of cards in a RecyclerView and opens web pages when
 * they are tapped. initViews builds the adapter over the items field and attaches a footer,
 * initData asks the presenter to load, and the presenter delivers results through showMessages,
 * which appends them to the adapter. On every resume, the selected flag of items whose width is 1
 * is refreshed from DeviceUtils.isFreeFlowActive. Both click listeners reach the web module
 * through DYRouter and do nothing if that module cannot be resolved.
 */
package com.evmeto.module.freeflow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.freeflow.R;

import app.live.view.ChatListContract;

import freeflow.adapter.FreeFlowCardAdapter;

import freeflow.core.DeviceUtils;

import freeflow.presenter.FreeFlowPresenter;

import listanim.ListItemAnimator;

import model.ItemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FreeFlowActivity extends MvpActivity<ChatListContract.ChatListView, FreeFlowPresenter> implements ChatListContract.ChatListView {

    public RecyclerView recyclerView;
    public FreeFlowCardAdapter adapter;
    /**
     * Passed to the adapter's constructor and walked again by notifyData on each resume.
     */
    public List<ItemState> items = new ArrayList<>();

    public static final int REQUEST_CODE_FIRST = 1001;
    public static final int REQUEST_CODE_SECOND = 1002;
    public static final int REQUEST_CODE_THIRD = 1003;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FreeFlowActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as an application context; an Activity caller keeps the current task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means returning from a web page that changed the free-flow state updates
        // the cards without reloading the data.
        notifyData();
    }

    /**
     * Dereferences adapter, so it assumes initViews has already run. Only items with width 1
     * change, and each gets the current active state: with free flow active, every such item
     * becomes selected and every other item keeps its flag.
     */
    private void notifyData() {
        for (ItemState itemState : items) {
            if (itemState.width == 1) {
                itemState.selected = DeviceUtils.isFreeFlowActive();
            }
        }
        // A full refresh is used because any number of items may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int buildTraceName() {
        return R.layout.activity_free_flow_entry;
    }

    @Override
    @NonNull
    public FreeFlowPresenter requirePresenter() {
        return new FreeFlowPresenter();
    }

    @Override
    public void initData() {
        getPresenter().loadData();
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new ListItemAnimator());

        adapter = new FreeFlowCardAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterParam, View view, int position) {
                ItemState itemState = adapter.getItem(position);
                // Returns early when the adapter has no item at the clicked position.
                if (itemState == null)
                    return;
                openHandlePage(itemState.width);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapterParam, View view, int position) {
                ItemState itemState = adapter.getItem(position);
                if (itemState == null)
                    return;
                // Of the item's child views, only activate_layout reacts; taps on other children
                // are ignored.
                if (view.getId() == R.id.activate_layout) {
                    openKingCardPage(itemState.width);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        addFooterView();
    }

    /**
     * Only width 1 opens a page; any other width does nothing. The module's buildWebUrl builds the
     * URL from the fixed arguments shown.
     */
    private void openKingCardPage(int width) {
        if (width == 1) {
            IModuleWebProvider module = DYRouter.getInstance()
                    .navigation(IModuleWebProvider.class);
            if (module != null) {
                module.openWeb(this,
                        module.buildWebUrl(
                                "29",
                                false
                        ),
                        getString(R.string.free_flow_wangka_title)
                );
            }
        }
    }

    private void addFooterView() {
        // Inflated with no parent and added as a footer, so it appears after the loaded items.
        View headerView = getLayoutInflater().inflate(R.layout.footer_view_free_flow, null);
        adapter.addFooterView(headerView);
    }

    private void openHandlePage(int width){
        String url = "";
        String title = "";

        // Any width other than 1 leaves url empty, so the method returns below without opening
        // anything; an empty wangka_handle_url resource has the same effect.
        if(width == 1){
            url = getString(R.string.wangka_handle_url);
            title = getString(R.string.wangka_handle_title);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IModuleWebProvider module = DYRouter.getInstance()
                .navigation(IModuleWebProvider.class);
        if (module != null) {
            module.openWeb(this, url, title);
        }
    }

    @Override
    public void showMessages(List<ItemState> messages) {
        // The raw Collection cast lets the ItemState list pass to the adapter's addData, which
        // appends rather than replaces.
        adapter.addData((Collection) messages);
    }

    @Override
    public void bindToolbarViews() {
        super.bindToolbarViews();
        // Set after super.bindToolbarViews, which is where the inherited titleText field is made
        // ready.
        titleText.setText(getString(R.string.free_flow_title));
    }

}
