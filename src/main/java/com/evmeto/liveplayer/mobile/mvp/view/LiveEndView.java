/*
 * Shows an end-of-live panel with the anchor's avatar and last live time, and each constructor
 * creates its own LiveEndPresenter. The panel's layout is inflated lazily on the first
 * showRoomInfo call, which also makes the panel visible; loadData hides it. Tapping the
 * stay-in-room text only hides the panel, while the exit button goes to the presenter's
 * onExitClick.
 */
package com.evmeto.liveplayer.mobile.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.liveplayer.mobile.mvp.presenter.LiveEndPresenter;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import app.util.ScreenUtils;

import imageapi.ImageLoader;

import app.liveplayer.contract.RoomContract;

public class LiveEndView extends RelativeLayout implements RoomContract.View2, View.OnClickListener {

    public DYImageView avatarView;
    public TextView lastLiveDateView;
    public ImageView exitButton;
    public TextView stayInRoomView;
    public RoomContract.Callback2 presenter;
    /**
     * Makes inflateLayout add the layout and status-bar padding only once. The child view fields
     * stay null until this flag is true.
     */
    public boolean inflated;

    public LiveEndView(Context context) {
        super(context);
        initPresenter(context);
    }

    public LiveEndView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPresenter(context);
    }

    public LiveEndView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPresenter(context);
    }

    /**
     * The presenter receives this view and is stored through setListener, so it exists as soon as
     * construction ends.
     */
    private void initPresenter(Context context) {
        setListener(new LiveEndPresenter(
                context,
                this
        ));
    }

    @Override
    public void loadData() {
        setVisibility(GONE);
    }

    @Override
    public void showRoomInfo(RoomInfoBean roomInfoBean) {
        inflateLayout();
        setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage(
                getContext(),
                avatarView,
                roomInfoBean.ownerAvatar
        );
        // The show time is formatted by DYDateUtils and placed into the last-live-time string
        // resource.
        lastLiveDateView.setText(getContext().getString(R.string.lp_cm_last_live_time, DYDateUtils.formatTime(roomInfoBean.showTime)));
    }

    private void inflateLayout() {
        if (inflated) {
            return;
        }
        inflated = true;
        // Top padding grows by the status bar height. Because this happens only on first
        // inflation, repeated showRoomInfo calls do not add it again.
        setPadding(
                getPaddingLeft(),
                getPaddingTop() + ScreenUtils.getStatusBarHeightFromResources(),
                getPaddingRight(),
                getPaddingBottom()
        );
        // Inflates with this view as the parent, so the layout's children are appended directly to
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.mlp_view_live_end, this);
        lastLiveDateView = findViewById(R.id.anchor_last_live_date);
        avatarView = findViewById(R.id.anchor_avatar);
        stayInRoomView = findViewById(R.id.txt_stay_in_room);
        exitButton = findViewById(R.id.btn_exit);
        stayInRoomView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_stay_in_room) {
            // Only the panel is hidden; its inflated children are kept for the next showRoomInfo.
            setVisibility(GONE);
        } else if (id == R.id.btn_exit) {
            presenter.onExitClick();
        }
    }

    @Override
    public void setListener(RoomContract.Callback2 f) {
        presenter = f;
    }


}
