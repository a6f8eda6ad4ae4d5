/*
 * Loads the category columns for the tab strip and reports tab analytics. loadCategories sends the
 * ids from RecommendCategoryConfigInit.getUserCategories() to RoomListApi, keeps at most maxCount
 * of the returned columns in columns, and pushes them to CategoryView. reportCategoryClick later
 * maps tab positions back to those columns.
 */
package category;

import com.evmeto.rush.roomlist.model.Column;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.sdk.dot2.DotExt;

import app.util.ChannelUtils;

import mvp.RxPresenter;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import roomlist.api.RoomListApi;

import subscriber.SimpleSubscriber;

import app.roomlist.RecommendCategoryConfigInit;

import dot.DotManager;

/**
 * @Description：分类
 */
public class CategoryPresenter extends RxPresenter<CategoryView>
{
    public final int maxCount = 15;
    public List<Column> columns = new ArrayList<>();

    public void loadCategories()
    {
        // Nothing is requested while no view is attached. The callbacks check again because the
        // view can detach before the response arrives.
        if (isViewAttached())
        {
            getView().showLoading();

            addRequest(ServiceFactory.createService(RoomListApi.class)
                    .getTabCategories(getCategoryIds(), ChannelUtils.getChannelId(), ApiConfig.API_URL)
                    .subscribe(new SimpleSubscriber<List<Column>>()
                    {
                        @Override
                        public void onNext(List<Column> list)
                        {
                            // A response of 20 columns is cut to the first 15; subList returns a
                            // view backed by the response list.
                            if (list.size() > maxCount)
                            {
                                list = list.subList(0, maxCount);
                            }

                            columns = list;

                            if (isViewAttached())
                            {
                                getView().setTabsHidden(false);
                                getView().showCategories(list);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, Throwable throwable)
                        {
                            if (isViewAttached())
                            {
                                getView().setTabsHidden(true);
                                getView().showError();
                            }
                        }
                    }));
        }
    }

    /**
     * Positions are reported one-based, so the first tab is sent as "1".
     */
    public void reportTabSelected(int position, String name) {
        //统计
        DotManager.getInstance().trackEvent(
                "100700101.1.1",
                DotExt.obtain().set_pos(String.valueOf(position + 1))
                        .putExt("_b_name", name));
    }

    /**
     * Position 0 is the recommendation tab and has no column, so its category id stays empty.
     * Positions 1 to columns.size() map to columns.get(position - 1); for example, position 2
     * reports the second column's cate2Ids. Negative positions report nothing.
     */
    public void reportCategoryClick(int position, String tagId) {
        if(columns == null || position < 0){
            return;
        }
        String category_id = "";
        if(position <= columns.size() && position > 0){
            category_id = columns.get(position - 1).cate2Ids;
        }
        DotManager.getInstance().trackEvent(
                "100700101002.1.1",
                DotExt.obtain().set_tag_id(category_id)
                        .putExt("_b_name", tagId));
    }

    /**
     * Joins the saved cate2Id values with commas, so ids 12 and 34 give "12,34". The trailing
     * comma is cut off, and no saved categories give an empty string.
     */
    public String getCategoryIds()
    {
        List<SecondCategory> userCategories = RecommendCategoryConfigInit.getInstance().getUserCategories();
        if (userCategories != null && !userCategories.isEmpty())
        {
            StringBuilder categoryIds = new StringBuilder();
            for (SecondCategory category : userCategories)
            {
                categoryIds.append(category.cate2Id).append(",");
            }
            return categoryIds.substring(0, categoryIds.length() - 1);//去掉最后一个逗号
        }
        return "";
    }
}
