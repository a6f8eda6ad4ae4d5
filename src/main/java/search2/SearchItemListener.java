/*
 * Callbacks from search items for hot-item clicks, history tag clicks and refresh changes.
 */
package search2;

import com.evmeto.module.search.model.bean.HotSearchBean;

public interface SearchItemListener {
    //点击全部视频及全部主播
    void onHotItemClick(HotSearchBean bean, int showCount);

    //点击搜索历史item
    void onTagClick(String text, int pos);

    //设置刷新状态
    void setRefreshing(boolean isRefreshing);
}
