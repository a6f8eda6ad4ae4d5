/*
 * Drives the third-level category title bar by loading titles for a category on an IO thread. It
 * frames them with a leading "全部" entry and, optionally, a "附近" entry, then hands them to the
 * attached ThirdTitleView on the main thread. attachView must run before loadCategories, because
 * it creates the RoomListApi the request uses; detachView drops it again. The presenter is also
 * the click listener for a drop-down PopupWindow that lays every title out in a wrapping grid and
 * passes the picked value back to the view.
 */
package home.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ServiceFactory;
import app.roomlist.ui.ThirdTitleView;
import app.rx.SimpleSubscriber;
import app.util.NumberUtils;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;
import com.evmeto.sdk.dot2.DotExt;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import dot.DotManager;

import java.util.ArrayList;
import java.util.List;

import mvp.RxPresenter;

import roomlist.api.RoomListApi;
import roomlist2.CategoryAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ui.roomlist.RoomListRequests;

public class ThirdCategoryPresenter extends RxPresenter<ThirdTitleView> implements View.OnClickListener {

    /**
     * Created lazily in attachView and nulled in detachView; loadCategories passes it straight to
     * the request.
     */
    public RoomListApi roomService;
    /**
     * Guards against overlapping loads: it is set before subscribing and cleared in onNext,
     * onError and detachView, so a loadCategories call made while one is in flight does nothing.
     */
    public boolean loading;

    /**
     * Both are built on the first showPopup call and reused by every later call.
     */
    public CategoryAdapter categoryAdapter;
    public PopupWindow popupWindow;

    @Override
    public void attachView(ThirdTitleView view) {
        super.attachView(view);
        if (roomService == null) {
            roomService = ServiceFactory.createService(RoomListApi.class);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        loading = false;
        if (roomService != null) {
            roomService = null;
        }
    }

    /**
     * hasNear decides whether a "附近" entry joins the list, both in the reshaped response and in
     * the error fallback.
     */
    public void loadCategories(final String cateId, final boolean hasNear) {
        if (loading) {
            return;
        }
        if (getView() != null) {
            getView().showLoading();
        }
        loading = true;
        Subscription subscription = RoomListRequests.getThirdTitles(roomService, cateId)
                .map(new Func1<List<ThirdTitleBean>, List<ThirdTitleBean>>() {
                    @Override
                    public List<ThirdTitleBean> call(List<ThirdTitleBean> thirdTitleBeans) {
                        // Index 0 of the reshaped list is always a "全部" entry carrying cateId,
                        // ahead of whatever the server sent.
                        List<ThirdTitleBean> thirdTitleBeanList = new ArrayList<>();
                        thirdTitleBeanList.add(new ThirdTitleBean(cateId, "全部"));
                        boolean hasNearby = false;
                        // A null or empty response gives size 0, so the result is just "全部", plus
                        // "附近" when hasNear is set.
                        int size = (thirdTitleBeans == null || thirdTitleBeans.isEmpty()) ? 0 : thirdTitleBeans.size();
                        for (int i = 0; i < size; i++) {
                            ThirdTitleBean thirdTitleBean = thirdTitleBeans.get(i);
                            thirdTitleBeanList.add(thirdTitleBean);
                            //在第二个分类之后插入“附近”
                            if (i == 1) {
                                if (hasNear) {
                                    thirdTitleBeanList.add(new ThirdTitleBean(cateId, "附近"));
                                    hasNearby = true;
                                }
                            }
                        }
                        // When fewer than two titles came back, the i == 1 branch never ran, so
                        // "附近" goes at the end instead. For example, [A] with hasNear gives [全部,
                        // A, 附近], while [A, B, C] gives [全部, A, B, 附近, C].
                        if (!hasNearby) {
                            if (hasNear) {
                                thirdTitleBeanList.add(new ThirdTitleBean(cateId, "附近"));
                            }
                        }
                        return thirdTitleBeanList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<ThirdTitleBean>>() {
                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        // On failure the view still gets a fallback list of "全部" and, with
                        // hasNear, "附近"; the title bar is shown only when that makes more than one
                        // entry.
                        loading = false;
                        List<ThirdTitleBean> staticList = new ArrayList<>();
                        staticList.add(new ThirdTitleBean(cateId, "全部"));
                        if (hasNear) {
                            staticList.add(new ThirdTitleBean(cateId, "附近"));
                        }

                        if (staticList.size() > 1) {
                            getView().showTitleBar();
                        } else {
                            getView().hideTitleBar();
                        }

                        if (getView() != null) {
                            getView().showTitles(staticList);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onNext(List<ThirdTitleBean> titles) {
                        loading = false;
                        // An empty list shows the empty state; otherwise the title bar is shown
                        // only when there is more than one title.
                        if (titles == null || titles.isEmpty()) {
                            getView().showEmpty();
                            return;
                        }
                        if (titles.size() > 1) {
                            getView().showTitleBar();
                        } else {
                            getView().hideTitleBar();
                        }
                        if (getView() != null) {
                            getView().showTitles(titles);
                        }
                    }
                });
        addRequest(subscription);
    }


    /**
     * 上报打点
     */
    public void reportClick(String id, String value) {
        // Sends a click event under the fixed event id, tagged with id and carrying value in the
        // "_b_name" extra.
        DotManager
                .getInstance()
                .trackEvent(
                        "100700101002.2.1",
                        DotExt.obtain().set_tag_id(id).putExt("_b_name", value)
                );
    }

    /**
     * current is the position marked as selected in the grid.
     */
    public void showPopup(Context context, View anchor, int current, List<ThirdTitleBean> titles) {
        // Only the first call reads titles to build the popup; later calls reuse that adapter and
        // its names, so their titles argument is ignored.
        if (popupWindow == null) {
            ArrayList<String> names = new ArrayList<>(titles.size());
            for (ThirdTitleBean bean : titles) names.add(bean.name);
            View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_third_category, null);
            RecyclerView rvTitles = (RecyclerView) contentView.findViewById(R.id.rv_title);
            View upIcon = contentView.findViewById(R.id.up_icon);
            upIcon.setOnClickListener(this);
            // The flexbox layout puts names in rows that wrap, and stretches each item to its
            // row's height.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setAlignItems(AlignItems.STRETCH);
            rvTitles.setLayoutManager(layoutManager);
            rvTitles.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            categoryAdapter = new CategoryAdapter(names);
            categoryAdapter.setClickListener(this);
            rvTitles.setAdapter(categoryAdapter);
            // The last argument makes the popup focusable, so it takes touch and key input while
            // open.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        }
        categoryAdapter.setSelected(current);
        // The negative y offset of the anchor's measured height lifts the popup so it opens over
        // the anchor instead of below it.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The up arrow only closes the popup. A view with id title_text also closes it and, if a
        // view is attached, sends the integer parsed from its tag to selectTitle.
        if (v.getId() == R.id.up_icon) {
            dismissPopup();
        } else if (v.getId() == R.id.title_text) {
            dismissPopup();
            if (v.getTag() != null && isViewAttached()) {
                getView().selectTitle(NumberUtils.parseInt(v.getTag().toString()));
            }
        }
    }
}
