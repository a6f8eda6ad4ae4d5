/*
 * Builds the one-line room label shown by the room info view. When room info loads, it reads the
 * bean from RoomInfoManager and writes either the vip id or the room id, followed by today's date.
 * It hides the label on reset and whenever no bean is available.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import android.content.Context;

import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mobile.mvp.contract.IRoomInfoContract;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.mvp.presenter.LiveMvpPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RoomInfoPresent extends LiveMvpPresenter<IRoomInfoContract.IRoomInfoView> {

    /**
     * Formats the current day as yyyy.MM.dd in the device's default locale, for the date part of
     * the label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    public RoomInfoPresent(Context context, IRoomInfoContract.IRoomInfoView iRoomInfoView) {
        super(context);
        attachView(iRoomInfoView);
    }

    @Override
    public void onReset() {
        super.onReset();
        getView().hideRoomInfo();
    }

    @Override
    public void onRoomInfoLoaded() {
        super.onRoomInfoLoaded();
        RoomInfoBean bean = LPManagerPolymer.get(getLiveContext(), RoomInfoManager.class).getRoomInfo();
        updateRoomInfo(bean);
    }

    public void updateRoomInfo(RoomInfoBean bean) {
        // A missing bean hides the label rather than showing empty text.
        if (bean == null) {
            getView().hideRoomInfo();
        } else {
            String info;
            // The vip id takes precedence over the plain room id. Example: with no vip id and
            // roomId 1234, the label is the room-number text with 1234, then " | " and today's
            // date.
            if (bean.hasVipId()) {
                info = String.format("房间靓号:%s", bean.vipId);
            } else {
                info = String.format("房间号:%s", bean.roomId);
            }
            info = String.format("%s | %s", info, dateFormat.format(new Date()));
            getView().setRoomInfo(info);
        }
    }
}
