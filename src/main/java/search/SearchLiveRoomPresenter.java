/*
 * Runs a live-room search for a keyword and shows the results. searchLiveRooms shows loading and
 * requests rooms with PAGE_SIZE and the platform string. It then shows an error, an empty state or
 * the rooms, and sends one tracking event per room returned.
 */
package search;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import com.evmeto.module.search.model.bean.LiveRoomBean;
import com.evmeto.sdk.dot2.DotExt;
import dot.DotManager;
import mvp.BasePresenter;
import search3.SearchApi;
import search3.SearchConstants;
import search4.LiveRoomContract;
import subscriber.SimpleSubscriber;

import java.util.List;

/**
 * Description: 搜索直播间的业务逻辑处理
 */
public class SearchLiveRoomPresenter extends BasePresenter<LiveRoomContract.View2> {

    public static final String PLATFORM = "android";

    public static final int PAGE_SIZE = 12;

    /**
     * 搜索直播间
     */
    public void searchLiveRooms(String keyword) {
        if(!isViewAttached()){
            return;
        }
        getView().showLoading();
        // Apart from the keyword, every argument is fixed, including 0 and PAGE_SIZE, so repeated
        // calls differ only by keyword.
        ServiceFactory.createService(SearchApi.class).getRoomList(2, keyword, 0, PAGE_SIZE, PLATFORM, ApiConfig.API_URL).subscribe(new SimpleSubscriber<LiveRoomBean>() {
            @Override
            public void onFailure(int code, String msg, Throwable reason) {
                if(!isViewAttached()){
                    return;
                }
                getView().showError();
            }

            @Override
            public void onNext(LiveRoomBean data) {
                if(!isViewAttached()){
                    return;
                }
                getView().hideLoading();
                // Null data, a null list and an empty list all lead to the empty state, after
                // loading is hidden.
                if(data == null || data.list == null || data.list.isEmpty()){
                    getView().showEmpty();
                    return;
                }

                getView().showLiveRoom(data);
                // Each room gets its own event carrying the keyword and that room's roomID, so
                // twelve results send twelve events.
                for(int i = 0; i < data.list.size(); i++){
                    DotExt dot = DotExt.obtain();
                    dot.putExt("_testid", SearchConstants.sortType);
                    dot.putExt("_tag_id", keyword);
                    dot.putExt("rid",data.list.get(i).roomID);
                    DotManager.getInstance().trackEvent("100700F03.3.1", dot);
                }
            }
        });
    }
}
