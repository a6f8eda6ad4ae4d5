/*
 * Dispatches room messages to a LiveIrregularPresenter by their type string, lowercased with
 * Locale.US. For each recognized type, PelsaTiaFacade.getItemByClass reads the payload into that
 * type's bean class and hands it to the matching handler inside a Runnable on the main thread, so
 * handlers run on the UI thread and not on the thread that delivered the message. Unknown types
 * reach default and are ignored.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.OwnerComeBackBean;
import com.evmeto.liveplayer.danmu.bean.OwnerLeaveBean;
import com.evmeto.liveplayer.danmu.bean.RoomIllegalNotifyBean;
import com.evmeto.liveplayer.danmu.bean.SuperBannResBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

public class LiveIrregularPresenter$$PelsaTiaClientInjector<TARGET extends LiveIrregularPresenter> implements PelsaTiaSolver<TARGET> {
    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsaTia) {
        // 获取事件分发中心
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // 获取类型标记字符串，并转换为小写字母
        String type = pelsaTia.getType().toLowerCase(Locale.US);
        switch (type) {
            // Each case label must equal the lowercase value of a matching @InjectPelsaTiaSolver
            // annotation. A mismatch falls through to default and the message is dropped silently.
            case "ruclp":// (ruclp)
                // target and pelsaTia are final because the anonymous Runnable captures them; the
                // handler runs later, after solvePelsaTia has returned.
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onSuperBann(PelsaTiaFacade.getItemByClass(pelsaTia, SuperBannResBean.class));
                    }
                });
                break;
            case "al":// 主播离开(al)
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onOwnerLeave(PelsaTiaFacade.getItemByClass(pelsaTia, OwnerLeaveBean.class));
                    }
                });
                break;
            case "ab":// 主播回来了(ab)
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onOwnerComeBack(PelsaTiaFacade.getItemByClass(pelsaTia, OwnerComeBackBean.class));
                    }
                });
                break;
            case "rii":// 房间违规通知处理(rii)
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onRoomIllegalNotify(PelsaTiaFacade.getItemByClass(pelsaTia, RoomIllegalNotifyBean.class));
                    }
                });
                break;
            // This case carries the same violation state as rii, but inside a RoomBean, which
            // onLoginResult maps onto a RoomIllegalNotifyBean itself.
            case "loginres":// 房间接口loginres返回的违规通知处理(loginres)
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onLoginResult(PelsaTiaFacade.getItemByClass(pelsaTia, RoomBean.class));
                    }
                });
                break;
            default:
                break;
        }
    }
}
