package com.evmeto.rush.roomlist;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.roomlist.HistoryDao;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleHistoryProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;

import roomlist.api.RoomListApi;
import subscriber.SimpleSubscriber;

@Route
public class DYHistoryProvider implements IModuleHistoryProvider {
    @Override
    public void clearHistory() {
        // As the history screen clears: a logged-in user's server record first, the local one once it is gone.
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null && userProvider.isVip()) {
            ServiceFactory.createService(RoomListApi.class).clearViewHistory(ApiConfig.API_URL, userProvider.getUid())
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            HistoryDao.getInstance().clearHistory();
                        }
                    });
        } else {
            HistoryDao.getInstance().clearHistory();
        }
    }
}
