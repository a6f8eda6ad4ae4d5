/*
 * Displays the room info label built by RoomInfoPresent, showing itself when text arrives and
 * hiding itself otherwise. The layout is inflated in the constructor, while the presenter is
 * created in onFinishInflate.
 */
package com.evmeto.liveplayer.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.liveplayer.mobile.mvp.contract.IRoomInfoContract;
import com.evmeto.liveplayer.mobile.mvp.presenter.RoomInfoPresent;
import com.evmeto.module.liveplayer.R;

/**
 * 房间基础信息区
 */
public class RoomInfoView extends LinearLayout implements IRoomInfoContract.IRoomInfoView {

    private RoomInfoPresent presenter;
    private TextView infoText;

    public RoomInfoView(Context context) {
        // Both shorter constructors chain to the three-argument one, so every path inflates the
        // layout.
        this(context, null);
    }

    public RoomInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.mlp_view_room_info, this);
        infoText = (TextView) findViewById(R.id.tv_basic_info);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view is inflated from XML, so a view built in code
        // gets no presenter.
        presenter = new RoomInfoPresent(getContext(), this);
    }

    @Override
    public void setRoomInfo(String info) {
        // New text makes the view visible again after hideRoomInfo.
        setVisibility(VISIBLE);
        infoText.setText(info);
    }

    @Override
    public void hideRoomInfo() {
        setVisibility(GONE);
    }
}
