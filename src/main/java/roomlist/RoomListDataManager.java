/*
 * Holds the room list's in-memory selection state (selected ids, second categories and anchors) as
 * one shared instance, and tells weakly held listeners when a list changes. Each toggle method
 * matches by identifier using null-safe string equality, removes the stored match or appends the
 * argument, and notifies only the listeners for that list. The setters copy elements into the
 * existing lists, so getters hand out the live lists; changing those directly sends no
 * notification. syncRoomIds sends followed ids to the server and clears saved keys in ConfigStore
 * on success.
 */
package roomlist;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.evmeto.rush.customize.RecommendAnchorBean;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.logger.AppLog;

import store.ConfigStore;

import rush.api.SpeedAppApi;

import subscriber.SimpleSubscriber;

/**
 * The lists and listeners have no locking, so all reads and changes are expected on the main
 * thread.
 */
@UiThread
/**
 * 推荐列表数据管理器
 */
public class RoomListDataManager {

    public static RoomListDataManager instance;

    public List<String> selectedIds;

    public List<SecondCategory> secondCategories;

    public List<RecommendAnchorBean> anchors;

    /**
     * Entries whose listener has been collected are skipped when notifying but stay in the list
     * until removeListener clears them.
     */
    public List<WeakReference<DataChangeListener>> listeners;

    public static synchronized RoomListDataManager getInstance() {
        if (instance == null) {
            instance = new RoomListDataManager();
        }
        return instance;
    }

    public RoomListDataManager() {
        selectedIds = new ArrayList<>();
        secondCategories = new ArrayList<>();
        anchors = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    /**
     * A listener must not add or remove listeners from inside its callback, because the for-each
     * loop over this list would then fail.
     */
    private void notifyAnchorsChanged() {
        for (WeakReference<DataChangeListener> listenerWeakReference : listeners) {
            if (listenerWeakReference == null || listenerWeakReference.get() == null) {
                continue;
            }
            listenerWeakReference.get().onAnchorsChanged();
        }
    }

    private void notifyCategoriesChanged() {
        for (WeakReference<DataChangeListener> listenerWeakReference : listeners) {
            if (listenerWeakReference == null || listenerWeakReference.get() == null) {
                continue;
            }
            listenerWeakReference.get().onCategoriesChanged();
        }
    }

    private void notifySelectedIdsChanged() {
        for (WeakReference<DataChangeListener> listenerWeakReference : listeners) {
            if (listenerWeakReference == null || listenerWeakReference.get() == null) {
                continue;
            }
            listenerWeakReference.get().onSelectedIdsChanged();
        }
    }

    /**
     * 切换选中的ID
     *
     * @param selectedId 选中的ID
     * @return true=已存在并移除，false=新增
     */
    public boolean toggleSelectedId(String selectedId) {
        if (selectedIds == null) {
            return false;
        }
        for (String id : selectedIds) {
            if (TextUtils.equals(id, selectedId)) {
                // The method returns right after removing, so the for-each loop never continues
                // over the changed list.
                selectedIds.remove(selectedId);
                notifySelectedIdsChanged();
                return true;
            }
        }
        selectedIds.add(selectedId);
        notifySelectedIdsChanged();
        return false;
    }

    /**
     * 获取选中的ID
     *
     * @return 选中的ID
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * 设置选中的ID
     *
     * @param selectedIds 选中的ID
     */
    public void setSelectedIds(List<String> selectedIds) {
        // The field's list object is reused rather than replaced, so a list returned earlier by
        // getSelectedIds stays live.
        this.selectedIds.clear();
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
        notifySelectedIdsChanged();
    }

    /**
     * 判断分类是否存在
     */
    public boolean isCategorySelected(SecondCategory category) {
        if (category == null) {
            return false;
        }
        for (SecondCategory secondCategory : secondCategories) {
            if (TextUtils.equals(category.cate2Id, secondCategory.cate2Id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 切换选中的分类
     *
     * @param category 选中的分类
     * @return true=已存在并移除，false=新增
     */
    public boolean toggleCategory(SecondCategory category) {
        if (category == null) {
            return false;
        }
        for (SecondCategory secondCategory : secondCategories) {
            if (TextUtils.equals(category.cate2Id, secondCategory.cate2Id)) {
                // The stored element is removed, not the argument, so a different object with the
                // same cate2Id still removes the existing entry.
                secondCategories.remove(secondCategory);
                notifyCategoriesChanged();
                return true;
            }
        }
        secondCategories.add(category);
        notifyCategoriesChanged();
        return false;
    }

    /**
     * 获取已选中的分类
     *
     * @return 已选中的分类
     */
    public List<SecondCategory> getSecondCategories() {
        return secondCategories;
    }

    /**
     * 设置已选中的分类
     *
     * @param categories 已选中的分类
     */
    public void setSecondCategories(List<SecondCategory> categories) {
        secondCategories.clear();
        if (categories != null) {
            secondCategories.addAll(categories);
        }
        notifyCategoriesChanged();
    }

    /**
     * 判断主播是否在已选列表中
     */
    public boolean isAnchorSelected(RecommendAnchorBean anchor) {
        if (anchor == null) {
            return false;
        }
        for (RecommendAnchorBean recommendAnchorBean : anchors) {
            if (TextUtils.equals(anchor.rid, recommendAnchorBean.rid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置主播列表
     *
     * @param anchors 主播列表
     */
    public void setAnchors(List<RecommendAnchorBean> anchors) {
        this.anchors.clear();
        if (anchors != null) {
            this.anchors.addAll(anchors);
        }
        notifyAnchorsChanged();
    }

    /**
     * 获取主播列表
     *
     * @return 主播列表
     */
    public List<RecommendAnchorBean> getAnchors() {
        return anchors;
    }

    /**
     * 切换主播
     *
     * @param anchor 主播
     * @return true=已存在并移除，false=新增
     */
    public boolean toggleAnchor(RecommendAnchorBean anchor) {
        if (anchor == null) {
            return false;
        }
        for (RecommendAnchorBean recommendAnchorBean : anchors) {
            if (TextUtils.equals(anchor.rid, recommendAnchorBean.rid)) {
                // Matching is by rid; the stored anchor is removed and the loop is left at once.
                anchors.remove(recommendAnchorBean);
                notifyAnchorsChanged();
                return true;
            }
        }
        anchors.add(anchor);
        notifyAnchorsChanged();
        return false;
    }

    /**
     * 增加数据变化监听器
     *
     * @param listener 数据变化监听器
     */
    public void addListener(DataChangeListener listener) {
        // The same listener can be added more than once, and each copy is then notified.
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(DataChangeListener listener) {
        // Walking backwards keeps lower indices valid while removing, and every entry for this
        // listener goes, duplicates included; passing null removes entries whose referents have
        // been collected.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
            }
        }
    }

    public void syncRoomIds(String userId, String ids, String token, final ConfigStore store) {
        // With no user id nothing is sent, and the stored keys stay as they are.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ServiceFactory.createService(SpeedAppApi.class)
                .followMany(ApiConfig.API_URL, userId, token, ids)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (store != null) {
                            // Both saved keys are removed only after the server accepts the follow
                            // request.
                            store.remove(RoomConstants.ROOM_ID_KEY);
                            store.remove(RoomConstants.PUSH_STATUS_KEY);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        // A failure is only logged; the keys stay in the store.
                        AppLog.logInfoDefault("sync roomIds error:" + msg);
                    }
                });
    }

    /**
     * 定义数据变化监听器
     */
    public interface DataChangeListener {

        /**
         * 选中的ID变更时触发
         */
        void onSelectedIdsChanged();

        /**
         * 分类变更时触发
         */
        void onCategoriesChanged();

        /**
         * 主播变更时触发
         */
        void onAnchorsChanged();
    }
}
