/*
 * Sends follow-related requests for a room through RankApi.getColumnRank, passing the room id,
 * ACTION_BATCH and one action code. followRoom, blockRoom and cancelFollow each pass a fixed code.
 * submitFollowAction instead reads the public roomId and actionType fields, which callers must set
 * first. Responses and errors are discarded and the view is never called, so callers get no
 * completion signal.
 */
package presenter;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import com.evmeto.module.rank.model.bean.MainRankBean;
import contract.MainRankSimpleContract;
import mvp.BasePresenter;
import rank.api.RankApi;
import subscriber.SimpleSubscriber;

import java.util.List;

/**
 * @描述 按房间与类型请求排行榜数据
 */
public class FollowActionPresenter extends BasePresenter<MainRankSimpleContract.MainRankSimpleView> {

    /**
     * Sent as the third argument of every request; it holds the same string as ACTION_CANCEL.
     */
    public static final String ACTION_BATCH = "2";

    public static final String ACTION_FOLLOW = "1";

    public static final String ACTION_CANCEL = "2";

    public static final String ACTION_UNFOLLOW = "3";

    public String roomId;

    public String actionType;

    public void followRoom(String roomId) {
        sendFollowRequest(roomId, ACTION_FOLLOW);
    }

    public void blockRoom(String roomId) {
        sendFollowRequest(roomId, ACTION_UNFOLLOW);
    }

    public void cancelFollow(String roomId) {
        sendFollowRequest(roomId, ACTION_CANCEL);
    }

    /**
     * Each call creates a fresh service and subscribes at once; the returned subscription is not
     * kept, so the request cannot be cancelled from this class.
     */
    private void sendFollowRequest(String roomId, String type) {
        ServiceFactory.createService(RankApi.class)
                .getColumnRank(ApiConfig.API_URL, roomId, ACTION_BATCH, type)
                .subscribe(new SimpleSubscriber<List<MainRankBean>>() {
                    @Override
                    public void onNext(List<MainRankBean> mainRankBeen) {

                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {

                    }
                });
    }

    public void submitFollowAction() {
        sendFollowRequest(roomId, actionType);
    }
}
