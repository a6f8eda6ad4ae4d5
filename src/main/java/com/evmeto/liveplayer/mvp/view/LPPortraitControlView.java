/*
 * A portrait toolbar that shows the room number and online count and forwards button taps to a
 * MediaControlView presenter. Visibility is its state: resumeMedia shows it, pauseMedia hides it,
 * and isMediaPlaying reports whether it is visible. onFinishInflate binds the buttons. attachView
 * supplies the presenter, which must be set before the first tap. hideMediaControls refreshes the
 * texts from the room info in ContextStore.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import app.beldafen.RoomInfoHolder;

import app.util.NumberUtils;

import eventbus.ContextStore;

import liveplayer.contract.MediaControlContract;

/**
 * 竖屏工具栏
 */
public class LPPortraitControlView extends ConstraintLayout implements View.OnClickListener, MediaControlContract.MediaControlPresenter {
    //region Fields
    public TextView onlineText, roomNumText;
    /**
     * Bound in initViews. shareButton is the same btn_share view that initViews also wires by id.
     */
    public ImageView playPauseButton, shareButton, fullButton, moreButton;
    public MediaControlContract.MediaControlView presenter;
    public PopupWindow shareWindow, moreWindow;
    //endregion

    public LPPortraitControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //region Control
    @Override
    public void resumeMedia() {
        setVisibility(VISIBLE);
    }

    @Override
    public void pauseMedia() {
        setVisibility(GONE);
    }

    @Override
    public boolean isMediaPlaying() {
        // Reports visibility, not whether playback is running.
        return getVisibility() == VISIBLE;
    }
    //endregion

    //region UI settings
    @Override
    public void hideMediaControls() {
        RoomInfoBean roomInfo = ContextStore.getInstance(getContext(), RoomInfoHolder.class).getRoomInfo();
        // With no room info, it returns early and the texts keep their previous values.
        if (roomInfo == null) {
            return;
        }
        roomNumText.setText(ContextStore.getInstance(getContext(), RoomInfoHolder.class).getRoomNumberText());
        setMediaTitle(roomInfo.online);
    }

    @Override
    public void attachView(MediaControlContract.MediaControlView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMediaFullscreen(boolean paused) {
        // true shows the play icon and false shows the pause icon.
        if (paused) {
            playPauseButton.setImageResource(R.drawable.lp_btn_play);
        } else {
            playPauseButton.setImageResource(R.drawable.lp_btn_pause);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        // btn_share is registered again through shareButton below. The second call only replaces
        // the same listener.
        findViewById(R.id.btn_share).setOnClickListener(this);

        roomNumText = findViewById(R.id.tv_room_num);

        playPauseButton = findViewById(R.id.btn_pause);
        shareButton = findViewById(R.id.btn_share);

        playPauseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        fullButton = findViewById(R.id.btn_full);
        fullButton.setOnClickListener(this);

        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        onlineText = findViewById(R.id.tv_online);

    }

    private void setupPopupWindows() {

    }

    @Override
    public void setMediaTitle(String online) {
        // Empty or null counts hide the online label instead of showing a blank value.
        if (TextUtils.isEmpty(online)) {
            onlineText.setVisibility(GONE);
            return;
        }
        onlineText.setVisibility(VISIBLE);
        // The count is formatted by NumberUtils.formatCount and then inserted into the
        // lp_cm_online string.
        onlineText.setText(getResources().getString(R.string.lp_cm_online, NumberUtils.formatCount(online)));
    }
    //endregion

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            presenter.refresh();
        } else if (id == R.id.btn_pause) {
            // Play or pause is decided by asking the presenter, not by the icon currently shown.
            if (presenter.isPlaying()) {
                presenter.pause();
            } else {
                presenter.start();
            }
        } else if (id == R.id.btn_full) {
            presenter.releaseResources();
        } else if (id == R.id.btn_share) {
            presenter.shareRoom();
        } else if (id == R.id.btn_more) {
            presenter.showMediaControls();
        }
    }
}
