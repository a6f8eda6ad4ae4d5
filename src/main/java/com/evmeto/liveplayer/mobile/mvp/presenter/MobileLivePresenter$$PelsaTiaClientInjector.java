/*
 * Dispatches PelsaTia messages to a MobileLivePresenter. The type is lower-cased with Locale.US;
 * the type "apkb" is parsed into a LinkPkBroadcastBean and delivered to startLinkPk, and any other
 * type is ignored.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.pelsatia.injection.IPelsaTiaClient;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaHost;
import com.evmeto.pelsatia.injection.PelsaTiaInjection;

import java.util.Locale;

public class MobileLivePresenter$$PelsaTiaClientInjector<TARGET extends MobileLivePresenter> implements IPelsaTiaClient<TARGET> {


    @Override
    public void dispatch(final TARGET target, final PelsaTia room) {
        PelsaTiaHost host = PelsaTiaHost.getInstance();

        String type = room.getType();

        switch (type.toLowerCase(Locale.US)) {
            case "apkb":
                // Parsing and the call are wrapped in a Runnable posted through PelsaTiaHost
                // rather than run inline in dispatch.
                host.post(new Runnable() {
                    @Override
                    public void run() {
                        target.startLinkPk(PelsaTiaInjection.parse(room, LinkPkBroadcastBean.class));
                    }
                });
                break;
        }
    }
}
