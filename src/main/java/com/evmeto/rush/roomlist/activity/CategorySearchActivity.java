/*
 * Search screen for second-level categories. Each edit in the box sends the trimmed keyword to the
 * presenter, and the results come back through showSearchResult into a three-column grid. Items in
 * the grid can be opened, added or removed. Additions and removals go through the shared
 * CategoryCache, which is capped at nine entries here. On leaving, the cache notifies its
 * listeners so that a registered screen, such as CustomCategoryActivity, can reload its selection.
 */
package com.evmeto.rush.roomlist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.roomlist.CategoryCache;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util2.StatusBarUtils;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

import adapter.CategorySearchAdapter;
import rush.category.CategoryActions;
import rush.category.SearchCategoryPresenter;
import rush.category.SearchResultView;

public class CategorySearchActivity extends MvpActivity<SearchResultView, SearchCategoryPresenter> implements SearchResultView, View.OnClickListener, CategoryActions, CategoryCache.CategoryListener {

    public RecyclerView recyclerView;
    public CategorySearchAdapter adapter;
    /**
     * Created lazily by requirePresenter and kept here so the text watcher can reach it; until it
     * exists, keystrokes are ignored.
     */
    public SearchCategoryPresenter searchCategoryPresenter;
    @Override
    public int buildTraceName() {
        return R.layout.activity_category_seach;
    }

    @Override
    public void bindToolbarViews() {

    }

    @Override
    public void initToolbar(int id) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        View status_bar = findViewById(R.id.status_bar);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        EditText edittext = (EditText) findViewById(R.id.edittext);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new CategoryItemDecoration());
        recyclerView.setLayoutManager(new GridLayoutManager(this, CategoryItemDecoration.SPAN_COUNT));
        // Returning false lets the RecyclerView still handle the touch for scrolling and item
        // clicks after the keyboard is hidden.
        recyclerView.setOnTouchListener((v, event) -> {
            hideSoftInput(v);
            return false;
        });
        // Sizes the placeholder view to the system status bar height so the content below starts
        // under the bar.
        status_bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getApplicationContext())));
        // From API 23 the bar gets the theme color and dark status-bar icons; older versions only
        // get a fixed background color.
        if (DYDeviceUtils.getSdkVersion() >= 23) {
            status_bar.setBackgroundColor(getResources().getColor(R.color.fc_08));
            StatusBarUtils.setStatusBarDarkMode( getWindow(),true);
        } else {
            status_bar.setBackgroundColor(Color.parseColor("#ADADAD"));
        } 

        tvCancel.setOnClickListener(this);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(searchCategoryPresenter == null){
                    return;
                }
                // A keyword that is empty after trimming, such as "  ", clears the grid by passing
                // a null list instead of querying the presenter.
                String keyword = s.toString().trim();
                if(TextUtils.isEmpty(keyword)){
                    showSearchResult(keyword,null);
                    return;
                }
                searchCategoryPresenter.search(keyword);
            }
        });
    }

    @NonNull
    @Override
    public SearchCategoryPresenter requirePresenter() {
        if(searchCategoryPresenter == null){
            searchCategoryPresenter = new SearchCategoryPresenter();
        }
        return searchCategoryPresenter;
    }

    public static void start(Activity context){
        Intent intent = new Intent(context, CategorySearchActivity.class);
        context.startActivity(intent);
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showSearchResult(String keyword,List<SecondCategory> secondCategories) {
        if(adapter == null){
            // The adapter is created on the first result and reused for every later result, so the
            // grid keeps a single adapter.
            adapter = new CategorySearchAdapter(secondCategories);
            adapter.setCategoryActions(this);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.updateData(secondCategories);
        }
    }

    @Override
    public void onCategorySelected(SecondCategory category) {
        if(category == null){
            return;
        }
        // Registers for cache changes before opening the detail screen, so later cache changes
        // rebind this grid through onCategoriesChanged.
        CategoryCache.getInstance().addListener(this);
        // isVertical is a string flag; only "1" counts as true.
        SecondCategoryInfoActivity.startSecondCategoryInfo(this,category.cate2Id,category.cate2Name,"1".equals(category.isVertical));
    }

    @Override
    public void onCategoryAdded(SecondCategory category) {
        // With count 8 the add goes through and makes 9; with count 9 the toast is shown and
        // nothing is added.
        int count = CategoryCache.getInstance().getCategoryCount();
        // 最多可选9个分类
        if(count >= 9){
            ToastUtils.showShortToast( getString(R.string.max_custom_cate_size,String.valueOf(9)));
            return;
        }
        CategoryCache.getInstance().addCategory(category,false);
        // Refreshes the whole adapter so every visible item is rebound against the updated cache.
        if(adapter!=null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onCategoryRemoved(SecondCategory category) {
        CategoryCache.getInstance().removeCategory(category);
        if(adapter!=null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onCategoriesChanged() {
        if(adapter!=null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Notifies cache listeners before finishing, so CustomCategoryActivity, which registers
        // itself in parseIntent, reloads its selection from the cache.
        CategoryCache.getInstance().notifyListeners();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is given this listener, so any click that reaches here leaves the
        // screen.
        onBackPressed();
    }

    /**
     * Leaves a 30dp gap under every row except the last and paints a white band in each gap in
     * onDraw.
     */
    public static class CategoryItemDecoration extends RecyclerView.ItemDecoration {
        public static final int SPAN_COUNT = 3;
        public Paint paint;

        public CategoryItemDecoration() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            if (!isLastRow(position, itemCount)) {
                outRect.set(0, 0, 0, DensityUtils.dp2px(30));
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                // Paints a 30dp white band under every child, including those in the last row,
                // which has no offset reserved.
                c.drawRect(child.getLeft(), top, child.getRight(), top + DensityUtils.dp2px(30), paint);
            }
        }

        private boolean isLastRow(int position, int itemCount) {
            // Items at or past the start of the incomplete final row count as last. With 7 items
            // the threshold is 7 - 1 = 6, so only position 6 counts; with 6 items the threshold is
            // 6, so no position matches.
            return position >= itemCount - itemCount % SPAN_COUNT;
        }
    }
}
