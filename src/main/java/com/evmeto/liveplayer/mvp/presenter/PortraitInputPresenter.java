/*
 * Presenter for portrait chat input. interceptInput gates the input on loaded room info and VIP
 * status, and sendDanmu hands non-empty text to the LiveRoomPresenter stored for the activity and
 * reports successful sends. onAttach maps incoming events onto view calls, which are skipped while
 * no view is attached. It registers with the dispatcher on construction and unregisters in onHide.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.event.BaseEvent;
import app.room.BasePresenter;
import app.beldafen.RoomInfoHolder;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import beans.CountBean;
import beans.EmptyBean;
import beans.TextFlagBean;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;

import dot.DotManager;

import eventbus.ContextStore;

import json.JsonUtils;

import liveplayer.contract.PlaybackContract;

import pelsatia.PelsaTiaDispatcher;

/**
 * 竖屏弹幕输入
 */
@InjectPelsaTiaClient
public class PortraitInputPresenter extends BasePresenter<PlaybackContract.PlaybackPresenter> implements PlaybackContract.PlaybackView {
	/**
	 * Kept so that interceptInput can pass it to openUserCenter as an Activity; it must be an
	 * Activity when that branch runs.
	 */
	public Context hostContext;

	public PortraitInputPresenter(Context context) {
		super(context);
		hostContext = context;
		PelsaTiaDispatcher.getInstance().register(this);
	}

	private void refreshInput() {
		if (!isViewAttached()) {
			return;
		}
		getView().stopPlayback();
	}

	@Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
	}

    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @Override
	public boolean interceptInput() {
		RoomInfoHolder infoHolder = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
		// True blocks the input: room info not loaded yet (shown with a toast), no user provider,
		// or a non-VIP user, who is sent to the user center instead. False lets the input through.
		if (infoHolder.getRoomInfo() == null) {
			ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_loading_room));
			return true;
		}
		IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
		if (provider == null) {
			return true;
		}
		if (!provider.isVip()) {
			provider.openUserCenter((Activity) hostContext);
			return true;
		}
		return false;
	}

	public void dismissInput() {
		if (!isViewAttached()) {
			return;
		}
		getView().retryPlayback();
	}

	public boolean isInputShown() {
		// The short-circuit keeps getView from being called while detached.
		return isViewAttached() && getView().isKeyboardVisible();
	}

    @Override
    public void onRetry() {
        super.onRetry();
        if (!isViewAttached()) {
            return;
        }
        getView().stopPlayback();
    }

    @Override
	public void shareChat() {
		RoomInfoHolder roomInfoHolder = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
		RoomInfoBean roomInfo = roomInfoHolder.getRoomInfo();
		new LPShare(getActivity(), LPShare.Mode.VERTICAL_HALF_CHAT, roomInfo).showShareDialog();
	}

	@Override
	public void attachView(PlaybackContract.PlaybackPresenter view) {
		super.attachView(view);
		// Hands this presenter to the view passed in, after super.attachView has stored that view.
		view.attachView(this);
	}

	@Override
	public void onResult(Object o) {
		super.onResult(o);
	}

	@Override
	public void onAttach(BaseEvent o) {
		super.onAttach(o);
		// Dispatch is by runtime type, and other event types only reach super.onAttach; an
		// EmptyBean goes through refreshInput, which stops playback.
		if (o instanceof CountBean) {
			handleCount((CountBean) o);
		} else if (o instanceof TextFlagBean) {
			handleTextFlag((TextFlagBean) o);
		} else if (o instanceof EmptyBean) {
			refreshInput();
		}
	}

	private void handleCount(CountBean bean) {
		if (!isViewAttached()) {
			return;
		}
		getView().setPlaybackQuality(bean.count);
	}

	private void handleTextFlag(TextFlagBean bean) {
		if (!isViewAttached()) {
			return;
		}
		getView().setPlaybackUrl(bean.text, bean.enabled);
	}

	@Override
	public boolean sendDanmu(String content) {
		// TextUtils.isEmpty covers both null and "", so either one shows the prompt toast and
		// returns false.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_input_danmu));
			return false;
		}
		LiveRoomPresenter danmuPresenter = ContextStore.getInstance(getActivity(), LiveRoomPresenter.class);
		if (danmuPresenter == null) {
			return false;
		}
		// The result of isDanmuOpen becomes the send result, and the report event fires only when
		// it is true; a missing LiveRoomPresenter also returns false.
		boolean success = danmuPresenter.isDanmuOpen(content);
		if (success) {
			DotManager.getInstance().postReportWithData("click_lmsg_send|page_studio_l", JsonUtils.toJson("s_type", "3"));
		}
		return success;
	}

}
