/*
 * Binds the follow page rows in a RecyclerView, mapping each MulFollowRecItem type to a layout in
 * the constructor and filling the views in convert. Login and room rows only register child click
 * listeners, so their clicks go to the adapter's item-child listener, which FollowFragment sets,
 * and are not handled here. Tag rows set their own click handlers, which open a category and send
 * a tracking event. Followed and recommended rooms share one layout and differ only in which bean
 * is cast onto it. clearData empties the backing list for the fragment's empty and retry states.
 */
package com.evmeto.follow.pages.follow;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.follow.model.FollowTagsBean;
import com.evmeto.follow.model.MulFollowRecItem;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.list.widget.LiveRoomItemView;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BaseMultiItemQuickAdapter<MulFollowRecItem, BaseViewHolder> {

    public FollowAdapter(List<MulFollowRecItem> data) {
        super(data);
        // Each item type needs a layout registered here. TYPE_ROOM and TYPE_REC_ROOM share the
        // rec_room layout.
        addItemType(MulFollowRecItem.TYPE_LOGIN, R.layout.module_follow_item_follow_login);
        addItemType(MulFollowRecItem.TYPE_TITLE, R.layout.module_follow_item_room_title);
        addItemType(MulFollowRecItem.TYPE_REC_ROOM, R.layout.module_follow_item_rec_room);
        addItemType(MulFollowRecItem.TYPE_ROOM, R.layout.module_follow_item_rec_room);
        addItemType(MulFollowRecItem.TYPE_TAG, R.layout.module_follow_item_rec_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, MulFollowRecItem item) {
        // TYPE_TITLE has no case, so its layout is shown as inflated with nothing bound.
        switch (item.getItemType()) {
            case MulFollowRecItem.TYPE_LOGIN:
                // 登录和注册
                helper.addOnClickListener(R.id.login_tv);
                helper.addOnClickListener(R.id.register_tv);
                break;
            // The cast below requires every TYPE_ROOM item to carry a FollowRoomBean; any other
            // payload throws ClassCastException.
            case MulFollowRecItem.TYPE_ROOM:
                // 房间
                helper.addOnClickListener(R.id.live_room_view);
                ((LiveRoomItemView) helper.getView(R.id.live_room_view)).setupView((FollowRoomBean) item.data);
                break;
            // Likewise, every TYPE_REC_ROOM item must carry a FollowRecRoomBean.
            case MulFollowRecItem.TYPE_REC_ROOM:
                // 房间
                helper.addOnClickListener(R.id.live_room_view);
                ((LiveRoomItemView) helper.getView(R.id.live_room_view)).setupView((FollowRecRoomBean) item.data);
                break;
            case MulFollowRecItem.TYPE_TAG:
                // 分类
                bindTags(helper, (List<FollowTagsBean>) item.data);
                break;
        }
    }

    /**
     * Fills up to four fixed tag slots from data in list order, and tags past the fourth are
     * ignored. With two tags, slots 1 and 2 show and become clickable, while slots 3 and 4 go
     * INVISIBLE and keep their space; a null or empty list sets all four to GONE. Every branch
     * resets the click listener, because a recycled holder still carries the previous row's
     * handlers.
     */
    private void bindTags(BaseViewHolder helper, List<FollowTagsBean> data) {
        int[] tvArray = {R.id.tv_title_1, R.id.tv_title_2, R.id.tv_title_3, R.id.tv_title_4};
        final List<TextView> tvList = new ArrayList<>();
        for (int item : tvArray) {
            tvList.add((TextView) helper.getView(item));
        }
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < tvList.size(); i++) {
                if (data.size() > i) {
                    FollowTagsBean tag = data.get(i);
                    // Copied into a final local so the listener keeps this slot's index; it is
                    // reported 1-based, so the third slot sends p as 3.
                    final int index = i;
                    tvList.get(i).setText(tag.cate2Name);
                    tvList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IModuleListProvider listProvider = DYRouter.getInstance().navigation(IModuleListProvider.class);
                            if (null != listProvider) {
                                // The category opens as vertical only when isVertical is exactly
                                // the string "1"; null or any other value passes false.
                                listProvider.openCategory(v.getContext(), tag.cate2Name, tag.cate2Id, TextUtils.equals("1", tag.isVertical));
                            }
                            IModuleUserProvider iModuleUserProvider =
                                    DYRouter.getInstance().navigation(IModuleUserProvider.class);
                            String dotPoint;
                            // The event id is chosen by login state at click time, not at bind
                            // time.
                            if (null != iModuleUserProvider && iModuleUserProvider.isLogin()) {
                                dotPoint = "100700603001.1.1";
                            } else {
                                dotPoint = "100700602001.1.1";
                            }
                            DYPointManager.getInstance().track(dotPoint, DotExt.obtain()
                                    .putExt("p", String.valueOf(index + 1))
                                    .putExt("tid", tag.cate2Id));
                        }
                    });
                    tvList.get(i).setVisibility(View.VISIBLE);
                } else {
                    // 清除点击并隐藏多余的标签
                    tvList.get(i).setOnClickListener(null);
                    tvList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (TextView tv : tvList) {
                tv.setVisibility(View.GONE);
                tv.setOnClickListener(null);
            }
        }
    }

    /**
     * 清除全部数据
     */
    public void clearData() {
        // Returns when there is no list, and calls notifyDataSetChanged only if rows were actually
        // removed.
        if (mData == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
