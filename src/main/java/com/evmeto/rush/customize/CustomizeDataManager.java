/*
 * Holds the customize screen's selections in one process-wide instance: selected ids, second
 * categories and recommended anchors. Toggle and set methods change a list and then notify every
 * live, weakly held observer of which list changed. Contains methods test membership by key.
 * syncRoomIds posts a room id string to the server and, on success, clears the saved room id and
 * push status preferences.
 */
package com.evmeto.rush.customize;

import androidx.annotation.UiThread;
import android.text.TextUtils;

import com.evmeto.rush.base.control.api.APIDouyu;
import com.evmeto.rush.roomlist.model.SecondCategory;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.douyu.misc.helper.SpHelper;

/**
 * 自定义推荐页的本地数据管理器
 */
@UiThread
public class CustomizeDataManager {

    /**
     * Each callback names the list that changed; the observer reads that list back through the
     * getters.
     */
    interface DataChangeObserver {
        void onIdsChanged();

        void onCategoriesChanged();

        void onAnchorsChanged();
    }

    private static CustomizeDataManager instance;


    private List<String> selectedIds;
    private List<SecondCategory> selectedCategories;
    private List<RecommendAnchorBean> selectedAnchors;
    /**
     * Weak references, so registering does not keep an observer alive; cleared entries are skipped
     * but stay in the list.
     */
    private List<WeakReference<DataChangeObserver>> observers;

    private CustomizeDataManager() {
        selectedIds = new ArrayList<>();
        selectedCategories = new ArrayList<>();
        selectedAnchors = new ArrayList<>();
        observers = new ArrayList<>();
    }

    public static synchronized CustomizeDataManager getInstance() {
        if (instance == null) {
            instance = new CustomizeDataManager();
        }
        return instance;
    }

    /**
     * @param id 要切换的ID
     * @return true: toggle off (removed), false: toggle on (added).
     */
    public boolean toggleId(String id) {
        if (selectedIds == null) {
            return false;
        }

        // Returns true when the id was present and removed, false when it was added;
        // TextUtils.equals lets a null id match as well, and returning right after remove keeps
        // the loop from running on a changed list.
        for (String saveId : selectedIds) {
            if (TextUtils.equals(saveId, id)) {
                selectedIds.remove(id);
                notifyIdsChanged();
                return true;
            }
        }
        selectedIds.add(id);
        notifyIdsChanged();
        return false;
    }

    public boolean toggleCategory(SecondCategory category) {
        if (category == null) {
            return false;
        }

        for (SecondCategory saveCategory : selectedCategories) {
            // Categories are matched by cate2Id rather than by identity, so a new object for an
            // already selected category removes the stored one.
            if (TextUtils.equals(category.cate2Id, saveCategory.cate2Id)) {
                selectedCategories.remove(saveCategory);
                notifyCategoriesChanged();
                return true;
            }
        }
        // A new category goes to the end of the list, and getCate2Ids joins ids in this order.
        selectedCategories.add(category);
        notifyCategoriesChanged();
        return false;
    }

    public boolean toggleAnchor(RecommendAnchorBean anchor) {
        if (anchor == null) {
            return false;
        }

        for (RecommendAnchorBean saveAnchor : selectedAnchors) {
            // Anchors are matched by rid in the same way.
            if (TextUtils.equals(saveAnchor.rid, anchor.rid)) {
                selectedAnchors.remove(saveAnchor);
                notifyAnchorsChanged();
                return true;
            }
        }
        selectedAnchors.add(anchor);
        notifyAnchorsChanged();
        return false;
    }

    public boolean containsAnchor(RecommendAnchorBean anchor) {
        if (anchor == null) {
            return false;
        }

        for (RecommendAnchorBean saveAnchor : selectedAnchors) {
            if (TextUtils.equals(saveAnchor.rid, anchor.rid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null gives false; otherwise this does a linear scan by cate2Id.
     */
    public boolean containsCategory(SecondCategory anchor) {
        if (anchor == null) {
            return false;
        }

        for (SecondCategory saveCategory : selectedCategories) {
            if (TextUtils.equals(anchor.cate2Id, saveCategory.cate2Id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made through it reach every other reader but send no
     * notification.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public List<SecondCategory> getSelectedCategories() {
        return selectedCategories;
    }

    public void setSelectedCategories(List<SecondCategory> categories) {
        // Clears and then copies, so the caller's list is not kept; null leaves the selection
        // empty, and observers are notified even if nothing changed.
        this.selectedCategories.clear();
        if (categories != null) {
            this.selectedCategories.addAll(categories);
        }
        notifyCategoriesChanged();
    }

    private void notifyCategoriesChanged() {
        // Observers are called in registration order on the calling thread.
        for (WeakReference<DataChangeObserver> observer : observers) {
            if (observer != null && observer.get() != null) {
                observer.get().onCategoriesChanged();
            }
        }
    }

    private void notifyIdsChanged() {
        for (WeakReference<DataChangeObserver> observer : observers) {
            if (observer != null && observer.get() != null) {
                observer.get().onIdsChanged();
            }
        }
    }

    public void setSelectedAnchors(List<RecommendAnchorBean> anchors) {
        // Same clear-then-copy rule as setSelectedCategories.
        this.selectedAnchors.clear();
        if (anchors != null) {
            this.selectedAnchors.addAll(anchors);
        }
        notifyAnchorsChanged();
    }

    public void setSelectedIds(List<String> list) {
        // Same clear-then-copy rule.
        this.selectedIds.clear();
        if (list != null) {
            this.selectedIds.addAll(list);
        }
        notifyIdsChanged();
    }

    private void notifyAnchorsChanged() {
        for (WeakReference<DataChangeObserver> observer : observers) {
            if (observer != null && observer.get() != null) {
                observer.get().onAnchorsChanged();
            }
        }
    }

    public List<RecommendAnchorBean> getSelectedAnchors() {
        return selectedAnchors;
    }

    /**
     * There is no duplicate check, so an observer added twice is notified twice.
     */
    public void addObserver(DataChangeObserver observer) {
        this.observers.add(new WeakReference<>(observer));
    }


    public void syncRoomIds(String dotString, String uid, final String pushStatus, final SpHelper spHelper) {
        // Empty or null dotString returns at once without sending a request.
        if (TextUtils.isEmpty(dotString)) {
            return;
        }

        ServiceGenerator.create(APIDouyu.class)
                .syncRoomIds(DYHostAPI.videoApiHost, dotString, pushStatus, uid)
                .subscribe(new APISubscriber<String>() {
                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        // A failure is only logged, so the saved keys are kept.
                        MasterLog.info("sync roomIds error:" + s);
                    }

                    @Override
                    public void onNext(String s) {
                        onSynced(s);
                    }

                    public void onSynced(String s) {
                        //置空
                        if (null != spHelper) {
                            // Both keys are cleared only after the server reports success; a null
                            // spHelper skips this step.
                            spHelper.remove(Constants.ROOM_ID_KEY);
                            spHelper.remove(Constants.PUSH_STATUS_KEY);
                        }
                    }
                });
    }
}
