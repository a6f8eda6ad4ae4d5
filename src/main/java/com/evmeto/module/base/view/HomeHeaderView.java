/*
 * Home screen header that inflates its layout into itself and acts as the click listener for the
 * search bar, history icon and rank icon. On a click it looks up the matching provider interface
 * through DYRouter. If a provider is found, it opens search, the recent list or rank, and it then
 * reports the click. The text shown in searchTv is set through setNewSearchWord and also serves as
 * the keyword handed to search.
 */
package com.evmeto.module.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleRankProvider;
import com.evmeto.module.base.provider.IModuleSearchProvider;

import evbevex.DotManager;

import tv.douyu.module.base.R;

public class HomeHeaderView extends ConstraintLayout implements View.OnClickListener {

    /**
     * This field is assigned in initView during construction. It is public, so outside code can
     * read it, and setNewSearchWord writes to it.
     */
    public TextView searchTv;

    public HomeHeaderView(Context context) {
        super(context);
        // Every constructor calls initView, so the children exist however the view is created,
        // whether in code or inflated from XML with an AttributeSet.
        initView(context);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.module_base_view_home_header, this);

        searchTv = findViewById(R.id.search_tv);

        findViewById(R.id.search_bg_view).setOnClickListener(this);
        findViewById(R.id.history_iv).setOnClickListener(this);
        findViewById(R.id.rank_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_bg_view) {
            IModuleSearchProvider provider = DYRouter.getInstance().navigation(IModuleSearchProvider.class);
            // The lookup is guarded against null, and the click is still reported below even when
            // no provider exists.
            if (provider != null) {
                provider.openSearch(getContext(), searchTv.getText().toString());
            }
            trackSearchClick();
        } else if (v.getId() == R.id.history_iv) {
            IModuleListProvider provider = DYRouter.getInstance().navigation(IModuleListProvider.class);
            if (provider != null) {
                provider.openRecentList(getContext());
            }
            trackHistoryClick();
        } else if (v.getId() == R.id.rank_iv) {
            IModuleRankProvider provider = DYRouter.getInstance().navigation(IModuleRankProvider.class);
            if (provider != null) {
                provider.openRank(getContext());
            }
            // Rank reporting goes through the event tracker (dot.DotManager), unlike the report
            // calls for search and history.
            dot.DotManager.getInstance().trackEvent("100700901002.1.1");
        }
    }

    private void trackSearchClick() {
        DotManager.getInstance().postReport("click_navi_search|com_module");
    }

    private void trackHistoryClick() {
        DotManager.getInstance().postReport("click_navi_history|com_module");
    }

    public void setNewSearchWord(String searchWords) {
        searchTv.setText(searchWords);
    }

}
