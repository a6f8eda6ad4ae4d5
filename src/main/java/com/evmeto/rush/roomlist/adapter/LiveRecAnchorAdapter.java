/*
 * Binds recommended-anchor items into a quick-adapter list. Each row shows the anchor's nickname
 * and picture, and a tap opens the room and reports a click event tagged with the A/B test version
 * passed in at construction. The item's live flag decides whether true or false is passed for the
 * live tag and border views.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.RecAnchorBean;
import com.evmeto.sdk.abtest.ABTestBean;
import com.evmeto.sdk.abtest.ABTestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRecAnchorAdapter extends BaseQuickAdapter<RecAnchorBean, BaseViewHolder> {

    private ABTestBean abTestBean;
    public LiveRecAnchorAdapter(int layoutResId, @Nullable List<RecAnchorBean> data, ABTestBean bean) {
        super(layoutResId, data);
        abTestBean = bean;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecAnchorBean item) {
        helper.setText(R.id.item_text, item.nickname);
        DYImageView imageView = helper.getView(R.id.item_image);
        DYImageLoader.getInstance().loadImage(imageView.getContext(), imageView, item.pic);
        helper.getView(R.id.item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomJumpHelper.jumpRoom(v.getContext(), item);
                // The report needs the adapter's current data list to work out the position, so it
                // is skipped when that list is null, while the room jump above still happens.
                if(LiveRecAnchorAdapter.this.mData != null) {
                    Map<String, String> paras = new HashMap<>();
                    // The position is 1-based, taken from the item's index in the current data
                    // list. For example, the third item (index 2) reports "3". indexOf compares
                    // with equals, so an item no longer in the list reports "0", and equal
                    // duplicates report the first one's position.
                    paras.put("pos", String.valueOf(LiveRecAnchorAdapter.this.mData.indexOf(item) + 1));
                    paras.put("rid", item.roomId());
                    paras.put("tid",item.cate2Id);
                    paras.put("version", ABTestManager.getVersion(abTestBean));
                    PointManager.getInstance().report("click_recom_m_anchor|page_home", DYDotExtUtils.fromMap(paras));
                }
            }
        });
        // Only the exact string "1" counts as live, and null or any other value takes the else
        // branch.
        if("1".equals(item.isLive)) {
            helper.b(R.id.live_tag_iv,true);
            helper.b(R.id.border_view,true);
        } else {
            helper.b(R.id.live_tag_iv,false);
            helper.b(R.id.border_view,false);
        }
    }
}
