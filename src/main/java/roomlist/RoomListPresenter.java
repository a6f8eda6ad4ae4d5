/*
 * Presenter for the room list screen that loads recommended anchors and second categories and
 * reports each phase to the attached RoomListView. Both loads read the current selections from
 * RoomListDataManager and send them as comma-joined ids. Results reach the view only while it is
 * attached. A successful anchor load also hands the response's hashId to FontManager, which starts
 * the matching typeface load. Detaching drops the view and releases the FontManager singleton.
 */
package roomlist;

import com.evmeto.rush.customize.RecommendAnchorList;
import com.evmeto.rush.roomlist.model.SecondCategory;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.DeviceInfo;

import mvp.MvpPresenter;

import rush.api.SpeedAppApi;

import subscriber.SimpleSubscriber;

import java.util.List;

public class RoomListPresenter implements MvpPresenter<RoomListView> {

    public RoomListView view;

    @Override
    public void attachView(RoomListView view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        this.view = null;
        // Releasing here means the next screen gets a new FontManager with no typeface or observer
        // carried over.
        FontManager.getInstance().release();
    }

    public void loadRecommendAnchors() {
        if (view != null) {
            view.onRecommendLoadStart();
        }

        ServiceFactory.createService(SpeedAppApi.class)
                .getRecommendAnchors(ApiConfig.API_URL, joinSecondCategoryIds(), DeviceInfo.getDeviceId())
                .subscribe(new SimpleSubscriber<RecommendAnchorList>() {

                    @Override
                    public void onNext(RecommendAnchorList s) {
                        if (view != null) {
                            // The font load starts only while a view is attached, just before the
                            // rooms are shown.
                            FontManager.getInstance().setRoomId(s.hashId);
                            view.showRecommendAnchors(s.rooms);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        if (view != null) {
                            view.showRecommendError();
                        }
                    }
                });
    }

    public void loadSecondCategories() {
        if (view != null) {
            view.onCategoryLoadStart();
        }

        ServiceFactory.createService(SpeedAppApi.class)
                .getRecommendCategories(ApiConfig.API_URL, joinIds(RoomListDataManager.getInstance().getSelectedIds()))
                .subscribe(new SimpleSubscriber<List<SecondCategory>>() {

                    @Override
                    public void onNext(List<SecondCategory> categories) {
                        if (view != null) {
                            view.showCategories(categories);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        if (view != null) {
                            view.showCategoriesError();
                        }
                    }
                });
    }

    /**
     * Appends each id with a trailing comma and then drops the last comma; for example ["3", "7"]
     * builds "3,7," and returns "3,7", and an empty list returns "".
     */
    private String joinIds(List<String> selectedIds) {
        StringBuilder builder = new StringBuilder();
        for (String id : selectedIds) {
            builder.append(id).append(",");
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    /**
     * Same joining as joinIds, over the cate2Id of each selected category.
     */
    public String joinSecondCategoryIds() {
        StringBuilder builder = new StringBuilder();
        for (SecondCategory category : RoomListDataManager.getInstance().getSecondCategories()) {
            builder.append(category.cate2Id).append(",");
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }
}
