/*
 * The contract FollowPresenter drives. It covers list contents and item lookup, selection queries,
 * loading, empty and error states, the cancel button's text and color, the cancel dialog, refresh
 * and load-more state, and the edit-mode toolbar.
 */
package follow2;

import android.view.View;

import androidx.annotation.Nullable;

import com.evmeto.follow.model.FollowBean;

import java.util.List;

import mvp.MvpView;

/**
 * 关注列表的 View 接口
 */
public interface FollowView extends MvpView {

    /*************** region for FollowAdapter ***********************/

    @Nullable
    FollowBean getFollowItem(int position);

    void setItems(List<FollowBean> dataset);

    void appendItems(List<FollowBean> dataset);

    /**
     * Compared with 0 to refuse entering edit mode on an empty list.
     */
    int getFollowCount();

    /*************** endregion for FollowAdapter ***********************/

    int getSelectedCount();

    String getSelectedRoomIds();

    String getSelectedOwnerUids();

    /**
     * Returns an int, which the presenter uses as the selection count for the cancel button.
     */
    int getSelectedIds();

    /****************** Loading region ******************/

    void showLoading();

    void hideLoading();

    /**
     * Receives the comma-joined room ids after a cancel succeeds.
     */
    void setRoomIds(String roomIds);

    /***************** Data setting region *****************/

    void setCancelColor(int color);

    void setCancelText(String cancelText);

    /**
     * 显示取消关注确认对话框
     */
    void showCancelDialog(String roomIds, String ownerUids, String showText);

    /*********************** Cancel follow **************************/

    /**
     * 显示取消关注的加载框
     */
    void showCancelLoading();

    void showLoadError();

    void showEmpty();

    /****************** Menu operation ***********************/
    void showItemMenu(int position, View itemView);

    void showToast(int msg);

    /****************** Refresh region ******************/
    /**
     * RecyclerView refresh state
     */
    void setRefreshEnabled(boolean b);

    /**
     * Called first in both the success and the failure handler of a load.
     */
    void stopRefreshing();
    /****************** Refresh region ******************/

    /**************************** Load more region **************/
    void setLoadState(boolean noMore, boolean b);

    /**************************** Toolbar operation ***********/

    void clearSelection();

    void enterEditMode();

    void exitEditMode();
    /**************************** Toolbar operation ***********/

}
