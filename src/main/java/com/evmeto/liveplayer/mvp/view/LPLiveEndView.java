/*
 * Panel that shows the room owner's avatar and the last broadcast time, inflating its layout only
 * when it is first needed. showRoomInfo makes the panel visible, inflates lp_view_live_end once,
 * and then fills both views from the given RoomInfoBean. loadRoomInfo hides the panel again.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import imageapi.ImageLoader;

import liveplayer.contract.RoomInfoContract;

public class LPLiveEndView extends RelativeLayout implements
        RoomInfoContract.RoomInfoPresenter {

    public RoomInfoContract.RoomInfoView presenter;

    /**
     * 头像
     */
    public DYImageView avatarView;

    /**
     * 上次开播时间
     */
    public TextView lastLiveDateView;

    /**
     * 标识是否已Inflate
     */
    public boolean inflated;

    public LPLiveEndView(Context context) {
        super(context);
    }

    public LPLiveEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPLiveEndView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * inflate文件
     */
    private void inflateLayout() {
        // The flag makes inflation a one-time step. A second inflate would add another copy of the
        // layout as children of this view.
        if (inflated) return;

        inflated = true;

        // The layout is inflated with this view as its parent, so its children are added directly
        // under it.
        LayoutInflater.from(getContext()).inflate(R.layout.lp_view_live_end, this);
        lastLiveDateView = findViewById(R.id.anchor_last_live_date);
        avatarView = findViewById(R.id.anchor_avatar);
    }

    @Override
    public void loadRoomInfo() {
        // Only hides the panel; a layout that was already inflated stays in place for the next
        // showRoomInfo.
        setVisibility(View.GONE);
    }

    @Override
    public void attachView(RoomInfoContract.RoomInfoView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshRoomInfo() {
        if (getVisibility() == VISIBLE) return;
    }

    @Override
    public void showRoomInfo(RoomInfoBean roomInfoBean) {
        setVisibility(View.VISIBLE);
        // Inflation must come before the two uses below, because avatarView and lastLiveDateView
        // are null until the first call. roomInfoBean must be non-null.
        inflateLayout();

        ImageLoader.getInstance().loadImage(getContext(), avatarView, roomInfoBean.ownerAvatar);
        // The text is resource lp_cm_last_live_time with DYDateUtils.formatDate(showTime) as its argument.
        lastLiveDateView.setText(getContext().getString(
                R.string.lp_cm_last_live_time,
                DYDateUtils.formatDate(roomInfoBean.showTime)));
    }

    @Override
    public void onRoomInfoReady() {
        if (getVisibility() == VISIBLE) return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
