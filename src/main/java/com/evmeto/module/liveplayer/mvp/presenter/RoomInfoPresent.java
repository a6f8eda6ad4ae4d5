/*
 * Drives the live player's room-info label from stream lifecycle events. When a stream starts, the
 * room bean is read from RoomInfoManager in the live context and formatted into one line for the
 * view. When a stream stops, or the bean is null, the view hides the label.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import android.content.Context;

import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mobile.mvp.contract.IRoomInfoContract;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RoomInfoPresent extends LiveMvpPresenter<IRoomInfoContract.IRoomInfoView> {
    /**
     * Uses the pattern yyyy.MM.dd in the default locale, and formats the current date at call time
     * rather than any date taken from the bean.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Instantiates a new room info present.
     *
     * @param context the context
     * @param view    the view
     */
    public RoomInfoPresent(Context context, IRoomInfoContract.IRoomInfoView view) {
        super(context);
        attachView(view);
    }

    /* Life Cycle */
    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        getView().hideRoomInfo();
    }

    @Override
    public void onStreamStarted() {
        super.onStreamStarted();
        // Runs after the base class has handled the start; a null bean from the manager ends up
        // hiding the label in showRoomInfo.
        RoomInfoBean mRoomInfoBean = LPManagerPolymer.getObject(getLiveContext(), RoomInfoManager.class).getRoomInfo();
        showRoomInfo(mRoomInfoBean);
    }

    /**
     * 设置房间信息
     */
    public void showRoomInfo(RoomInfoBean roomInfoBean) {
        if (roomInfoBean == null) {
            getView().hideRoomInfo();
        } else {
            String str;
            // A VIP id takes precedence over the plain room id, and either text ends with " | "
            // and today's date; for example, vipId 888 gives 星光 房间靓号:888 | followed by the date.
            if (roomInfoBean.hasVipId()) {
                str = String.format("星光 房间靓号:%s | %s", roomInfoBean.vipId,
                        dateFormat.format(new Date()));
            } else {
                str = String.format("星光 房间号:%s | %s", roomInfoBean.roomId,
                        dateFormat.format(new Date()));
            }
            getView().setRoomInfo(str);
        }
    }
}
