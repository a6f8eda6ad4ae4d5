/*
 * Room list card that shows either a recommended-category cover or the plain category line,
 * depending on what the room carries. bindViews looks up the extra views after the base views.
 * setupView fills the base card, then picks the mode and has updateCateVisibility switch the
 * matching views on and off.
 */
package com.evmeto.rush.roomlist.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmeto.list.widget.LiveRoomItemView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.RecCate3Bean;

import room.RoomInfo;

public class LiveRecRoomItem extends LiveRoomItemView {
    public FrameLayout recCateLayout;
    public TextView cateTitleView;
    public TextView cateNameView;
    public View gradientGrayView;

    public LiveRecRoomItem(Context context) {
        super(context);
    }

    public LiveRecRoomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRecRoomItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_rec_room_item_view;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        recCateLayout = (FrameLayout) findViewById(R.id.rec_cate_ll);
        cateTitleView = (TextView) findViewById(R.id.cate_title_tv);
        cateNameView = (TextView) findViewById(R.id.cate_name_tv);
        gradientGrayView = findViewById(R.id.gradient_gray_view);
    }

    @Override
    public void setupView(RoomInfo model) {
        super.setupView(model);
        Object o = model.getRecCate();
        // Any recCate value that is not a RecCate3Bean, null included, falls back to the category
        // text.
        if (o == null || !(o instanceof RecCate3Bean)) {
            String tagInfo = model.getCateInfo();
            cateNameView.setText(tagInfo);
            // An empty category text also hides the category name view.
            updateCateVisibility(false, TextUtils.isEmpty(tagInfo));
        } else {
            RecCate3Bean recCate = (RecCate3Bean) o;
            applyCoverLayout(recCate.localIsVertical, recCateLayout);
            cateTitleView.setText(recCate.coverTitle);
            titleView.setText(recCate.title);
            updateCateVisibility(true, false);
        }
    }


    /**
     * With hasTitle true, only recCateLayout is shown, and the category name, anchor name, hot
     * view and gradient are hidden. With false the reverse holds, except that the category name is
     * also hidden when hideCateName is true. Each view is null-checked, so any view the layout
     * lacks is skipped.
     */
    private void updateCateVisibility(boolean hasTitle, boolean hideCateName) {
        if (cateNameView != null) {
            cateNameView.setVisibility(hasTitle || hideCateName ? View.GONE : View.VISIBLE);
        }
        if (anchorNameView != null) {
            anchorNameView.setVisibility(hasTitle ? View.GONE : View.VISIBLE);
        }
        if (hotView != null) {
            hotView.setVisibility(hasTitle ? View.GONE : View.VISIBLE);
        }
        if (gradientGrayView != null) {
            gradientGrayView.setVisibility(hasTitle ? View.GONE : View.VISIBLE);
        }

        if (recCateLayout != null) {
            recCateLayout.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        }

    }

}
