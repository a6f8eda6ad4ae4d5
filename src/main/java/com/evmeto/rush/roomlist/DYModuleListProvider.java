/*
 * Provides the module list entry points by forwarding each call either to an activity starter or
 * to a category singleton. Through these methods callers open the category, history and
 * custom-category screens, record the last-used category, and read the user's category ids.
 */
package com.evmeto.rush.roomlist;

import android.content.Context;

import app.roomlist.HistoryDao;
import app.roomlist.RecommendCategoryConfigInit;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.rush.roomlist.activity.CustomCategoryActivity;
import com.evmeto.rush.roomlist.activity.HistoryActivity;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

@Route
public class DYModuleListProvider implements IModuleListProvider {
    @Override
    public void openListWithParams(Context context, String cate2Id, String cate2Name, String cid3, boolean isVertical) {
        SecondCategoryInfoActivity.startSecondCategoryInfoWithCid3(context, cate2Id, cate2Name,cid3,isVertical);
    }

    @Override
    public void selectCategory(final String categoryId) {
        // The save runs on a new thread that is never joined, so the caller returns at once and
        // gets no report of when or whether the save finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryDao.getInstance().saveLastTime(categoryId);
            }
        }).start();
    }

    @Override
    public void openRecentList(Context context) {
        HistoryActivity.start(context);
    }

    @Override
    public void openListPage(Context context, String cate2Name, String cate2Id, boolean isVertical) {
        // The parameters arrive name before id and are passed on id before name, which is the
        // order startSecondCategoryInfo takes.
        SecondCategoryInfoActivity.startSecondCategoryInfo(context, cate2Id, cate2Name, isVertical);
    }

    @Override
    public String getListTitle() {
        List<SecondCategory> secondCategories = RecommendCategoryConfigInit.getInstance().getUserCategories();
        StringBuilder ids = new StringBuilder();
        // With no user categories the result is an empty string, and the comma loop is skipped.
        if(secondCategories == null || secondCategories.isEmpty()){
            return "";
        }else {
            for (SecondCategory secondCategory : secondCategories) {
                ids.append(secondCategory.cate2Id).append(",");
            }
        }
        // Drops the trailing comma: ids 3 and 7 build "3,7," and return "3,7". The early return
        // above guarantees there is at least one comma to cut.
        return ids.substring(0,ids.length() - 1);
    }

    @Override
    public void openList(Context context) {
        CustomCategoryActivity.startDefault(context);
    }
}
