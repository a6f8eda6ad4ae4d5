/*
 * Hosts the chat tab of the player. It inflates its layout, attaches a ChatTabPresenter, and wires
 * three presenter and view pairs: the activity widget bar, the portrait chat input and the danmaku
 * list. The chat presenter is created in onCreate and attached only once the view exists. The
 * input presenter is created later in initViews and is then used by the touch handler and by
 * visibility changes to hide the input.
 */
package com.evmeto.liveplayer.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.liveplayer.mvp.contract.IChatTabContract;
import com.evmeto.liveplayer.mvp.presenter.ActivityWidgetPresenter;
import com.evmeto.liveplayer.mvp.presenter.ChatTabPresenter;
import com.evmeto.liveplayer.mvp.presenter.LPDanmuListPresenter;
import com.evmeto.liveplayer.mvp.presenter.PortraitInputPresenter;
import com.evmeto.liveplayer.mvp.view.DanmuListView;
import com.evmeto.liveplayer.mvp.view.LPActivityWidgetView;
import com.evmeto.liveplayer.mvp.view.PortraitInputView;
import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.util.constant.LiveType;

/**
 * <p>
 * [Tab: Chat] Fragment
 * </p>
 */
public class ChatTabFragment extends SoraFragment implements IChatTabContract.IChatTabView {

    public static boolean enabled = true;

    private ChatTabPresenter chatPresenter;
    private PortraitInputPresenter inputPresenter;

    private DanmuListView danmuList;

    public static ChatTabFragment newInstance() {
        return new ChatTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists, so it is ready when onViewCreated attaches this fragment
        // to it.
        chatPresenter = new ChatTabPresenter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited rootView field, from which initViews and bindEmptyViewTouch look
        // up their child views.
        rootView = inflater.inflate(R.layout.lp_fragment_chat_tab, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chatPresenter.attachView(this);

        // Installing the touch listener before initViews works because inputPresenter is only read
        // when a touch arrives, after initViews has assigned it.
        bindEmptyViewTouch();
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            // The hint can arrive before onViewCreated, while inputPresenter is still null, so the
            // null check guards this call.
            if (null != inputPresenter) {
                inputPresenter.hideInput();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 活动工具栏
        LPActivityWidgetView activityWidgetView = rootView.findViewById(R.id.activity_widget);
        ActivityWidgetPresenter activityWidgetPresenter = new ActivityWidgetPresenter(getActivity(), LiveType.NORMAL);
        activityWidgetPresenter.bindView(activityWidgetView);

        // 聊天输入框:竖屏
        inputPresenter = new PortraitInputPresenter(getActivity());
        PortraitInputView portraitInputView = rootView.findViewById(R.id.cl_chat_input);
        inputPresenter.bindView(portraitInputView);

        // 弹幕列表
        danmuList = rootView.findViewById(R.id.view_danmu_list);
        LPDanmuListPresenter danmuListPresenter = new LPDanmuListPresenter(getContext());
        danmuListPresenter.bindView(danmuList);
    }

    /**
     * 空view拦截touch事件，如果输入框正在显示，拦截
     */
    private void bindEmptyViewTouch() {
        rootView.findViewById(R.id.empty_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch only while the input is showing makes the first tap outside
                // just close the input; otherwise the event passes through to the views below.
                if (inputPresenter.isInputShowing()) {
                    inputPresenter.hideInput();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
