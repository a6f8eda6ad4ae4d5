/*
 * Receives either the loaded top category list or a failure notice.
 */
package rush.category;

import com.evmeto.rush.roomlist.model.TopCategoryListBean;

import mvp.MvpView;

public interface TopCategoryView extends MvpView {
    void showTopCategories(TopCategoryListBean topCategoryListBean);

    void onLoadFailed();
}
