/*
 * A portrait control bar that forwards clicks on the back, pause, full-screen and share buttons to
 * an attached presenter. a() reads the current room bean from RoomInfoManager through
 * LPManagerPolymer to fill in the room number and the online count. The presenter drives the pause
 * icon and the online text through a(boolean) and a(String). Any click needs a(presenter) to have
 * been called first.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.NumberUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mvp.contract.IPortraitControlContract;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

public class LPPortraitControlView extends ConstraintLayout implements View.OnClickListener, IPortraitControlContract.IControlView {

    public LPPortraitControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView tvRoomNum;
    private ImageView btnPause;
    private ImageView btnShare;
    private ImageView btnFull;
    private TextView tvOnline;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private IPortraitControlContract.IPortraitControlPresenter presenter;

    @Override
    public void a(IPortraitControlContract.IPortraitControlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a() {
        // If there is no room bean, the method returns early and leaves the previous texts on
        // screen.
        RoomInfoBean roomInfoBean = LPManagerPolymer.a(getContext(), RoomInfoManager.class).b();
        if (roomInfoBean == null)
            return;
        // The room number comes from a second lookup of the same manager, not from the bean.
        tvRoomNum.setText(LPManagerPolymer.a(getContext(), RoomInfoManager.class).d());
        a(roomInfoBean.online);
    }

    @Override
    public void a(boolean paused) {
        // While paused, the button shows the play icon, and the pause icon otherwise.
        if (paused) {
            btnPause.setImageResource(R.drawable.lp_btn_play);
        } else {
            btnPause.setImageResource(R.drawable.lp_btn_pause);
        }
    }

    @Override
    public void a(String online) {
        // A null or empty count hides the view. Otherwise the count is formatted by
        // NumberUtils.formatNum and placed into the lp_cm_online string.
        if (TextUtils.isEmpty(online)) {
            tvOnline.setVisibility(GONE);
        } else {
            tvOnline.setVisibility(VISIBLE);
            tvOnline.setText(getResources().getString(R.string.lp_cm_online, NumberUtils.formatNum(online)));
        }
    }

    public void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        tvRoomNum = (TextView) findViewById(R.id.tv_room_num);
        btnPause = (ImageView) findViewById(R.id.btn_pause);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnPause.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFull = (ImageView) findViewById(R.id.btn_full);
        btnFull.setOnClickListener(this);
        tvOnline = (TextView) findViewById(R.id.tv_online);
    }

    private PopupWindow sharePopup;
    private PopupWindow morePopup;

    private void clearState() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void b() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void c() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean d() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            presenter.a();
        } else if (v.getId() == R.id.btn_pause) {
            // Acts as a toggle: calls presenter.c() when presenter.e() is true, otherwise
            // presenter.b().
            if (presenter.e()) {
                presenter.c();
            } else {
                presenter.b();
            }
        } else if (v.getId() == R.id.btn_full) {
            presenter.d();
        } else if (v.getId() == R.id.btn_share) {
            presenter.g();
        }
    }
}
