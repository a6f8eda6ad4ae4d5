/*
 * Shows one line of basic room text. It fills in its own layout in the constructor, gets a
 * RoomInfoPresenter in onFinishInflate, and the presenter drives it through setRoomInfo, which
 * shows it, and onRoomChanged, which hides it until new text arrives.
 */
package com.evmeto.module.liveplayer.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.module.liveplayer.R;

import app.room.RoomInfoPresenter;
import app.liveplayer.contract.RoomInfoContract;

public class RoomInfoView extends LinearLayout implements RoomInfoContract.View2 {

    public TextView basicInfoView;

    public RoomInfoPresenter presenter;

    public RoomInfoView(Context context) {
        this(context, null);
    }

    public RoomInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Using this view as the root attaches the inflated children at once, so basicInfoView can
        // be found right after construction.
        LayoutInflater.from(getContext()).inflate(R.layout.mlp_view_room_info, this);
        basicInfoView = (TextView) findViewById(R.id_2.tv_basic_info);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Android calls onFinishInflate only for views inflated from XML, so a RoomInfoView built
        // in code never gets a presenter.
        presenter = new RoomInfoPresenter(getContext(), this);
    }

    @Override
    public void setRoomInfo(String infoText) {
        setVisibility(VISIBLE);
        basicInfoView.setText(infoText);
    }

    @Override
    public void onRoomChanged() {
        setVisibility(GONE);
    }
}
