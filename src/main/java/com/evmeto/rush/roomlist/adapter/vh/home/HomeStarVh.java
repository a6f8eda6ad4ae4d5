/*
 * Shows a horizontal strip of recommended anchors inside a home row. The constructor sets up the
 * inner RecyclerView, its divider, and an adapter backed by the anchors list. bind refills that
 * list and refreshes the adapter, then asks NumberConfusionManager for a typeface keyed by the
 * first anchor's index. When the typeface arrives, it is stored on every anchor and the adapter
 * refreshes again. A click opens the anchor's room and sends a tracking event.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import android.graphics.Typeface;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.confusion.NumberConfusionManager;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.CaseBLiveRecAnchorAdapter;
import com.evmeto.rush.roomlist.model.home.HomeStarAnchorData;
import com.evmeto.rush.roomlist.model.home.HomeStarDataList;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HomeStarVh extends BaseViewHolder {

    private List<HomeStarAnchorData> anchors;
    private CaseBLiveRecAnchorAdapter adapter;
    /**
     * Created along with the holder; bind recreates it only if it is null.
     */
    private NumberConfusionManager confusionManager = new NumberConfusionManager();

    public HomeStarVh(View itemView) {
        super(itemView);
        RecyclerView rv = getView(R.id.rec_anchor_rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(manager);
        // Asks the layout manager to prefetch four cards when this nested strip is about to come
        // into view in the outer list.
        manager.setInitialPrefetchItemCount(4);
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(DYResUtils.getDrawable2(R.drawable.m_list_white_decoration));
        rv.addItemDecoration(dividerItemDecoration);

        anchors = new ArrayList<>();
        adapter = new CaseBLiveRecAnchorAdapter(R.layout.module_list_item_rec_anchor_item_caseb, anchors);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Returns on an out-of-range position, such as -1 from a cell that is being
                // removed.
                if (i < 0 || i >= anchors.size()) {
                    return;
                }
                HomeStarAnchorData data = anchors.get(i);
                RoomJumpHelper.openRoom(view.getContext(), data);
                // The reported _rpos is one-based; for example, the first card (i = 0) sends "1".
                DYPointManager.getInstance().track("10070010200D.1.1",
                        DotExt.obtain().set_room_id(data.roomId()).set_pos(String.valueOf(data.localDotPos))
                                .set_cate_id(data.cate2Id).putExt("_rpos", String.valueOf(i + 1)));
            }
        });
    }

    public void bind(HomeStarDataList data) {
        if (data == null) {
            return;
        }

        List<HomeStarAnchorData> list = data.anchors;
        // A null or empty anchor list returns early and keeps the anchors already shown.
        if (list == null || list.isEmpty()) {
            return;
        }

        // When the sizes match and every shown anchor is in the new list, there is no refresh and
        // no new typeface request.
        if (list.size() == anchors.size() && list.containsAll(anchors)) {
            return;
        }

        anchors.clear();
        anchors.addAll(list);
        adapter.notifyDataSetChanged();

        if (confusionManager == null) {
            confusionManager = new NumberConfusionManager();
        }
        // anchors is non-empty at this point, so get(0) is in range. On success the typeface is
        // written into the shared list and notifyDataSetChanged redraws the cells with it. On
        // error the failure is only logged, and localTypeface on the anchors stays as it was.
        confusionManager.observeTypeface(anchors.get(0).index)
                .subscribe(new Action1<Typeface>() {
                    @Override
                    public void call(Typeface typeface) {
                        for (HomeStarAnchorData anchor : anchors) {
                            anchor.localTypeface = typeface;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        StepLog.info("home_rec", "homeStarVh error:" + e.getMessage());
                    }
                });
    }
}
