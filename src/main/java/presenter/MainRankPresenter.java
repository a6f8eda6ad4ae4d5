/*
 * Loads the streamer ranking for a game category and sort order, keeps the rows in rooms, and
 * derives follow-related data from them. loadRooms stores the category and sort so that
 * refreshWithSort and reload can repeat the request. Follow lookups are merged back into the same
 * rows through applyFollowStatus or setFollowed. Each MainRankBean.followed is a string, and
 * joinUnfollowedRoomIds and updateAllFollowed test only for the value "0".
 */
package presenter;

import android.text.TextUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import contract.MainRankContract;
import mvp.BasePresenter;
import rank.api.RankApi;
import subscriber.SimpleSubscriber;

import java.util.List;
import java.util.Map;

/**
 * @描述 加载主播排行榜数据
 */
public class MainRankPresenter extends BasePresenter<MainRankContract.MainRankView> {

    /**
     * Sent as the third getColumnRank argument on every load.
     */
    public static final String REQUEST_TYPE_ALL = "1";

    /**
     * Replaced on each successful response, even after the view detaches, and set to null on
     * error; the join and follow-state methods all read it.
     */
    public List<MainRankBean> rooms;
    public int sortType;
    public GamePartBean currentPart;

    /**
     * An early return when detached leaves the stored category and sort untouched. The category's
     * short_name, not its cate_id, is the request key, and sortType is sent as its decimal string,
     * so 2 becomes "2".
     */
    public void loadRooms(GamePartBean gamePartBean, int sortType) {
        if (!isViewAttached()) {
            return;
        }

        this.currentPart = gamePartBean;
        this.sortType = sortType;
        getView().showLoading();

        ServiceFactory.createService(RankApi.class)
                .getColumnRank(ApiConfig.API_URL, gamePartBean.short_name, REQUEST_TYPE_ALL, String.valueOf(sortType))
                .subscribe(new SimpleSubscriber<List<MainRankBean>>() {
                    @Override
                    public void onNext(List<MainRankBean> mainRankList) {
                        // Stored before the attach check so the list stays usable for joinRoomIds
                        // and the follow updates even when nothing can be shown.
                        rooms = mainRankList;

                        if (!isViewAttached()) {
                            return;
                        }

                        getView().showContent();

                        if (mainRankList == null || mainRankList.size() <= 0) {
                            getView().hideLoading();
                        } else {
                            // The same list instance is passed to both callbacks.
                            getView().onMainRankLoaded(mainRankList);
                            getView().onMoreMainRankLoaded(mainRankList);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        // Clearing here makes the join methods return null after a failed load.
                        rooms = null;
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().showEmpty();
                    }
                });
    }

    public String getCateName() {
        if (currentPart == null) {
            return "";
        } else {
            return currentPart.cate_name;
        }
    }

    /**
     * Unlike reload, this switches to the given sort; with no category yet it asks the view to
     * load tabs instead.
     */
    public void refreshWithSort(int sortType) {
        if (!isViewAttached()) {
            return;
        }

        if (currentPart == null) {
            getView().loadTabs();
        } else {
            loadRooms(currentPart, sortType);
        }
    }

    public String getCateId() {
        if (currentPart == null) {
            return "";
        } else {
            return currentPart.cate_id;
        }
    }

    /**
     * 按当前分区与排序重新加载
     */
    public void reload() {
        if (!isViewAttached()) {
            return;
        }

        if (currentPart == null) {
            getView().loadTabs();
        } else {
            loadRooms(currentPart, sortType);
        }
    }

    /**
     * 主播信息汇总房间id
     * 以逗号“,”分割
     */
    public String joinRoomIds() {
        // Returns null when there are no rows. For room ids 10, 11 and 12 the result is
        // "10,11,12": the comma is added only before the last index, so no trailing separator
        // appears.
        int length = 0;
        if (rooms == null || (length = rooms.size()) <= 0) {
            return null;
        }

        StringBuilder sbRids = new StringBuilder();
        for (int i = 0; i < length; i++) {
            MainRankBean rankBean = rooms.get(i);
            sbRids.append(rankBean.room_id);
            if (i < length - 1) {
                sbRids.append(",");
            }
        }

        return sbRids.toString();
    }

    /**
     * 汇总未关注房间的id
     * 以逗号“,”分割
     */
    public String joinUnfollowedRoomIds() {
        // Returns null when there are no rows, and an empty string when no row is "0". Each match
        // appends its id plus a comma, and the last comma is cut off: ids 10, 11 and 12 with
        // followed "0", "1" and "0" build "10,12," and return "10,12".
        int length = 0;
        if (rooms == null || (length = rooms.size()) <= 0) {
            return null;
        }

        StringBuilder sbRids = new StringBuilder();
        for (int i = 0; i < length; i++) {
            MainRankBean rankBean = rooms.get(i);
            if (TextUtils.equals(rankBean.followed, "0")) {
                sbRids.append(rankBean.room_id);
                sbRids.append(",");
            }
        }

        if (sbRids.length() == 0) {
            return "";
        }
        return sbRids.substring(0, sbRids.length() - 1);
    }

    /**
     * 是否已全部关注
     */
    public void updateAllFollowed() {
        if (!isViewAttached()) {
            return;
        }

        if (rooms == null || rooms.size() <= 0) {
            return;
        }

        // Any row whose followed is exactly "0" clears the flag, while null or other values count
        // as followed. The loop does not stop at the first match, but the result is the same.
        boolean allFollowed = true;
        for (MainRankBean rankBean : rooms) {
            if (TextUtils.equals(rankBean.followed, "0")) {
                allFollowed = false;
            }

        }
        // The result goes to setRefreshing; with no rows this method returns before calling the
        // view.
        getView().setRefreshing(allFollowed);
    }

    /**
     * 更新(收藏)主播信息
     */
    public void applyFollowStatus(Map<String, String> followedRooms) {
        // followedRooms must be non-null when rows exist. Only "1" and "0" change a row; missing
        // ids and other values leave it as it was. The beans are changed in place, and the whole
        // list is passed to onMainRankLoaded when a view is attached.
        if (rooms == null || rooms.size() <= 0) {
            return;
        }

        for (MainRankBean rankBean : rooms) {
            String followedResult = followedRooms.get(rankBean.room_id);
            if (TextUtils.equals(followedResult, "1")) {
                // 是否收藏【状态】赋值为“1”
                rankBean.followed = "1";
            } else if (TextUtils.equals(followedResult, "0")) {
                rankBean.followed = "0";
            }
        }

        if (isViewAttached()) {
            getView().onMainRankLoaded(rooms);
        }
    }

    /**
     * 根据房间id更新主播信息
     */
    public void setFollowed(String raid, boolean followed) {
        // Only the first row with a matching room id is updated, and this method does not notify
        // the view.
        if (rooms == null || rooms.size() <= 0) {
            return;
        }

        for (MainRankBean rankBean : rooms) {
            if (TextUtils.equals(rankBean.room_id, raid)) {
                rankBean.followed = followed ? "1" : "0";
                break;
            }
        }
    }
}
