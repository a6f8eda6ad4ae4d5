/*
 * Builds the chat tab of the live room by inflating its layout and wiring three view/presenter
 * pairs into it: an activity widget, a portrait chat input and a danmu list. A ChatTabPresenter is
 * created in onCreate and attached to the fragment once the view exists. The input presenter is
 * kept in a field so the input can be closed later, either when the tab stops being visible or
 * when the empty area is touched.
 */
package livetab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.ui.BaseFragment;

import com.evmeto.liveplayer.mvp.presenter.ActivityWidgetPresenter;
import com.evmeto.liveplayer.mvp.presenter.ChatTabPresenter;
import com.evmeto.liveplayer.mvp.presenter.LPDanmuListPresenter;
import com.evmeto.liveplayer.mvp.presenter.PortraitInputPresenter;
import com.evmeto.liveplayer.mvp.view.DanmuListView;
import com.evmeto.liveplayer.mvp.view.LPActivityWidgetView;
import com.evmeto.liveplayer.mvp.view.PortraitInputView;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.util.constant.LiveType;

import liveplayer.contract.RecommendContract;

public class ChatTabFragment extends BaseFragment implements RecommendContract.RecommendPresenter {
    public ChatTabPresenter chatTabPresenter;                          //Presenter
    public PortraitInputPresenter portraitInputPresenter;
    public DanmuListView danmuList;               //弹幕视图

    public static boolean firstShow = true;

    public static ChatTabFragment newInstance() {
        return new ChatTabFragment();
    }

    /**
     * Only the hiding transition matters here: leaving the tab closes the chat input. The null
     * check covers a visibility change that arrives before initWidgets has created the presenter.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        if (!isVisibleToUser) {
            //与切换有关的逻辑
            if (portraitInputPresenter != null) {
                portraitInputPresenter.dismissInput();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from onCreate but is only attached in onViewCreated, once the
        // layout it drives has been inflated.
        chatTabPresenter = new ChatTabPresenter(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view in the inherited rootView field, which initWidgets and
        // initEmptyViewListener read, so both must run after this.
        rootView = inflater.inflate(R.layout.lp_fragment_chat_tab, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chatTabPresenter.attachView(this);

        // Running this before initWidgets works because the listener only reads
        // portraitInputPresenter when a touch arrives, by which time initWidgets has set it.
        initEmptyViewListener();
        initWidgets();

    }

    private void initWidgets() {
        LPActivityWidgetView activityWidgetView = (LPActivityWidgetView) rootView.findViewById(R.id.activity_widget);
        ActivityWidgetPresenter activityWidgetPresenter = new ActivityWidgetPresenter(getActivity(), LiveType.NORMAL);
        activityWidgetPresenter.attachView(activityWidgetView);

        portraitInputPresenter = new PortraitInputPresenter(getActivity());
        PortraitInputView portraitInputView = (PortraitInputView) rootView.findViewById(R.id.cl_chat_input); //竖屏聊天输入框视图
        portraitInputPresenter.attachView(portraitInputView);

        //弹幕列表
        danmuList = (DanmuListView) rootView.findViewById(R.id.view_danmu_list);
        LPDanmuListPresenter danmuListPresenter = new LPDanmuListPresenter(getContext());
        danmuListPresenter.attachView(danmuList);
        // The list view reports its events back to the same presenter that drives it.
        danmuList.setDanmuListener(danmuListPresenter);

    }

    private void initEmptyViewListener() {
        rootView.findViewById(R.id.empty_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the empty area while the input is open closes the input and consumes
                // the event; otherwise returning false lets the touch pass on.
                if (portraitInputPresenter.isInputShown()) {
                    portraitInputPresenter.dismissInput();
                    return true;
                }
                return false;
            }
        });
    }


}
