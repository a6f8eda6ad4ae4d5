/*
 * Side panel for choosing a stream line and bit rate in landscape. setRoomInfo stores the room;
 * each show() rebuilds the list and a fresh LPLineAdapter from that stored room, makes the view
 * visible and slides lineLayout in. Picking an entry asks the presenter to switch line, unless
 * nothing changed outside trial viewing. Tapping the placeholder, or hide(), slides the panel out
 * and sets it GONE only when the animation ends. setPresenter and a non-null setRoomInfo must come
 * before show(), since updateLines reads both directly.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.NumberUtils;
import com.evmeto.liveplayer.adapter.LPLineAdapter;
import com.evmeto.liveplayer.mvp.contract.IPlayLineContract;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.LineBean;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import java.util.List;

/**
 * DES:横屏码率设置v
 */
public class LPLandscapePlayLineView extends RelativeLayout implements View.OnClickListener, IPlayLineContract.IPlayLineView {
    private Context context;
    /**
     * Queried for trial status when the list is built and on each selection, and told to switch
     * lines.
     */
    private IPlayLineContract.IPlayLinePresenter presenter;

    /**
     * Loaded lazily on first use and reused, with their listeners attached once.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Only this inner layout is animated; the root view's visibility is switched around it.
     */
    private LinearLayout lineLayout;

    /**
     * Assigned only for rooms that are not audio-only, so an audio-only room keeps the lines held
     * from the previous room.
     */
    private List<LineBean> lineBeans;
    private List<LiveRateBean> rateBeans;
    private RecyclerView lineRecyclerView;
    private LPLineAdapter lineAdapter;

    /**
     * Area outside the list; tapping it closes the panel.
     */
    private View placeholder;

    //房间信息
    private RoomRtmpInfo rtmpInfo;

    public LPLandscapePlayLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setPresenter(IPlayLineContract.IPlayLinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        placeholder = findViewById(R.id.placeholder);
        placeholder.setOnClickListener(this);
        lineLayout = (LinearLayout) findViewById(R.id.line_ll);
    }

    @Override
    public void setRoomInfo(RoomRtmpInfo roomInfo) {
        // Kept as given; show() builds the list from this stored room.
        this.rtmpInfo = roomInfo;

        if (roomInfo != null) {
            if (!roomInfo.isOnlyAudio()) {
                lineBeans = roomInfo.lineBeans;
            }
        }
    }

    /**
     * Rebuilds the layout manager and adapter on every call, passing the room's current rate and
     * cdn along with the trial flag.
     */
    private void updateLines(@NonNull RoomRtmpInfo roomInfo) {
        if (!roomInfo.isOnlyAudio()) {
            lineBeans = roomInfo.lineBeans;
            rateBeans = roomInfo.rateBeanList;
        }

        int paymentMode = roomInfo.paymentMode;
        // Trial status is captured when the list is built, not refreshed while the panel is open.
        boolean isTrySee = presenter.isTrySee();
        lineRecyclerView = (RecyclerView) findViewById(R.id.line_lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lineRecyclerView.setLayoutManager(layoutManager);
        lineAdapter = new LPLineAdapter(lineBeans, rateBeans, isTrySee, roomInfo.rate, roomInfo.rtmp_cdn);
        lineAdapter.setLineSelectedListener(getLineSelectedListener());
        lineRecyclerView.setAdapter(lineAdapter);
    }

    private LPLineAdapter.LineSelectedListener getLineSelectedListener() {
        return new LPLineAdapter.LineSelectedListener() {
            @Override
            public void onLineSelected(LineBean currentLineBean, LineBean selectedLineBean, LiveRateBean currentRateBean, LiveRateBean selectedRateBean) {
                // Selections that lack either rate bean are ignored.
                if (currentRateBean == null || selectedRateBean == null) return;
                // Outside trial viewing, picking the same line object (compared by reference) with
                // the same rate string does nothing: line A at rate "2" to A at "2" returns, A at
                // "2" to A at "4" switches. In trial viewing every pick switches.
                if (!presenter.isTrySee())
                    if (currentLineBean == selectedLineBean)
                        if (TextUtils.equals(currentRateBean.rate, selectedRateBean.rate)) return;
                // The rate string is converted to an int with NumberUtils before it is passed
                // on.
                presenter.switchLine(selectedLineBean.cdn, NumberUtils.parseInt(selectedRateBean.rate));
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the placeholder is registered with this listener, in initViews.
        if (v.getId() == R.id.placeholder) {
            hideWithAnimation();
        }
    }

    private void showWithAnimation() {
        // The list is rebuilt before the panel appears so it reflects the latest stored room.
        updateLines(rtmpInfo);
        // Made visible before the slide-in so the animation can be seen.
        setVisibility(VISIBLE);

        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_show);
            showAnimation.setAnimationListener(getShowAnimationListener());
        }
        lineLayout.startAnimation(showAnimation);
    }

    private void hideWithAnimation() {
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_dismiss);
            hideAnimation.setAnimationListener(getHideAnimationListener());
        }
        // Visibility stays VISIBLE until the slide-out ends, so isShowing() reports true during
        // it.
        lineLayout.startAnimation(hideAnimation);
    }

    private Animation.AnimationListener getShowAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private Animation.AnimationListener getHideAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    @Override
    public void show() {
        showWithAnimation();
    }

    @Override
    public void hide() {
        hideWithAnimation();
    }

    @Override
    public boolean isShowing() {
        // Based on root visibility, which changes at the start of show and at the end of hide.
        return getVisibility() == VISIBLE;
    }

    private void checkLineChange(LineBean currentLineBean, LineBean currentSelectedLineBean, LiveRateBean currentRateBean, LiveRateBean currentSelectedRateBean) {
        if (currentRateBean != null && currentSelectedRateBean != null && currentLineBean != null && currentSelectedLineBean != null)
            return;
    }
}
