/*
 * Lets the user view and edit a custom list of second-level categories, shown as one pager tab per
 * top-level category with a recommended tab placed first. The selection starts from a JSON extra
 * or from the repository and is mirrored into CategoryCache. Every add or remove updates the
 * working list, the label container, the count text, the cache and each tab fragment together.
 * Edit mode is switched for the label container and all fragments at once. On back, the label
 * container's order is saved to the repository and the cache is cleared.
 */
package com.evmeto.rush.roomlist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TopCategory;
import com.evmeto.rush.roomlist.model.TopCategoryListBean;
import com.evmeto.rush.roomlist.view.LabelContainer;
import com.google.android.material.tabs.TabLayout;

import app.roomlist.CategoryCache;
import app.roomlist.RecommendCategoryConfigInit;
import app.util.ToastUtils;

import dot.DotManager;

import json.JsonUtils;

import roomlist2.TopCategoryPagerAdapter;
import roomlist4.SecondCategoryFragment;

import rush.category.TopCategoryPresenter;
import rush.category.TopCategoryView;

import track.PageTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomCategoryActivity extends MvpActivity<TopCategoryView, TopCategoryPresenter> implements View.OnClickListener, SecondCategoryFragment.CategorySelectListener, app.roomlist.ui.CategoryListener, SecondCategoryFragment.EditStateListener, DYStatusView.ErrorListener, CategoryCache.CategoryListener, TopCategoryView {

    /**
     * Extra keys read by parseIntent: a JSON array of categories, a boolean to open in edit mode,
     * and a boolean to show the search entry.
     */
    public static final String KEY_EXTRA_JSON = "key_extra_json";
    public static final String KEY_EXTRA_EDIT_MODE = "key_extra_edit_mode";
    public static final String KEY_EXTRA_SHOW_SEARCH = "key_extra_show_search";

    /**
     * Replaced wholesale each time top categories arrive. Until the first load it is empty, so
     * edit-mode and selection changes reach no fragment.
     */
    public List<SecondCategoryFragment> fragments = new ArrayList<>();


    public RecommendCategoryConfigInit categoryRepository;

    public ImageView titleBackButton;
    public TextView editButton;
    public TextView selectedCountView;
    public DYStatusView statusView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LabelContainer labelContainer;
    public TextView sortTips;
    public TopCategoryPagerAdapter pagerAdapter;

    /**
     * Set by every add or remove and read only in onBackPressed to decide whether to show the
     * refill toast.
     */
    public boolean categoriesChanged = false;  // 当前分类是否有新增或删除

    public boolean editMode;  //  当前是否是编辑模式
    public boolean editModeExtra; // 启动时是否传入需要进入编辑模式标记
    public boolean showSearch; // 是否展示搜索

    /**
     * The live working list. cachedCategories is a separate list that toggleEditMode refills from
     * it and that onBackPressed replaces with the label container's data before saving.
     */
    public List<SecondCategory> selectedCategories;  // 当前已选择的分类
    public List<SecondCategory> cachedCategories; // 返回时需要保存的数据

    public static void start(Context context,String selectedCategories,boolean edit){

        // Returns without starting anything when the context is not an Activity; the search entry
        // is always requested visible.
        if(!(context instanceof Activity)){
            return;
        }
        Intent intent = new Intent(context, CustomCategoryActivity.class);

        // The JSON extra is used only when edit is also true; see parseIntent.
        if(!TextUtils.isEmpty(selectedCategories)){
            intent.putExtra(KEY_EXTRA_JSON,selectedCategories);
        }
        intent.putExtra(KEY_EXTRA_EDIT_MODE,edit);
        intent.putExtra(KEY_EXTRA_SHOW_SEARCH,true);
        context.startActivity(intent);
    }

    public static void startDefault(Context context){
        start(context,null,false);

    }

    @Override
    public int buildTraceName() {
        return R.layout.activity_custom_category;
    }

    @Override
    public void bindToolbarViews() {

    }

    @Override
    public void initToolbar(int id) {

    }

    private void updateSortTips() {
        // An empty or missing selection switches the hint to the prompt to update categories.
        if(selectedCategories != null && selectedCategories.size() > 0){
            sortTips.setText(R.string.m_list_sort_tips_txt);
        }else {
            sortTips.setText(R.string.m_list_click_update_category);
        }
    }

    private void parseIntent() {
        try {
            Intent intent = getIntent();
            // With no intent, edit mode is off and the search entry shows, because showSearch
            // defaults to true.
            editModeExtra = intent != null && intent.getBooleanExtra(KEY_EXTRA_EDIT_MODE, false);
            String selectedIds = intent == null ? null : intent.getStringExtra(KEY_EXTRA_JSON);
            showSearch = intent == null || intent.getBooleanExtra(KEY_EXTRA_SHOW_SEARCH, true);

            categoryRepository = RecommendCategoryConfigInit.getInstance();
            // 根据传入数据或categoryRepository中的数据确认选中的分类
            if(editModeExtra && selectedIds!=null){ // 指定了编辑模式并以JSON形式传入分类信息时，使用传入的分类
                // Each list gets its own copy of the parsed items, so edits to selectedCategories
                // leave cachedCategories unchanged until edit mode is left.
                List<SecondCategory> categories = JSON.parseArray(selectedIds, SecondCategory.class);

                selectedCategories = new ArrayList<>();
                selectedCategories.addAll(categories);

                cachedCategories = new ArrayList<>();
                cachedCategories.addAll(categories);
            }else {
                categoryRepository = RecommendCategoryConfigInit.getInstance();
                selectedCategories = new ArrayList<>();
                selectedCategories.addAll(categoryRepository.getUserCategories());

                cachedCategories = new ArrayList<>();
                cachedCategories.addAll(categoryRepository.getUserCategories());
            }

            CategoryCache.getInstance().setCategories(selectedCategories);
            // The activity registers itself, so cache changes made elsewhere, such as in
            // CategorySearchActivity, come back through onCategoriesChanged.
            CategoryCache.getInstance().addListener(this);

            // dot Report
            evbevex.DotManager.getInstance().postReport("");

        }catch (Exception e){
            e.printStackTrace();
            // On any failure, such as malformed JSON, cachedCategories is reset to an empty list.
            cachedCategories = new ArrayList<>();
        }
    }

    private void reloadData() {
        // The loading view stays until showTopCategories hides it or onLoadFailed swaps in the
        // error view.
        statusView.showLoading();
        getPresenter().loadTopCategories();
    }

    private void toggleEditMode(){
        if(editMode){
            // 完成按钮，退出编辑模式
            labelContainer.setDragMode(false,selectedCategories == null ? 0 : selectedCategories.size());
            editButton.setText(getString(R.string.m_list_edit));
            titleBackButton.setVisibility(View.VISIBLE);

            // Leaving edit mode commits the selection: the cached copy is replaced with the
            // working list, so after adding one item to eight the cache holds nine.
            cachedCategories.clear();
            cachedCategories.addAll(selectedCategories);

            editMode = false;

            // dot report
            evbevex.DotManager.getInstance().postReportWithData("click_edit_finish|page_classdzh_more",
                    getPresenter().buildCateIdParams(selectedCategories,true));

        }else {
            // 编辑按钮，设置编辑模式
            labelContainer.setDragMode(true,selectedCategories == null ? 0 : selectedCategories.size());
            editButton.setText(getString(R.string.m_list_save));
            titleBackButton.setVisibility(View.GONE);
            editMode = true;
        }

        // Every current fragment gets the new mode, so their items switch together with the label
        // container.
        Iterator<SecondCategoryFragment> iterator = fragments.iterator();
        while (iterator.hasNext()){
            SecondCategoryFragment fragment = iterator.next();
            fragment.setEditMode(editMode);
        }
    }

    @Override
    public void initViews() {
        // Runs first because the count text below reads selectedCategories, which parseIntent
        // fills.
        parseIntent();

        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.layoutSearch);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        statusView = (DYStatusView) findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        selectedCountView = findViewById(R.id.choosed_category_num_tv);
        sortTips = findViewById(R.id.sort_tips);
        labelContainer = findViewById(R.id.selectedLabels);
        labelContainer.setListener(this);

        TextView title = (TextView) findViewById(R.id.title_text);

        titleBackButton = (ImageView) findViewById(R.id.back_bt);
        editButton = (TextView) findViewById(R.id.right_btn);

        title.setText(R.string.m_list_all_category);
        titleBackButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editButton.setText(getString(R.string.m_list_edit));
        editButton.setVisibility(View.VISIBLE);

        selectedCountView.setText(getString(R.string.m_list_selected_categoty, String.valueOf(selectedCategories.size())));

        // The adapter starts empty; showTopCategories supplies the fragments and titles later.
        pagerAdapter = new TopCategoryPagerAdapter(getSupportFragmentManager());
        labelContainer.setSelectCategory(selectedCategories);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategorySearchActivity.start(CustomCategoryActivity.this);
            }
        });
        // When opened in edit mode, the screen enters edit mode at once and relabels the button,
        // so its next press saves and leaves through onClick.
        if(editModeExtra){
            toggleEditMode();
            editButton.setText(R.string.m_list_complete);
        }

        updateSortTips();
        if (showSearch) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        PageTracker.getInstance().track("");
    }

    @Override
    public void initData() {
        // 加载一级分类
        reloadData();
    }

    @NonNull
    @Override
    public TopCategoryPresenter requirePresenter() {
        return new TopCategoryPresenter();
    }

    @Override
    public void onCategoriesChanged() {
        // Re-reads the selection from the cache, which CategorySearchActivity edits, and pushes it
        // to the count text, the fragments and the label container.
        selectedCategories = CategoryCache.getInstance().getCategories();
        selectedCountView.setText(getString(R.string.m_list_selected_categoty, String.valueOf(selectedCategories.size())));

        Iterator<SecondCategoryFragment> iterator = fragments.iterator();
        while (iterator.hasNext()){
            SecondCategoryFragment fragment = iterator.next();
            fragment.setCustomCategories(selectedCategories);
        }

        if(labelContainer != null) labelContainer.setSelectCategory(selectedCategories);

        updateSortTips();
    }

    /**
     * Called from each fragment's select listener. There is no size check here, and the cache is
     * given the updated list.
     */
    public void onCategoryAdded(SecondCategory category) {
        categoriesChanged = true;
        selectedCategories.add(category);
        labelContainer.addCategory(category);
        selectedCountView.setText(getString(R.string.m_list_selected_categoty, String.valueOf(selectedCategories.size())));
        CategoryCache.getInstance().setCategories(selectedCategories);


        Iterator<SecondCategoryFragment> iterator = fragments.iterator();
        while (iterator.hasNext()){
            SecondCategoryFragment fragment = iterator.next();
            fragment.addCustomCategory(category);
        }

        updateSortTips();

        // dot Report
        evbevex.DotManager.getInstance().postReportWithData("click_edit_add|page_classdzh_more",
                JsonUtils.toJson("", category.cate2Id));
    }

    @Override
    public void onCategoryChanged(SecondCategory category) {
        categoriesChanged = true;
        selectedCategories.remove(category);
        labelContainer.removeCategory(category);
        CategoryCache.getInstance().setCategories(selectedCategories);


        selectedCountView.setText(getString(R.string.m_list_selected_categoty, String.valueOf(selectedCategories.size())));

        Iterator<SecondCategoryFragment> iterator = fragments.iterator();
        while (iterator.hasNext()){
            SecondCategoryFragment fragment = iterator.next();
            fragment.removeCustomCategory(category);
        }

        updateSortTips();

        // dot Report
        evbevex.DotManager.getInstance().postReportWithData("click_edit_delete|page_classdzh_more",
                JsonUtils.toJson("", category.cate2Id));

    }

    @Override
    public void onCategorySelected(SecondCategory category) {
        // Opens the detail screen; only the string "1" selects vertical.
        SecondCategoryInfoActivity.startSecondCategoryInfo(this,category.cate2Id,category.cate2Name,"1".equals(category.isVertical));
    }

    @Override
    public void onBackPressed() {
        // Ends any drag first, so the label container's order is final before its data is read.
        labelContainer.endDrag();

        // The saved list follows the label container's order, which can differ from
        // selectedCategories after dragging. With six items and a change, the toast reports 9 - 6
        // = 3.
        cachedCategories = labelContainer.getData();
        // 不足9个分类时提示自动补充
        if (cachedCategories.size() < 9 && categoriesChanged) {
            ToastUtils.showShortToast(getString(R.string.m_list_auto_replenish, String.valueOf(9 - cachedCategories.size())));
        }

        // The repository keeps the result, and the cache instance is cleared after the save.
        categoryRepository.saveUserCategories(cachedCategories);
        CategoryCache.getInstance().clearInstance();

        evbevex.DotManager.getInstance().postReportWithData("click_back|page_classdzh_more",
                getPresenter().buildCateIdParams(cachedCategories,false));
        super.onBackPressed();
    }

    @Override
    public void onLoadFailed() {
        statusView.showError();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_btn) {
            // When opened in edit mode, the button saves: pressed while editing, it copies the
            // working list and leaves through onBackPressed; otherwise it only enters edit mode.
            if(editModeExtra) {
                if(editMode){
                    cachedCategories.clear();
                    cachedCategories.addAll(selectedCategories);
                    onBackPressed();
                }else {
                    toggleEditMode();
                }
            }else {
                toggleEditMode();
            }
        } else if (id == R.id.back_bt) {
            onBackPressed();
        }
    }

    @Override
    public void onCategoriesEmpty() {
        // Forces edit mode on this screen and in every fragment when the listener reports no
        // categories; the label container's drag mode and the cached copy are not changed.
        editMode = true;
        editButton.setText(getString(R.string.m_list_save));
        titleBackButton.setVisibility(View.GONE);

        Iterator<SecondCategoryFragment> iterator = fragments.iterator();
        while (iterator.hasNext()){
            SecondCategoryFragment fragment = iterator.next();
            fragment.setEditMode(editMode);
        }
    }

    @Override
    public void onEditStateChanged() {
        // Fragments call this through EditStateListener, so a toggle from a fragment has the same
        // effect as the edit button.
        toggleEditMode();
    }

    @Override
    public void onCategoriesLoaded(List<SecondCategory> categories) {
        // Replaces only the working list reference; the count text, labels and fragments are not
        // refreshed here.
        selectedCategories = categories;
    }

    @Override
    public void onRetry() {
        reloadData();
    }

    @Override
    public void showTopCategories(TopCategoryListBean topCategories) {
        statusView.hideLoading();

        // A null result leaves the loading view hidden and the pager as it was.
        if(topCategories == null){
            return;
        }

        List<TopCategory> topCategoryList = topCategories.getTopCategoryList();
        // When the list is absent, an empty one is used so the recommended tab still appears on
        // its own.
        if(topCategoryList == null) topCategoryList = new ArrayList<>();

        TopCategory hot = new TopCategory();
        hot.name = TopCategory.CATE_RECOMMEND_TYPE;
        // The recommended tab gets a fixed id and is inserted at index 0, so it is always the
        // first page.
        hot.id = String.valueOf(-273);
        topCategoryList.add(0,hot);

        // A fresh list replaces the old fragments, so later mode and selection updates reach only
        // these.
        fragments = new ArrayList<>();
        SecondCategoryFragment fragment;
        Iterator<TopCategory> iterator = topCategoryList.iterator();
        while (iterator.hasNext()){
            TopCategory category = iterator.next();
            fragment = SecondCategoryFragment.newInstance(category);
            fragment.setEditMode(editMode);
            fragment.setCustomCategories(selectedCategories);
            // A selection inside any fragment adds the category through onCategoryAdded.
            fragment.setSelectListener(new SecondCategoryFragment.CategorySelectListener() {
                @Override
                public void onCategorySelected(SecondCategory category) {
                    onCategoryAdded(category);
                }
            });
            fragment.setEditStateListener(CustomCategoryActivity.this);
            fragments.add(fragment);
        }

        // Fragments and titles are passed as parallel lists in the same order.
        pagerAdapter.setData(fragments, topCategoryList);
        if (viewPager.getVisibility() == View.GONE) {
            viewPager.setVisibility(View.VISIBLE);
        }
        if(fragments.size() > 0){
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Always opens on the recommended tab.
        viewPager.setCurrentItem(0);
    }
}
