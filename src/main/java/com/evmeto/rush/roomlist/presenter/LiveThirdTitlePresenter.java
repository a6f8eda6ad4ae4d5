/*
 * Loads the third-level title tabs for a category and shows them in a view, and runs a dropdown
 * popup for picking a title. loadTitles fetches titles on an io thread. It puts an "all" title
 * first and may insert a "nearby" title, then hands the list to the view on the main thread. The
 * popup is built once, reused on later calls, and sends picks back to the view as an index.
 * onAttach must run before loadTitles, because the api object is created there.
 */
package com.evmeto.rush.roomlist.presenter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.util.NumberUtils;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.adapter.ThirdCategoryAdapter;
import com.evmeto.rush.roomlist.helper.ListObservableHelper;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;
import com.evmeto.rush.roomlist.view.LiveThirdTitleView;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveThirdTitlePresenter extends MvpRxPresenter<LiveThirdTitleView> implements View.OnClickListener {

    /**
     * Created in onAttach and set to null in onDetach.
     */
    private RoomListApi roomApi;

    /**
     * Blocks a second loadTitles call while one is in flight. It is cleared in onNext and onError.
     */
    private boolean loading;

    /**
     * Built lazily on the first showCategoryPopup call and reused afterwards.
     */
    private PopupWindow categoryPopup;

    /**
     * Created together with categoryPopup. Its selection is updated on each show.
     */
    private ThirdCategoryAdapter categoryAdapter;

    @Override
    public void onDetach(boolean isFinishing) {
        super.onDetach(isFinishing);
        if (null != roomApi) roomApi = null;
    }

    @Override
    public void onAttach(LiveThirdTitleView liveThirdTitleView) {
        super.onAttach(liveThirdTitleView);
        if (null == roomApi)
            roomApi = ServiceGenerator.create(RoomListApi.class);
    }

    public void loadTitles(final String cateId, final boolean hasNearby) {
        if (loading) {
            return;
        }
        if (null != getView()) getView().showLoading();
        loading = true;
        // The map runs on the io scheduler, so the list is built off the main thread before the
        // subscriber sees it.
        addSubscription(ListObservableHelper.getThirdTitles(roomApi, cateId).map(new Func1<List<ThirdTitleBean>, List<ThirdTitleBean>>() {
            @Override
            public List<ThirdTitleBean> call(List<ThirdTitleBean> th) {
                return buildTitleList(th);
            }

            // Always starts with the "all" title for cateId, so the result has at least one entry.
            // The "nearby" title is added at most once, and only when hasNearby is set.
            public List<ThirdTitleBean> buildTitleList(List<ThirdTitleBean> data) {
                List<ThirdTitleBean> titles = new ArrayList<>();
                //add ALL tag
                titles.add(new ThirdTitleBean(cateId, "全部"));
                if ((null != data) && !data.isEmpty()) {
                    boolean nearbyAdded = false;
                    // Example with hasNearby and fetched titles [A, B, C]: after B (i == 1) the
                    // "nearby" title is inserted, giving [all, A, B, nearby, C]. With only [A], i
                    // never reaches 1, so the fallback below appends it: [all, A, nearby].
                    for (int i = 0, size = data.size(); i < size; i++) {
                        titles.add(data.get(i));
                        if ((i == 1) && hasNearby) {
                            //insert after first two titles
                            nearbyAdded = true;
                            titles.add(new ThirdTitleBean(cateId, "附近"));
                        }
                    }
                    //if titles less two title, put nearby to default
                    if (!nearbyAdded && hasNearby) {
                        titles.add(new ThirdTitleBean(cateId, "附近"));
                    }
                } else {
                    //add nearby tag
                    if (hasNearby) {
                        titles.add(new ThirdTitleBean(cateId, "附近"));
                    }
                }
                return titles;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APISubscriber<List<ThirdTitleBean>>() {
            @Override
            public void onNext(List<ThirdTitleBean> titles) {
                showTitles(titles);
            }

            // On failure the view still gets a usable list: "all", plus "nearby" if it was
            // requested.
            @Override
            protected void onError(int errorCode, String message, Throwable t) {
                loading = false;
                List<ThirdTitleBean> titles = new ArrayList<>();
                //add ALL tag
                titles.add(new ThirdTitleBean(cateId, "全部"));
                if (hasNearby) {
                    titles.add(new ThirdTitleBean(cateId, "附近"));
                }
                // A single title means only "all" is present, so the title bar is hidden.
                if (titles.size() > 1) {
                    getView().showTitleBar();
                } else {
                    getView().hideTitleBar();
                }
                if (null != getView()) getView().setTitles(titles);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            // The title bar is shown only when there is more than one title to switch between.
            public void showTitles(List<ThirdTitleBean> titles) {
                loading = false;
                if ((null == titles) || titles.isEmpty()) {
                    getView().showEmptyView();
                } else {
                    if (titles.size() > 1) {
                        getView().showTitleBar();
                    } else {
                        getView().hideTitleBar();
                    }
                    if (null != getView()) getView().setTitles(titles);
                }
            }
        }));
    }

    /**
     * The list is read only on the first call, when the popup is built. Later calls reuse the same
     * adapter entries and only update the selected position.
     */
    public void showCategoryPopup(Context context, View anchor, int selection, List<ThirdTitleBean> list) {
        if (null == categoryPopup) {
            ArrayList<String> datas = new ArrayList<>(list.size());
            for (ThirdTitleBean tt : list) {
                datas.add(tt.name);
            }
            // Inflated with a null parent, so the popup's own width and height below decide its
            // size.
            View popupView = LayoutInflater.from(context).inflate(R.layout.popwindow_third_category, null);
            RecyclerView categoryList = (RecyclerView) popupView.findViewById(R.id.rv_title);
            popupView.findViewById(R.id.up_icon).setOnClickListener(this);
            // A row-direction flexbox that wraps lets the category chips flow onto several lines.
            FlexboxLayoutManager llm = new FlexboxLayoutManager(context);
            //  水平方向
            llm.setFlexDirection(FlexDirection.ROW);
            //  是否允许换行
            llm.setFlexWrap(FlexWrap.WRAP);
            llm.setAlignItems(AlignItems.STRETCH);
            categoryList.setLayoutManager(llm);
            categoryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            categoryAdapter = new ThirdCategoryAdapter(datas);
            // Item clicks come back to this presenter's onClick, the same handler used by the
            // popup's up icon.
            categoryAdapter.setItemClickListener(this);
            categoryList.setAdapter(categoryAdapter);
            // Full width and content height, focusable.
            categoryPopup = new PopupWindow(popupView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT, true);
        }
        categoryAdapter.setSelectedPosition(selection);
        // The negative y offset of the anchor's measured height moves the popup up so its top
        // lines up with the anchor's top, not its bottom.
        categoryPopup.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());
    }

    public void dismissCategoryPopup() {
        if (null != categoryPopup) {
            categoryPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches close the popup. A title click also reports its tag, parsed as an int, to
        // the view as the selected index, but only while the view is attached.
        if (v.getId() == R.id.up_icon) {
            dismissCategoryPopup();
        } else if (v.getId() == R.id.title_text) {//select category
            dismissCategoryPopup();
            if ((null != v.getTag()) && isViewAttached()) {
                getView().onTitleSelected(NumberUtils.parseInt(v.getTag().toString()));
            }
        }
    }

    /**
     * Sends one tracking event carrying the tag id, with the title name in the "_b_name" extra
     * field.
     */
    public void reportTitleClick(String tag_id, String name) {
        DYPointManager.getInstance().track(
                "100700101002.2.1", DotExt.obtain().set_tag_id(tag_id).putExt("_b_name", name));
    }
}
