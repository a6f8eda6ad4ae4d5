/*
 * Routes an incoming PelsaTia message to ActivityWidgetPresenter by its type string: ustrn goes to
 * onUserTask and usstrn goes to onChannelReward. In each case the message body is read as the
 * matching bean class. Both calls are posted through the dispatcher, so the presenter's work runs
 * on the main thread whatever thread delivers the message. Any other type is ignored.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.ChannelRewardBean;
import com.evmeto.liveplayer.danmu.bean.UserTaskMsgBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

public class ActivityWidgetPresenter$$PelsaTiaClientInjector<TARGET extends ActivityWidgetPresenter>
        implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET presenter, final PelsaTia room) {
        final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // type must not be null, because toLowerCase is called on it directly.
        final String type = room.getType();

        // Locale.US keeps lowercasing the same on every device locale. Case labels must match the
        // presenter's @InjectPelsaTiaSolver values in lowercase.
        switch (type.toLowerCase(Locale.US)) {
            case "ustrn":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.onUserTask(PelsaTiaFacade.getItemByClass(room, UserTaskMsgBean.class));
                    }
                });
                break;
            case "usstrn":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.onChannelReward(PelsaTiaFacade.getItemByClass(room, ChannelRewardBean.class));
                    }
                });
                break;
        }

    }
}
