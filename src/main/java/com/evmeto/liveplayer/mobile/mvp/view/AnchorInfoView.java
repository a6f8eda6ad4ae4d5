/*
 * Shows the anchor's avatar, nickname and a formatted count, and passes taps on the follow button
 * to the callback set through setDismissListener. The child view fields are null until
 * onFinishInflate binds them, so setFullScreen and the show methods must run after inflation, and
 * the callback must be set before the follow button can be tapped.
 */
package com.evmeto.liveplayer.mobile.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import app.util.NumberUtils;

import app.liveplayer.contract.LivePlayerContract;

import imageapi.ImageLoader;

public class AnchorInfoView extends RelativeLayout implements LivePlayerContract.PlayerView, View.OnClickListener {

    public DYImageView avatarView;
    public TextView nameView;
    public TextView followNumView;
    public Button followButton;
    /**
     * Set only by setDismissListener; onClick calls it directly, so it must be assigned before the
     * first follow tap.
     */
    public LivePlayerContract.Callback2 presenter;

    public AnchorInfoView(Context context) {
        super(context);
    }

    public AnchorInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnchorInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Binds the children by id from the inflated XML; called from onFinishInflate, so the fields
     * stay null until the children exist.
     */
    private void initViews() {
        avatarView = findViewById(R.id.acnhor_avatar);
        nameView = findViewById(R.id.name_textview);
        followNumView = findViewById(R.id.follow_num);
        followButton = findViewById(R.id.follow_button);
        followButton.setOnClickListener(this);
    }

    @Override
    public void setDismissListener(LivePlayerContract.Callback2 f) {
        presenter = f;
    }

    @Override
    public void setFullScreen(boolean screen) {
        // Full screen takes the follow button out of layout (GONE) rather than leaving its space,
        // and any other value shows it again.
        followButton.setVisibility(screen ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.follow_button) {
            presenter.onFollowClick();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void showTitle(String title) {
        // The incoming string is passed through NumberUtils.formatCount and shown in the
        // follow-count view.
        followNumView.setText(NumberUtils.formatCount(title));
    }

    @Override
    public void showRoomInfo(RoomInfoBean roomInfoBean) {
        nameView.setText(roomInfoBean.nickname);
        // Avatar loading goes to the shared ImageLoader, using this view's context and the owner
        // avatar from the room bean.
        ImageLoader.getInstance().loadImage(
                getContext(),
                avatarView,
                roomInfoBean.ownerAvatar
        );
    }

}
