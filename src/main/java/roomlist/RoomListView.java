/*
 * Screen contract for the room list: the presenter calls the load-start, result and error methods
 * for recommended anchors and for categories, each only while the view is attached.
 */
package roomlist;

import com.evmeto.rush.customize.RecommendAnchorBean;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

import mvp.MvpView;

public interface RoomListView extends MvpView {

    void onRecommendLoadStart();

    void showRecommendAnchors(List<RecommendAnchorBean> beans);

    void showRecommendError();

    void onCategoryLoadStart();

    void showCategories(List<SecondCategory> categories);

    void showCategoriesError();

    void showRecommendTitle();
}
