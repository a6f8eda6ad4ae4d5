/*
 * Slide-in side panel that lists playback lines and quality rates and reports the viewer's choice.
 * The presenter hands in a RoomRtmpInfo through loadRtmpInfo, then opens the panel with stopRtmp
 * and closes it with retryRtmp. Each opening rebuilds the RecyclerView adapter from the stored
 * config. Picks from the adapter go through a listener that drops unchanged choices and passes the
 * line's real name and the numeric rate to presenter.onRtmpUrlReady. The panel's own visibility is
 * its open state, so attachView and onFinishInflate must both have run before the first show.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.LineBean;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import app.util.NumberUtils;

import liveplayer.adapter.LineAdapter;

import java.util.List;

import liveplayer.contract.RtmpContract;

/**
 * 清晰度/线路切换选择页面
 */

public class LPLandscapePlayLineView extends RelativeLayout
        implements RtmpContract.RtmpPresenter, View.OnClickListener {

    public Context context;

    /**
     * 显示/隐藏动画
     */
    public Animation showAnimation, hideAnimation;

    /**
     * presenter
     */
    public RtmpContract.RtmpView presenter;

    /**
     * 线路列表
     */
    public List<LineBean> lineBeans;

    /**
     * 清晰度列表
     */
    public List<LiveRateBean> rateBeans;

    /**
     * 线路/清晰度 加载完成的配置
     */
    public RoomRtmpInfo roomRtmpInfo;

    /**
     * 载体
     */
    public LinearLayout lineContainer;

    /**
     * recycler view
     */
    public LineAdapter lineAdapter;
    public RecyclerView lineRecyclerView;

    /**
     * 占位的view
     */
    public View placeholderView;

    /**
     * This two-argument constructor is the only one, matching inflation from XML. Child views are
     * looked up later in onFinishInflate, not here, because they do not exist yet at construction.
     */
    public LPLandscapePlayLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // lineContainer is the view that show() and hide() animate, so it must be resolved here
        // before either of them runs.
        findViewById(R.id.placeholder).setOnClickListener(this);
        lineContainer = findViewById(R.id.line_ll);
    }

    /**
     * 准备线路列表
     */
    private void setupLineList(@NonNull RoomRtmpInfo roomRtmpInfo) {
        // For audio-only rooms both lists keep whatever they held before (null if nothing was
        // loaded yet), so the adapter is built from those earlier values.
        if (!roomRtmpInfo.isOnlyAudio()) {
            lineBeans = roomRtmpInfo.lineBeans;
            rateBeans = roomRtmpInfo.rateBeanList;
        }
        int payMode = roomRtmpInfo.paymentMode;
        // Read once per opening, so the adapter is built with the active flag as it was when the
        // panel opened and does not see later changes.
        boolean isToggling = presenter.isRtmpActive();

        // A new layout manager and adapter are made on every opening, so the list reflects the
        // config stored at that moment and any scroll position from an earlier opening is dropped.
        lineRecyclerView = findViewById(R.id.line_lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        lineRecyclerView.setLayoutManager(layoutManager);

        lineAdapter = new LineAdapter(lineBeans, rateBeans, isToggling, roomRtmpInfo.rate, roomRtmpInfo.rtmp_cdn);
        lineAdapter.setLineListener(getLineSelectedListener());
        lineRecyclerView.setAdapter(lineAdapter);
    }

    /**
     * 线路/清晰度 选中监听
     */
    private LineAdapter.LineSelectListener getLineSelectedListener() {
        return new LineAdapter.LineSelectListener() {
            @Override
            public void onSelected(LineBean prevLineBean, LineBean newLineBean,
                                   LiveRateBean prevRate, LiveRateBean newRate) {
                // A pick with a missing rate on either side is ignored. While the stream is not
                // active, a pick is dropped when the line is the same object and the rate strings
                // match, for example line A rate "2" to line A rate "2". While it is active, that
                // same pick still goes through. Lines are compared by reference, so two distinct
                // beans with equal content count as a change.
                if ((prevRate == null) || (newRate == null)) {
                    return;
                }
                // 没有切换线路/清晰度
                if (!presenter.isRtmpActive()) {
                    if ((prevLineBean == newLineBean)
                            && TextUtils.equals(prevRate.rate, newRate.rate)) {
                        return;
                    }
                }
                // The rate string is turned into an int by NumberUtils.toInt, so a rate of "2" is
                // sent as 2 together with the new line's line_real_name.
                presenter.onRtmpUrlReady(newLineBean.line_real_name, NumberUtils.toInt(newRate.rate));
            }
        };
    }

    private void onLineSelected(LineBean prevLineBean, LineBean newLineBean,
                                LiveRateBean prevRate, LiveRateBean newRate) {
    }

    /**
     * 隐藏
     */
    private void hide() {
        // Both animations are loaded on first use and then reused, with their listeners attached
        // just once.
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_dismiss);
            hideAnimation.setAnimationListener(getHideAnimationListener());
        }
        lineContainer.startAnimation(hideAnimation);
        // Gone at once (not when the slide-out ends), so isRtmpLoaded() is false and a Back pressed
        // after it is not taken by the panel again.
        setVisibility(View.GONE);
    }

    private void show() {
        // The list is rebuilt before the panel becomes visible, so the slide-in already shows the
        // current lines and rates. roomRtmpInfo must have been set by loadRtmpInfo, and presenter
        // by attachView, before this runs.
        setupLineList(roomRtmpInfo);
        setVisibility(View.VISIBLE);
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_show);
            showAnimation.setAnimationListener(getShowAnimationListener());
        }
        lineContainer.startAnimation(showAnimation);
    }

    /**
     * 在选择线路界面显示时，展示结束时再置为可见
     */
    private Animation.AnimationListener getShowAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * 在隐藏动画完成时，再置为不可见
     */
    private Animation.AnimationListener getHideAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // hide() has already set GONE as the slide-out started.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * 线路切换界面是否已展示
     */
    @Override
    public boolean isRtmpLoaded() {
        // True only while VISIBLE. Because hide() sets GONE as the slide-out begins, this already
        // reads false during that animation.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏线路切换界面
     */
    @Override
    public void retryRtmp() {
        // Closes the panel, taking the same path as a click on the placeholder.
        hide();
    }

    /**
     * 显示线路切换界面
     */
    @Override
    public void stopRtmp() {
        // Opens the panel, rebuilding its list from the last config passed to loadRtmpInfo.
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.placeholder) {
            // 点击区域内——不处理
            // 点击区域外——隐藏
            hide();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // super runs first so the inflated children exist before initViews looks them up.
        initViews();
    }

    @Override
    public void attachView(RtmpContract.RtmpView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadRtmpInfo(RoomRtmpInfo roomRtmpInfo) {
        this.roomRtmpInfo = roomRtmpInfo;
        // The config is stored even when null, replacing any earlier one. Only a non-null config
        // that is not audio-only updates lineBeans here; rateBeans is left for setupLineList to
        // refresh on the next opening.
        if (roomRtmpInfo == null) return;
        if (!roomRtmpInfo.isOnlyAudio()) {
            lineBeans = roomRtmpInfo.lineBeans;
        }
    }
}
