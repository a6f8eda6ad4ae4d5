/*
 * Shows the second-level categories of one top category in a four-column grid and lets the user
 * pick custom ones. The top category travels in the arguments, the presenter is built from it, and
 * the first lazy load asks the presenter for the first page, which comes back through
 * showCategories to build the adapter. In edit mode a tap offers a category to selectListener, up
 * to nine; otherwise it opens the category's info screen. Callers feed the selected list and mode
 * in through setters, and add/removeCustomCategory animate just the matching visible cell.
 */
package roomlist4;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TopCategory;

import app.util.ToastUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import roomlist2.CategoryChooseAdapter;

import ui.roomlist.SpacingDecoration;

import mvp.BaseMvpFragment;

import app.roomlist.ui.SecondCategoryView;

import home.recommend.SecondCategoryPresenter;

public class SecondCategoryFragment extends BaseMvpFragment<SecondCategoryView, SecondCategoryPresenter>
        implements SecondCategoryView, BaseQuickAdapter.RequestLoadMoreListener {

    public static final String FIRST_LEVEL_KEY = "firstLevel";

    /**
     * The user's chosen categories, handed to the adapter and checked on each edit-mode tap; the
     * fragment itself never adds to it.
     */
    public List<SecondCategory> customCategories;
    public List<SecondCategory> allCategories;

    /**
     * Read by the click listeners at tap time, so changing it takes effect without rebuilding the
     * adapter.
     */
    public boolean isEditMode;

    public DYStatusView statusView;
    public RecyclerView recyclerView;
    public CategoryChooseAdapter categoryAdapter;

    public CategorySelectListener selectListener;
    public EditStateListener editStateListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Before showCategories has run there is no adapter; the stored flag is then applied when the
     * adapter is built.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        if (categoryAdapter != null) {
            categoryAdapter.setSelectable(editMode);
        }
    }

    /**
     * As with setEditMode, a list set before the adapter exists is passed to it in showCategories.
     */
    public void setCustomCategories(List<SecondCategory> customCategories) {
        this.customCategories = customCategories;
        if (categoryAdapter != null) {
            categoryAdapter.setSelectedCategories(customCategories);
        }
    }

    @Override
    public void showCategoryLoading() {
        if (statusView != null) {
            statusView.showError();
        }
    }

    @Override
    public void hideCategoryLoading() {
        if (categoryAdapter != null) {
            // Ends the adapter's load-more; does nothing before showCategories has run.
            categoryAdapter.loadMoreEnd();
        }
    }

    /**
     * The category is stored as a Serializable argument under FIRST_LEVEL_KEY; requirePresenter
     * and showCategories both read it back.
     */
    public static SecondCategoryFragment newInstance(TopCategory category) {
        SecondCategoryFragment fragment = new SecondCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(FIRST_LEVEL_KEY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMoreRequested(){
        presenter.refresh();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        getPresenter().loadFirstPage();
    }

    private void initViews(View view) {
        statusView = (DYStatusView) view.findViewById(R.id.dy_status_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.gridview);
        // Four items per row; updateItemState relies on this manager being a GridLayoutManager
        // when it casts it.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView
                .addItemDecoration(new SpacingDecoration(getResources().getColor(R.color.lib_background_new)));
    }

    @NonNull
    @Override
    public SecondCategoryPresenter requirePresenter() {
        Bundle args = getArguments();
        // Assumes arguments were set by newInstance; the cast expects a TopCategory.
        TopCategory category = (TopCategory) args.getSerializable(FIRST_LEVEL_KEY);

        return new SecondCategoryPresenter(category);
    }

    public void addCustomCategory(SecondCategory category) {
        if (categoryAdapter != null) {
            updateItemState(category, true);
        }
    }

    public void removeCustomCategory(SecondCategory category) {
        if (categoryAdapter != null) {
            updateItemState(category, false);
        }
    }

    /**
     * Only a cell currently on screen is animated; the adapter's selected list is not touched
     * here.
     */
    private void updateItemState(SecondCategory category, boolean selected) {
        if (categoryAdapter == null) return;

        int position = categoryAdapter.indexOfCategory(category);

        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Positions outside the visible range have no child view to animate, so the method
        // returns.
        if (position < layoutManager.findFirstVisibleItemPosition() || position > layoutManager.findLastVisibleItemPosition()) return;

        // RecyclerView children are indexed from the first visible item, so the adapter position
        // is shifted: with first visible 8, position 10 maps to child 2.
        View itemView = recyclerView.getChildAt(position - layoutManager.findFirstVisibleItemPosition());
        if (itemView == null) return;

        ImageView imageView = (ImageView) itemView.findViewById(R.id.item_image);
        View selectView = itemView.findViewById(R.id.select_view);

        if (imageView != null && selectView != null) {
            if (selected) {
                animateSelect(imageView, selectView);
            } else {
                animateDeselect(imageView, selectView);
            }
        }
    }

    /**
     * Shrinks the select marker to nothing and back over 500 ms while the image's saturation goes
     * from 0 to 1, ending with the marker unselected and the image in full colour.
     */
    private void animateSelect(final ImageView itemImage, final View selectView) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator selectScaleXAnimator =
                ObjectAnimator.ofFloat(selectView, "scaleX", 1f, 0f, 1f);
        ObjectAnimator selectScaleYAnimator =
                ObjectAnimator.ofFloat(selectView, "scaleY", 1f, 0f, 1f);

        // On an AnimatorSet the duration and interpolator apply to every child animation, so both
        // scale animators take 500 ms and decelerate.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(selectScaleXAnimator).with(selectScaleYAnimator);

        // Set before starting so the marker shows its selected state during the first half of the
        // shrink.
        selectView.setSelected(true);

        selectScaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float k = animation.getAnimatedFraction();
                // With keyframes 1, 0, 1 the marker's scale reaches 0 at fraction 0.5, so the
                // selector state changes while the marker is invisible.
                if (k >= .5f) {
                    // selectView 的 selector 显示 unselect 状态
                    selectView.setSelected(false);
                }
                ColorMatrix cm = new ColorMatrix();
                // Saturation follows the fraction: 0 is greyscale, 1 is the original colours. Only
                // the X animator drives this, since both scale animators run in step.
                cm.setSaturation(k);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                itemImage.setColorFilter(filter);
            }
        });

        animatorSet.start();
    }

    /**
     * Mirror of animateSelect: the image pulses to 1.2 times its size and back, the marker shrinks
     * and regrows, its state switches from unselected to selected at the midpoint, and saturation
     * falls from 1 to 0 so the image ends greyscale.
     */
    private void animateDeselect(final ImageView itemImage, final View selectView) {
        selectView.setSelected(false);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator itemScaleXAnimator = ObjectAnimator.ofFloat(itemImage, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator itemScaleYAnimator = ObjectAnimator.ofFloat(itemImage, "scaleY", 1f, 1.2f, 1f);
        ObjectAnimator selectScaleXAnimator = ObjectAnimator.ofFloat(selectView, "scaleX", 1f, 0f, 1f);
        ObjectAnimator selectScaleYAnimator = ObjectAnimator.ofFloat(selectView, "scaleY", 1f, 0f, 1f);

        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(itemScaleXAnimator).with(itemScaleYAnimator).with(selectScaleXAnimator).with(selectScaleYAnimator);

        itemScaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float k = animation.getAnimatedFraction();
                if (k >= .5f) {
                    // selectView 的 selector 显示 select 状态
                    selectView.setSelected(true);
                }
                ColorMatrix cm = new ColorMatrix();
                // 1 - k runs saturation from full colour at the start to greyscale at the end.
                cm.setSaturation(1 - k);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                itemImage.setColorFilter(filter);
            }
        });

        animatorSet.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_second_level, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void showCategories(List<SecondCategory> categories) {
        this.allCategories = categories;
        // A new adapter is built on every call, taking the current edit flag and custom list, so
        // earlier adapter state is replaced.
        categoryAdapter = new CategoryChooseAdapter(this.allCategories, isEditMode, customCategories);
        categoryAdapter.setOnItemClickListener(new CategoryChooseAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(SecondCategory category) {
                if (category == null) {
                    return;
                }
                if (isEditMode) {
                    // The edit-mode guards: a category already chosen, a missing listener or a
                    // missing custom list each end the tap silently.
                    if (customCategories != null && customCategories.contains(category)) {
                        return;
                    }
                    if (selectListener == null) {
                        return;
                    }
                    if (customCategories == null) {
                        return;
                    }
                    // At most nine custom categories: with nine chosen a toast quotes the limit,
                    // with eight the listener is still called.
                    if (customCategories.size() >= 9) {
                        ToastUtils.showShortToast((CharSequence) getString(R.string.m_list_max_custom_cate_size, String.valueOf(9)));
                        return;
                    }
                    // Only reports the choice; neither customCategories nor the cell changes here.
                    selectListener.onCategorySelected(category);
                } else {
                    // isVertical is compared with "1", so null or any other value opens the info
                    // screen as non-vertical.
                    SecondCategoryInfoActivity.startSecondCategoryInfo(getContext(), category.cate2Id, category.cate2Name, "1".equals(category.isVertical));
                }
            }
        });

        categoryAdapter.setOnItemLongClickListener(new CategoryChooseAdapter.CategoryLongClickListener() {
            @Override
            public void onCategoryLongClick(SecondCategory category) {
                // Long-press only reports a request to change edit state while not in edit mode;
                // the flag itself is changed through setEditMode.
                if (!isEditMode) {
                    if (editStateListener != null) {
                        editStateListener.onEditStateChanged();
                    }
                }
            }
        });

        recyclerView.setAdapter(categoryAdapter);

        Bundle args = getArguments();

        if (args != null) {
            Serializable serializable = args.getSerializable(FIRST_LEVEL_KEY);
            // Load-more is wired only when the argument is a TopCategory that is not the recommend
            // type; loadMoreEnd(true) then marks the list as fully loaded right away.
            if (serializable instanceof TopCategory
                    && !((TopCategory) serializable).isRecommendType()) {
                categoryAdapter.setOnLoadMoreListener(this, recyclerView);
                categoryAdapter.loadMoreEnd(true);
            }
        }
    }

    @Override
    public void appendCategories(List<SecondCategory> categories) {
        // Pages that arrive before showCategories has built an adapter are dropped.
        if(categoryAdapter != null){
            categoryAdapter.addData(categories);
        }
    }

    @Override
    public void showCategoryError() {
        if (statusView != null) {
            statusView.hideError();
        }
    }

    @Override
    public void hideCategoryError() {
        if (categoryAdapter != null) {
            categoryAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showCategoryRetry() {
        if (statusView != null) {
            statusView.hideLoading();
        }
    }

    @Override
    public void hideCategoryRetry() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void showCategoryEmpty() {
        if (statusView != null) {
            statusView.showEmpty();
        }
    }

    public interface CategorySelectListener {
        void onCategorySelected(SecondCategory category);
    }

    public void setSelectListener(CategorySelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface EditStateListener {
        void onEditStateChanged();
    }

    public void setEditStateListener(EditStateListener editStateListener) {
        this.editStateListener = editStateListener;
    }
}
