/*
 * Shows every second-level category under one top category in a four-column grid. A click either
 * opens the category or, in choose mode, reports the pick to a listener. The top category travels
 * in the fragment arguments, from which buildPresenter makes an AllSecondLevelPresenter. initData
 * asks that presenter to load, and it answers through showCategories and the status-view
 * callbacks. The host may set choose mode, the selected list and the listeners at any time: values
 * set before showCategories are stored and fed into the adapter it creates, and later ones are
 * pushed into the live adapter. selectCategory and deselectCategory only animate a cell; they
 * change no list.
 */
package com.evmeto.rush.roomlist.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import app.util.ToastUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.adapter.CategoryAdapter;
import com.evmeto.rush.roomlist.helper.CategoryItemDecoration;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TopCategory;
import com.evmeto.rush.roomlist.presenter.AllSecondLevelPresenter;
import com.evmeto.rush.roomlist.view.IAllSecondLevelView;

import java.util.List;

/**
 * 全量的二级分类, 支持选择添加
 */
public class AllSecondLevelFragment extends MvpFragment implements IAllSecondLevelView {

    private RecyclerView recyclerView;
    private List<SecondCategory> categories;
    private CategoryAdapter categoryAdapter;
    private DYStatusView statusView;
    /**
     * List supplied by the caller and shared with the adapter. This fragment only reads it, for
     * the duplicate check and the cap of 9.
     */
    private List<SecondCategory> selectedCategories;
    private static final String firstLevelKey = "firstLevel";
    /**
     * Kept here as well as in the adapter, because showCategories builds the adapter from it and
     * the click handlers read it on each click.
     */
    private boolean chooseMode;
    private ItemChooseListener chooseListener;
    private OnItemLongClickListener longClickListener;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    // 一级分类
    public static AllSecondLevelFragment newInstance(TopCategory topCategory) {
        AllSecondLevelFragment fragment = new AllSecondLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(firstLevelKey, topCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_second_level, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        statusView = view.findViewById(R.id.dy_status_view);
        recyclerView = view.findViewById(R.id.gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new CategoryItemDecoration(getResources().getColor(R.color.lib_background_new)));
    }

    public void setSelectedCategories(List<SecondCategory> selectedCategories) {
        this.selectedCategories = selectedCategories;
        if (categoryAdapter != null) {
            categoryAdapter.setSelectedCategories(selectedCategories);
        }
    }

    public void setChooseListener(ItemChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @NonNull
    public AllSecondLevelPresenter buildPresenter() {
        // Needs the arguments set by newInstance, since the presenter is built from their
        // TopCategory.
        TopCategory topCategory = (TopCategory) getArguments().getSerializable(firstLevelKey);
        return new AllSecondLevelPresenter(topCategory);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // After the base setup, starts the load whose results come back through showCategories or
        // the show and hide status methods.
        super.initData();
        ((AllSecondLevelPresenter) getPresenter()).loadData();
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        if (categoryAdapter != null) {
            categoryAdapter.setSelectable(chooseMode);
        }
    }

    /**
     * Plays the select animation on the category's cell if it is on screen. Does nothing before
     * showCategories has created the adapter.
     */
    public void selectCategory(SecondCategory category) {
        if (categoryAdapter != null) {
            updateCategorySelection(category, false);
        }
    }

    /**
     * Plays the deselect animation under the same conditions as selectCategory.
     */
    public void deselectCategory(SecondCategory category) {
        if (categoryAdapter != null) {
            updateCategorySelection(category, true);
        }
    }

    private void updateCategorySelection(SecondCategory category, boolean deselect) {
        if (categoryAdapter == null) {
            return;
        }
        int position = categoryAdapter.indexOfCategory(category);
        // Items outside the visible range are skipped, because they have no child view to animate.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // 不在可见的范围中
        if (position < layoutManager.findFirstVisibleItemPosition() || position > layoutManager.findLastVisibleItemPosition()) {
            return;
        }
        // Grid children cover only laid-out items, so the adapter position is turned into a child
        // index by subtracting the first visible position. For position 10 with item 8 first
        // visible, child 2 is used.
        View itemView = recyclerView.getChildAt(position - layoutManager.findFirstVisibleItemPosition());
        if (itemView == null) {
            return;
        }
        ImageView imageView = itemView.findViewById(R.id.item_image);
        View visibleView = itemView.findViewById(R.id.select_view);
        if (imageView == null || visibleView == null) {
            return;
        }
        if (deselect) {
            animateDeselect(imageView, visibleView);
        } else {
            animateSelect(imageView, visibleView);
        }
    }

    /**
     * Grows the image to 1.2x and back while the selection marker shrinks to zero and back, over
     * 500 ms. The marker starts unselected and switches to selected once the fraction reaches 0.5,
     * where its scale keyframe is 0, so the swap happens while it is invisible.
     */
    private void animateSelect(ImageView imageView, View visibleView) {
        visibleView.setSelected(false);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.2f, 1.0f);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(visibleView, "scaleX", 1.0f, 0f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(visibleView, "scaleY", 1.0f, 0f, 1.0f);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY).with(scaleX1).with(scaleY1);
        // Only scaleX drives the state flip and the colour filter; the other three animators run
        // alongside it with the same timing.
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                if (value >= 0.5f) {
                    visibleView.setSelected(true);
                }
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation is 1 minus the fraction: at 0 the image is in full colour and at 1
                // fully grey, and the grey filter stays after the animation ends.
                colorMatrix.setSaturation(1 - value);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                imageView.setColorFilter(colorFilter);
            }
        });
        set.start();
    }

    /**
     * Mirror of animateSelect without the image pulse. The marker starts selected, shrinks to zero
     * and switches to unselected at fraction 0.5. Meanwhile the image saturation rises from 0 to
     * 1, restoring its colour.
     */
    private void animateDeselect(ImageView imageView, View visibleView) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(visibleView, "scaleX", 1.0f, 0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(visibleView, "scaleY", 1.0f, 0f, 1.0f);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY);
        visibleView.setSelected(true);
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                if (value >= 0.5f) {
                    visibleView.setSelected(false);
                }
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(value);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                imageView.setColorFilter(colorFilter);
            }
        });
        set.start();
    }

    @Override
    public void showCategories(List<SecondCategory> categories) {
        // Each call builds a new adapter from the current chooseMode and selectedCategories and
        // replaces the old one on the grid.
        this.categories = categories;
        categoryAdapter = new CategoryAdapter(this.categories, chooseMode, selectedCategories);
        categoryAdapter.setClickListener(new CategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(SecondCategory item) {
                if (item == null) {
                    return;
                }
                // In choose mode a click only reports the item; adding it to the selected list is
                // left to the listener. Already selected items, a missing listener or a missing
                // selected list end the click silently.
                if (chooseMode) {
                    if (selectedCategories != null && selectedCategories.contains(item)) {
                        return;
                    }
                    if (chooseListener == null) {
                        return;
                    }
                    if (selectedCategories == null) {
                        return;
                    }
                    // 超过9个就不能再添加了
                    if (selectedCategories.size() >= 9) {
                        // The cap is 9: with 9 already selected, a tenth pick shows the limit
                        // toast and is not reported.
                        ToastUtils.showToast(getString(R.string.m_list_max_custom_cate_size, String.valueOf(9)));
                        return;
                    }
                    chooseListener.onItemChosen(item);
                } else {
                    // Outside choose mode the category opens directly, and it opens as vertical
                    // only when isVertical is the string "1".
                    SecondCategoryInfoActivity.start(getContext(), item.cate2Id,
                            item.cate2Name, "1".equals(item.isVertical));
                }
            }
        });
        categoryAdapter.setLongClickListener(new CategoryAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(SecondCategory category) {
                // 选择模式下不会长按
                if (chooseMode) {
                    return;
                }
                // The long-click listener receives only the event, not the category that was
                // pressed.
                if (longClickListener != null) {
                    longClickListener.onItemLongClick();
                }
            }
        });
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void showLoading() {
        // Each status call is ignored while the status view has not been bound yet.
        if (statusView != null) {
            statusView.showLoadingView();
        }
    }

    @Override
    public void hideLoading() {
        if (statusView != null) {
            statusView.dismissLoadingView();
        }
    }

    @Override
    public void showError() {
        if (statusView != null) {
            statusView.showErrorView();
        }
    }

    @Override
    public void hideError() {
        if (statusView != null) {
            statusView.dismissErrorView();
        }
    }

    @Override
    public void showEmpty() {
        if (statusView != null) {
            statusView.showEmptyView();
        }
    }

    public interface ItemChooseListener {
        void onItemChosen(SecondCategory item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick();
    }
}
