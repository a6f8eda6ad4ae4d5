/*
 * Loads the top-level category list and formats selected second-level categories as a JSON string.
 * loadTopCategories asks for up to 100 entries from the video API host. It reports the data, or an
 * error, only while a view is attached. buildTidParams does not use the view at all.
 */
package com.evmeto.rush.roomlist.activity;

import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.rush.roomlist.model.TopCategoryListBean;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCategoryPresenter implements MvpPresenter<CustomCategoryView> {

    private CustomCategoryView view;

    @Override
    public void attachView(CustomCategoryView view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        this.view = null;
    }

    public void loadTopCategories() {
        ServiceGenerator.create(RoomListApi.class).getTopCategoryList(DYHostAPI.videoApiHost,
                "100").subscribe(new APISubscriber() {

            @Override
            public void onNext(Object o) {
                handleTopCategories((TopCategoryListBean) o);
            }


            public void handleTopCategories(TopCategoryListBean data) {
                // The data is passed on without a null check, so the view must accept a null list.
                if (view != null) {
                    view.showTopCategories(data);
                }
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                // A failure calls showError only when a view is attached.
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    /**
     * The result is a JSON string built from a map. With cate2Id values 12 and 34 and showNum set
     * to true, the map holds num "2" and tid "12,34". An empty list gives a tid of "" and a num of
     * "0". A null list returns "" without calling toJson. The map is a HashMap, so the key order
     * in the output is not fixed.
     */
    public String buildTidParams(List<SecondCategory> secondCategories, boolean showNum) {
        if (secondCategories == null) {
            return "";
        }
        Map<String, String> params = new HashMap<>();
        if (showNum) {
            params.put("num", String.valueOf(secondCategories.size()));
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < secondCategories.size(); i++) {
            SecondCategory secondCategory = secondCategories.get(i);
            if (i > 0) {
                builder.append(",");
            }
            builder.append(secondCategory.cate2Id);
        }
        params.put("tid", builder.toString());
        return DYDotExtUtils.toJson(params);
    }
}
