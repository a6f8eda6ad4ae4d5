/*
 * Loads the top category list for an attached view and turns a list of categories into a JSON
 * parameter string of their ids. The view reference is cleared on detach and both request
 * callbacks check it, so responses that arrive after detaching are dropped rather than delivered.
 */
package rush.category;

import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TopCategoryListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import json.JsonUtils;
import mvp.MvpPresenter;
import network.subscriber.SimpleSubscriber;
import roomlist.api.RoomListApi;

public class TopCategoryPresenter implements MvpPresenter<TopCategoryView> {
    public TopCategoryView view;

    public void loadTopCategories() {
        ServiceFactory.createService(RoomListApi.class)
                .getTopCategories(ApiConfig.API_V3_URL, "100")
                .subscribe(new SimpleSubscriber<TopCategoryListBean>() {

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        if (view != null) {
                            view.onLoadFailed();
                        }
                    }

                    @Override
                    public void onNext(TopCategoryListBean topCategoryListBean) {
                        if (view != null) {
                            view.showTopCategories(topCategoryListBean);
                        }
                    }
                });
    }

    /**
     * 构建使用tid参数形式的id列表
     */
    public String buildCateIdParams(List<SecondCategory> contents,boolean withNumParams) {
        // A null list gives an empty string rather than JSON.
        if (contents == null) {
            return "";
        }
        Map<String, String> data = new HashMap<>();
        if (withNumParams) {
            data.put("num", String.valueOf(contents.size()));
        }
        StringBuilder ids = new StringBuilder();
        // Ids are joined with commas and no trailing separator: categories with cate2Id 5 and 9
        // and withNumParams true give a map with tid "5,9" and num "2"; an empty list gives tid ""
        // and num "0". Key order in the JSON follows HashMap iteration.
        for (int i = 0; i < contents.size(); i++) {
            if (i > 0) {
                ids.append(",");
            }
            ids.append(contents.get(i).cate2Id);
        }
        data.put("tid", ids.toString());
        return JsonUtils.toJson(data);
    }

    @Override
    public void attachView(TopCategoryView view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        this.view = null;
    }
}
