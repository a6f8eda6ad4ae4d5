/*
 * Shows a horizontal strip of star anchors in a home-list row and loads a number typeface for them
 * after each content change. The holder owns the anchors list that its adapter displays, so
 * bindStars refills that list in place and notifies the adapter. The typeface callback later
 * writes into the same entries and refreshes the adapter again. A click opens the anchor's room
 * and sends a tracking event that includes the 1-based position in the strip.
 */
package app.roomlist.home;

import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeStarAnchorData;
import com.evmeto.rush.roomlist.model.home.HomeStarDataList;
import com.evmeto.sdk.dot2.DotExt;

import app.font.NumberConfusionFontManager;
import app.util.ResourceUtils;

import dot.DotManager;

import androidx.recyclerview.widget.DividerItemDecoration;

import roomlist2.StarAnchorAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import app.jump.RoomJumpHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class StarAnchorHolder extends BaseViewHolder {

    private List<HomeStarAnchorData> anchors;
    private StarAnchorAdapter adapter;

    /**
     * This field is public and not final, so bindStars creates a new loader if it has been set to
     * null.
     */
    public NumberConfusionFontManager typefaceLoader = new NumberConfusionFontManager();

    public StarAnchorHolder(View itemView) {
        super(itemView);

        RecyclerView rec = (RecyclerView) getView(R.id.rec_anchor_rv);
        rec.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(),
                RecyclerView.HORIZONTAL, false);
        rec.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setInitialPrefetchItemCount(4);
        rec.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.m_list_white_decoration));
        rec.addItemDecoration(itemDecoration);

        anchors = new ArrayList<>();
        adapter = new StarAnchorAdapter(R.layout.module_list_item_rec_anchor_item_caseb, anchors);
        rec.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside the current list are ignored, so a stale position does
                // nothing.
                if (position >= 0 && position < anchors.size()) {
                    HomeStarAnchorData anchorData = anchors.get(position);
                    RoomJumpHelper.jumpToRoom(view.getContext(), anchorData);
                    DotManager dotManager = DotManager.getInstance();
                    // _rpos is position + 1, so the first card reports 1. set_pos carries the
                    // anchor's own localDotPos instead.
                    dotManager.trackEvent("10070010200D.1.1",
                            DotExt.obtain()
                                    .set_room_id(anchorData.roomId())
                                    .set_pos(String.valueOf(anchorData.localDotPos))
                                    .set_cate_id(anchorData.cate2Id)
                                    .putExt("_rpos", String.valueOf(position + 1)));
                }
            }
        });
    }


    public void bindStars(HomeStarDataList list) {
        if (list == null) return;
        List<HomeStarAnchorData> listData = list.anchors;

        // Null or empty anchor data returns early and leaves the previous anchors on screen.
        if (listData == null || listData.isEmpty()) {
            return;
        }

        // A list of the same size that contains every current anchor counts as unchanged. In that
        // case the typeface is not loaded again either.
        if (listData.size() == anchors.size() && listData.containsAll(anchors)) {
            return;
        }

        anchors.clear();
        anchors.addAll(listData);
        adapter.notifyDataSetChanged();

        if (typefaceLoader == null) {
            typefaceLoader = new NumberConfusionFontManager();
        }
        // The typeface is chosen by the first anchor's index. On success it is stored on every
        // entry of the list as it stands when the callback runs, and the adapter redraws. A
        // failure is only logged.
        typefaceLoader.loadTypefaceRx(anchors.get(0).index)
                .subscribe(new Action1<Typeface>() {
                    @Override
                    public void call(Typeface typeface) {
                        for (HomeStarAnchorData data : anchors) {
                            data.localTypeface = typeface;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        StepLog.logMessage("home_rec", "homeStarVh error:" + throwable.getMessage());
                    }
                });
    }

}
