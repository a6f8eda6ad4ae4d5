/*
 * Builds the room number line for the room info view and rebuilds it when the network changes,
 * reading the room from the RoomInfoHolder in ContextStore. Passing null, or calling onRetry,
 * makes the view fall back to onRoomChanged.
 */
package app.room;

import android.content.Context;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.liveplayer.contract.RoomInfoContract;
import app.beldafen.RoomInfoHolder;
import eventbus.ContextStore;

/**
 * <p>
 * 房间基本信息
 * </p>
 */
public class RoomInfoPresenter extends BasePresenter<RoomInfoContract.View2> {

    /**
     * Created once with the device locale and reused for each message.
     */
    public SimpleDateFormat dateFormat;

    public RoomInfoPresenter(Context context, RoomInfoContract.View2 view) {
        super(context);
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // showRoomInfo and onRetry call getView without a check, so they rely on this view still
        // being held.
        attachView(view);
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        showRoomInfo(ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo());
    }

    public void showRoomInfo(RoomInfoBean contract) {
        if (contract == null) {
            getView().onRoomChanged();
        } else {
            String message;
            // The vip id replaces the room id when present; for example room id 123 without a vip
            // id gives the plain label, then 123, a bar and today's date as yyyy.MM.dd.
            if (contract.hasVipId()) {
                message = String.format("星河 房间靓号:%s | %s", contract.vipId, dateFormat.format(new Date()));
            } else {
                message = String.format("星河 房间号:%s | %s", contract.roomId, dateFormat.format(new Date()));
            }
            getView().setRoomInfo(message);
        }

    }

    @Override
    public void onRetry() {
        super.onRetry();
        getView().onRoomChanged();
    }


}
