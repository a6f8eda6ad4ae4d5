/*
 * Contract the hosting Activity must provide to rank fragments: it supplies category and rank data
 * as Observables, opens the category chooser and reports the current rank type, whose constants
 * below pick the countdown wording.
 */
package com.evmeto.module.rank;

import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.rank.model.bean.GamePartBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface OnRankActivityCallback {

    int TYPE_DAILY = 1;//日榜
    int TYPE_WEEKLY = 2;//周榜
    int TYPE_MONTHLY = 3;//月榜

    public Observable<List<GamePartBean>> getCategories();

    public Observable<Map<String, String>> getRankData(String gameId);

    public Observable<NumberConfusionBean> getConfusedNumber(boolean isFans, String cate2Id);

    public void showCategoryList(String gameId);//弹出全部分区

    public int getRankType();

    public Observable<Map<String, String>> getRankDetail(String gameId);
}
