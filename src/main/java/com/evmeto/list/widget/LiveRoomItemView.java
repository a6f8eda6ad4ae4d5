/*
 * Room tile that inflates its layout into itself, binds its child views and fills them from a
 * RoomInfo in setupView. Subclasses change the look by overriding getLayoutResId and bindViews.
 * Every view access is null-checked, so a layout may leave views out.
 */
package com.evmeto.list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.list.R;

import imageapi.ImageLoader;
import room.RoomInfo;
import app.util.DensityUtils;
import app.util.ScreenUtils;

/**
 * Desc 直播间单个条目，如果有变化，可以直接继承该item进行重写
 */
public class LiveRoomItemView extends ConstraintLayout {
    public DYImageView coverImage;
    public TextView anchorNameView;
    public TextView titleView;
    public TextView hotView;
    public TextView cornerView;
    public boolean verticalCover;

    public LiveRoomItemView(Context context) {
        super(context);
        // Starting at true makes the applyCoverLayout(false) call in init differ from the flag, so
        // the cover gets sized at construction.
        verticalCover = true;
        init(context);
    }

    public LiveRoomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        verticalCover = true;
        init(context);
    }

    public LiveRoomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        verticalCover = true;
        init(context);
    }

    private void init(Context context) {
        // init runs inside the constructor, so overrides of getLayoutResId and bindViews run
        // before a subclass's own fields are initialized.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        bindViews();
        applyCoverLayout(false, coverImage);
    }

    public void bindViews(){
        coverImage = findViewById(R.id.room_cover_iv);
        anchorNameView = findViewById(R.id.anchor_name_tv);
        titleView = findViewById(R.id.room_name_tv);
        hotView = findViewById(R.id.hot_tv);
        cornerView = findViewById(R.id.live_corner_tv);
    }


    public int getLayoutResId() {
        return R.layout.sdk_list_live_room_item_view;
    }



    /**
     * 渲染View
     */
    public void setupView(RoomInfo info) {
        // A null info returns early, leaving whatever the view showed before.
        if (info == null) {
            return;
        }
        applyCoverLayout(info.showVerticalCover(), coverImage);
        if (coverImage != null) {
            ImageLoader.getInstance().display(getContext(), coverImage, info.showVerticalCover() ? info.roomVerticalCover() : info.roomCover());
        }

        if (anchorNameView != null) {
            anchorNameView.setText(info.roomAnchorName());
        }

        if (titleView != null) {
            titleView.setText(info.roomTitle());
        }

        if (hotView != null) {
            hotView.setText(info.roomHotValue());
        }

        String corner = info.showCornerTxt();

        if (cornerView != null) {
            // Empty or null corner text sets the corner view to GONE, so it takes no space in the
            // layout.
            if (TextUtils.isEmpty(corner)) {
                cornerView.setVisibility(GONE);
            } else {
                cornerView.setVisibility(VISIBLE);
                cornerView.setText(corner);
            }
        }

    }

    /**
     * Rebuilds the cover's layout params only when the orientation flag changes. Example: on a
     * 1080 px wide screen where 6 dp is 18 px, coverWidth is (1080 - 18) / 2 = 531 and the height
     * is 531 * 9 / 16 = 298.69, truncated to 298 px.
     */
    public void applyCoverLayout(boolean showVertical, View coverImage) {
        if (showVertical != verticalCover) {
            final int coverWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(6.0F)) / 2;
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    (int) (coverWidth * 9.0 / 16.0));
            if (coverImage != null) {
                coverImage.setLayoutParams(layoutParams);
            }

        }
        verticalCover = showVertical;
    }
}
