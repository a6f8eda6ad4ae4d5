/*
 * Hosts a CategoryView and an AnchorView in one layout and switches from the category page to the
 * anchor page with a cross-fade. It registers itself as the retry listener of both children, so a
 * retry in either one reaches the single SwitchListener through onRetry. Data and state calls such
 * as setCategories or showAnchorError forward to the matching child and do nothing if that child
 * is null. showCategory brings the category page back without animation, while playSwitchAnimation
 * reports onSwitchFinished once the anchor page is showing.
 */
package com.evmeto.rush.customize.category;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.R;
import com.evmeto.rush.customize.RecommendAnchorBean;
import com.evmeto.rush.roomlist.model.SecondCategory;

import app.util.DensityUtils;

import java.util.List;

public class CustomizePopView extends RelativeLayout implements DYStatusView.ErrorListener {

    /**
     * onSwitchFinished fires at the end of playSwitchAnimation; onRetry receives retry taps from
     * either child view.
     */
    public interface SwitchListener {
        void onSwitchFinished();

        void onRetry();
    }

    public SwitchListener listener;


    public CategoryView categoryView;
    public AnchorView anchorView;

    public CustomizePopView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CustomizePopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomizePopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must contain both ids with these exact types. A wrong type makes the cast throw,
     * and a missing view makes the setListener calls fail.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_grid_view, this);
        anchorView = (AnchorView) findViewById(R.id.anchorView);
        categoryView = (CategoryView) findViewById(R.id.categoryView);
        anchorView.setListener(this);
        categoryView.setListener(this);
    }

    /**
     * Fades categoryView out and anchorView in together over 300 ms. Visibility is only swapped in
     * onAnimationEnd, so anchorView becomes VISIBLE and categoryView GONE only after the fade
     * completes.
     */
    public void playSwitchAnimation() {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(categoryView, View.ALPHA, 1f, 0f).setDuration(300);
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(anchorView, View.ALPHA, 0f, 1f).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(hideAnimator, showAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anchorView.setVisibility(VISIBLE);
                categoryView.setVisibility(GONE);
                // The alpha goes back to 1 while the view is GONE, so a later showCategory shows
                // it opaque rather than left at the faded-out value of 0.
                categoryView.setAlpha(1);
                if (listener != null) {
                    listener.onSwitchFinished();
                }
            }
        });
        animatorSet.start();
    }

    public void showCategoryEmpty() {
        if (categoryView != null) {
            categoryView.showEmpty();
        }
    }

    public void showCategoryLoading() {
        if (categoryView != null) {
            categoryView.showLoading();
        }
    }

    /**
     * Only swaps visibility back to the category page, with no animation and no change to either
     * view's alpha.
     */
    public void showCategory() {
        categoryView.setVisibility(VISIBLE);
        anchorView.setVisibility(GONE);
    }

    public void showCategoryError() {
        if (categoryView != null) {
            categoryView.showError();
        }
    }

    @Override
    public void onRetry() {
        if (listener != null) {
            listener.onRetry();
        }
    }

    public void setCustomizeListener(SwitchListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<SecondCategory> categories) {
        if (categoryView != null) {
            categoryView.setCategories(categories);
        }
    }

    public void setAnchors(List<RecommendAnchorBean> anchors) {
        if (anchorView != null) {
            anchorView.setAnchors(anchors);
        }
    }

    public void showAnchorError() {
        if (anchorView != null) {
            anchorView.showError();
        }
    }

    public void showAnchorEmpty() {
        if (anchorView != null) {
            anchorView.showEmpty();
        }
    }

    public void showAnchorLoading() {
        if (anchorView != null) {
            anchorView.showLoading();
        }
    }


    // Adds horizontal spacing at the outer edges of grid rows and around list items
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Example with 3 spans: position 3 gives 3 % 3 = 0, so it gets a left offset. Position 5
         * gives 6 % 3 = 0, so it gets a right offset. Position 4 matches neither and gets none.
         * With a single span every position matches the first test, so only left padding is
         * applied.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // The GridLayoutManager check must come first because GridLayoutManager extends
            // LinearLayoutManager. Swapping the branches would send grids into the list case.
            if (layoutManager instanceof GridLayoutManager) {
                int count = ((GridLayoutManager) layoutManager).getSpanCount();
                if (pos % count == 0) {
                    outRect.set(DensityUtils.dpToPx(7.5f), 0, 0, 0);
                } else if ((pos + 1) % count == 0) {
                    outRect.set(0, 0, DensityUtils.dpToPx(7.5f), 0);
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                outRect.set(DensityUtils.dpToPx(7.5f), 0, DensityUtils.dpToPx(7.5f), 0);
            }
        }
    }

}
