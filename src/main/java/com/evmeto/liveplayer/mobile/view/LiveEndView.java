/*
 * Shows the end-of-live overlay with the anchor avatar and the last live time, and offers to exit
 * the room or stay. Each constructor creates its own LiveEndPresenter, while the layout is
 * inflated lazily on the first showLiveEnd, so the child fields stay null until then. Staying only
 * hides the overlay; exiting is handed to the presenter.
 */
package com.evmeto.liveplayer.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.liveplayer.mobile.mvp.contract.ILiveEndContract;
import com.evmeto.liveplayer.mobile.mvp.presenter.LiveEndPresenter;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

/**
 * 直播结束界面
 */
public class LiveEndView extends RelativeLayout implements View.OnClickListener, ILiveEndContract.ILiveEndView {
    private ILiveEndContract.ILiveEndPresenter presenter;
    private DYImageView avatarView;
    private TextView lastLiveDateText;
    /**
     * Guards inflateLayout so the layout's children are added to this view only once.
     */
    private boolean inflated;
    private ImageView exitButton;
    private TextView stayInRoomText;

    public LiveEndView(Context context) {
        super(context);
        initPresenter(context);
    }

    public LiveEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter(context);
    }

    public LiveEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenter(context);
    }

    private void initPresenter(Context context) {
        setPresenter(new LiveEndPresenter(context, this));
    }

    private void inflateLayout() {
        if (inflated) {
            return;
        }
        inflated = true;
        LayoutInflater.from(getContext()).inflate(R.layout.mlp_view_live_end, this);
        lastLiveDateText = (TextView)findViewById(R.id.anchor_last_live_date);
        avatarView = (DYImageView)findViewById(R.id.anchor_avatar);
        stayInRoomText = (TextView)findViewById(R.id.txt_stay_in_room);
        exitButton = (ImageView)findViewById(R.id.btn_exit);
        stayInRoomText.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_stay_in_room) {
            // Staying only hides the overlay and does nothing else.
            setVisibility(GONE);
        } else if (id == R.id.btn_exit) {
            presenter.exitRoom();
        }

    }

    @Override
    public void showLiveEnd(RoomInfoBean roomInfoBean) {
        // Inflating first ensures avatarView and lastLiveDateText exist before they are used;
        // roomInfoBean must be non-null.
        inflateLayout();
        setVisibility(VISIBLE);
        DYImageLoader.getInstance().loadImage(getContext(),avatarView,roomInfoBean.ownerAvatar);
        // showTime is passed through DYDateUtils.formatDate and placed into the
        // lp_cm_last_live_time string.
        lastLiveDateText.setText(getContext().getString(R.string.lp_cm_last_live_time, DYDateUtils.formatDate(roomInfoBean.showTime)));
    }

    @Override
    public void hideLiveEnd() {
        // Also works before the first show, since it only changes visibility.
        setVisibility(GONE);
    }

    @Override
    public void setPresenter(ILiveEndContract.ILiveEndPresenter presenter) {
        this.presenter = presenter;
    }
}
