/*
 * Dispatches room messages to a LiveRoomPresenter by type, lowercased with Locale.US. A
 * followed_count payload becomes a FollowedCountBean for onFollowedCount, and an apkb payload
 * becomes a LinkPkBroadcastBean for handleLinkPkBroadcast. Each call is posted to the main thread
 * through PelsaTiaDispatcher, and any other type is ignored.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.module.liveplayer.model.bean.FollowedCountBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

public class LiveRoomPresenter$$PelsaTiaClientInjector<TARGET extends LiveRoomPresenter> implements PelsaTiaSolver<TARGET> {
    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsaTia) {
        // 获取事件分发中心
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // 获取类型标记字符串，并转换为小写字母
        String type = pelsaTia.getType().toLowerCase(Locale.US);
        // The type is lowercased before the switch, so a case label containing uppercase letters
        // could never match.
        switch (type) {
            case "followed_count":// (followed_count)
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onFollowedCount(PelsaTiaFacade.getItemByClass(pelsaTia, FollowedCountBean.class));
                    }
                });
                break;
            case "apkb":// (apkb)
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.handleLinkPkBroadcast(PelsaTiaFacade.getItemByClass(pelsaTia, LinkPkBroadcastBean.class));
                    }
                });
                break;
            default:
                break;
        }
    }
}
