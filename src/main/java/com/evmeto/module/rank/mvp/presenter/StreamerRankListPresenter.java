/*
 * Loads the streamer rank for one category and date type and keeps the received list for follow
 * bookkeeping. loadRankList stores the category and date type, which refresh and loadByDateType
 * reuse. updateFollowStatus, setFollowed, checkAllFollowed and the two join methods all read or
 * change the stored list. The same list object goes to the view, so followed values changed here
 * appear there on the next bind.
 */
package com.evmeto.module.rank.mvp.presenter;

import android.text.TextUtils;

import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.rank.model.RankApi;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.MainRankBean;
import com.evmeto.module.rank.mvp.contract.IStreamerRankListContract;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;
import java.util.Map;

public class StreamerRankListPresenter extends MvpBasePresenter<IStreamerRankListContract
        .IStreamerRankListView> {

    private static final String FOLLOWED = "1";

    /**
     * Sent as the dateType query value; 0 until loadRankList sets it.
     */
    private int dateType;
    private GamePartBean gamePart;
    /**
     * Last response, kept even when the view has detached and set to null when a request fails.
     */
    private List<MainRankBean> rankList;

    public String getCateId() {
        if (gamePart == null) {
            return "";
        }
        return gamePart.cate_id;
    }

    public String getCateName() {
        if (gamePart == null) {
            return "";
        }
        return gamePart.cate_name;
    }

    public void refresh() {
        if (!isViewAttached()) {
            return;
        }
        if (gamePart == null) {
            getView().showNoGamePart();
        } else {
            loadRankList(gamePart, dateType);
        }
    }

    /**
     * Keeps the current category and swaps only the date type; before any category is loaded it
     * reports showNoGamePart instead.
     */
    public void loadByDateType(int dateType) {
        if (!isViewAttached()) {
            return;
        }
        if (gamePart == null) {
            getView().showNoGamePart();
        } else {
            loadRankList(gamePart, dateType);
        }
    }

    public void loadRankList(GamePartBean gamePartBean, int dateType) {
        if (!isViewAttached()) {
            return;
        }

        gamePart = gamePartBean;
        this.dateType = dateType;

        getView().showLoading();

        // The type value "1" selects this presenter's rank; UserContributionListPresenter sends
        // "2" to the same endpoint.
        ServiceGenerator.create(RankApi.class).getColumnRank(DYHostAPI.videoApiHost, gamePartBean
                .short_name, "1", String.valueOf(dateType))
                .subscribe(new APISubscriber<List<MainRankBean>>() {
                    @Override
                    public void onNext(List<MainRankBean> mainRankBeans) {
                        handleRankList(mainRankBeans);
                    }

                    @Override
                    protected void onError(int errorCode, String message, Throwable e) {
                        rankList = null;
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showEmpty();
                    }


                    private void handleRankList(List<MainRankBean> streamerList) {
                        // Stored before the attached check so the follow methods still have the
                        // list if the view went away.
                        rankList = streamerList;
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().hideLoading();
                        if (streamerList != null && streamerList.size() > 0) {
                            getView().showRankList(streamerList);
                            getView().showTopThree(streamerList);
                        } else {
                            getView().showError();
                        }

                    }
                });
    }

    public void updateFollowStatus(Map<String, String> followStatusMap) {
        if (rankList == null || rankList.size() <= 0) {
            return;
        }
        for (MainRankBean mainRankBean : rankList) {
            // Entries missing from the map, or mapped to anything but "1" or "0", keep their
            // current followed value. Example: map {12: "1"} with rooms 12 and 34 marks room 12
            // followed and leaves 34 as it was. followStatusMap must be non-null.
            String status = followStatusMap.get(mainRankBean.room_id);
            if (TextUtils.equals(status, "1")) {
                mainRankBean.followed = "1";
            } else if (TextUtils.equals(status, "0")) {
                mainRankBean.followed = "0";
            }
        }
        if (isViewAttached()) {
            getView().showRankList(rankList);
        }
    }

    /**
     * Changes only the first entry with that room id and does not notify the view.
     */
    public void setFollowed(String rid, boolean followed) {
        if (rankList == null || rankList.size() <= 0) {
            return;
        }
        for (MainRankBean mainRankBean : rankList) {
            if (TextUtils.equals(mainRankBean.room_id, rid)) {
                mainRankBean.followed = followed ? "1" : "0";
                return;
            }
        }
    }

    public void checkAllFollowed() {
        if (!isViewAttached()) {
            return;
        }
        if (rankList == null || rankList.size() <= 0) {
            return;
        }

        // Only an explicit "0" counts as unfollowed; null or any other value counts as followed.
        // Example: followed values "1", null, "1" give true.
        boolean allFollowed = true;
        for (MainRankBean mainRankBean : rankList) {
            if (TextUtils.equals(mainRankBean.followed, "0")) {
                allFollowed = false;
            }
        }
        getView().setAllFollowed(allFollowed);
    }

    /**
     * Example: rooms 12, 34 and 56 give "12,34,56"; returns null when there is no list.
     */
    public String joinRoomIds() {
        if (rankList == null || rankList.size() <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int attentionVidsLen = rankList.size();
        for (int i = 0; i < attentionVidsLen; i++) {
            sb.append(rankList.get(i).room_id);
            if (i < attentionVidsLen - 1) {
                sb.append(",");
            }
        }
        return sb.toString();


    }

    /**
     * Example: followed values "0", "1", "0" on rooms 12, 34 and 56 build "12,56," and return
     * "12,56". Returns null when there is no list.
     */
    public String joinUnfollowedRoomIds() {
        if (rankList == null || rankList.size() <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int attentionVidsLen = rankList.size();
        for (int i = 0; i < attentionVidsLen; i++) {
            MainRankBean rankBean = rankList.get(i);
            if (TextUtils.equals(rankBean.followed, "0")) {
                sb.append(rankBean.room_id).append(",");
            }
        }
        // nothing unfollowed: no trailing comma to strip
        if (sb.length() == 0) {
            return "";
        }
        return sb.substring(0, sb.length() - 1);
    }
}
