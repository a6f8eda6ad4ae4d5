/*
 * Binds a mixed list of TypedResult items to the follow page's row layouts, chosen by each item's
 * code: login prompt, section title, recommended room, followed room and a four-slot category tag
 * row. Codes 3 and 4 share one room layout and differ only in the bean cast from item.data. Login,
 * register and room taps are only registered as child clicks and are handled by the adapter's host
 * listener. Tag taps are handled here: they open the category list page and log a tracking event.
 */
package follow;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.follow.model.FollowTagsBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.list.widget.LiveRoomItemView;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.dot2.DotExt;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import dot.DotManager;
import result.TypedResult;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BaseMultiItemQuickAdapter<TypedResult, BaseViewHolder> {

    /**
     * Code 2 gets a layout but no binding in convert, so its content comes entirely from that
     * layout.
     */
    public FollowAdapter(List<TypedResult> data) {
        super(data);
        // 1: not logged in, 2: recommended room title, 3: recommended room, 4: followed room, 5: recommended tags
        addItemType(1, R.layout.module_follow_item_follow_login);
        addItemType(2, R.layout.module_follow_item_room_title);
        addItemType(3, R.layout.module_follow_item_rec_room);
        addItemType(4, R.layout.module_follow_item_rec_room);
        addItemType(5, R.layout.module_follow_item_rec_tag);
    }

    /**
     * Skips null or already empty data so no needless full redraw is triggered.
     */
    public void clearData() {
        if (mData == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, TypedResult item) {
        // item.data is cast according to the code, so each code must carry its matching bean type
        // or a ClassCastException follows.
        switch (item.getCode()) {
            // not logged in
            case 1:
                helper.addOnClickListener(R.id.login_tv)
                        .addOnClickListener(R.id.register_tv);
                break;
            // recommended tags
            case 5:
                bindTagList(helper, (List<FollowTagsBean>) item.data);
                break;
            // recommended room
            case 3:
                helper.addOnClickListener(R.id.live_room_view);
                LiveRoomItemView recRoomView = (LiveRoomItemView) helper.getView(R.id.live_room_view);
                recRoomView.setupView((FollowRecRoomBean) item.data);
                break;
            // followed room
            case 4:
                helper.addOnClickListener(R.id.live_room_view);
                LiveRoomItemView followRoomView= (LiveRoomItemView) helper.getView(R.id.live_room_view);
                followRoomView.setupView((FollowRoomBean) item.data);
                break;
        }
    }

    /**
     * Fills four fixed slots from the first four tags and ignores any more. Empty or null data
     * collapses all slots with GONE, while a short list makes only the unused slots INVISIBLE, so
     * two tags show slots 1 and 2 and keep the space of 3 and 4. Hidden slots drop their listener
     * so a recycled row keeps no handler from an earlier binding.
     */
    private void bindTagList(BaseViewHolder helper, List<FollowTagsBean> data) {
        int[] tagId = {R.id.tv_title_1, R.id.tv_title_2, R.id.tv_title_3, R.id.tv_title_4};
        List<TextView> tvTagList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tvTagList.add((TextView) helper.getView(tagId[i]));
        }

        if (data == null || data.isEmpty()) {
            for (TextView textView : tvTagList) {
                textView.setVisibility(View.GONE);
                textView.setOnClickListener(null);
            }
        } else {
            for (int i = 0; i < tvTagList.size(); i++) {
                if (data.size() > i) {
                    FollowTagsBean tag = data.get(i);
                    tvTagList.get(i).setText(tag.cate2Name);
                    // The final copy lets the handler report the 1-based slot, e.g. the third slot
                    // sends p = 3.
                    final int index= i;
                    tvTagList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IModuleListProvider provider = DYRouter.getInstance().navigation(IModuleListProvider.class);
                            if (provider != null) {
                                // Only an isVertical of exactly "1" passes true.
                                provider.openListPage(v.getContext(), tag.cate2Name, tag.cate2Id, TextUtils.equals("1", tag.isVertical));
                            }
                            IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                            // The event id depends on VIP status; a missing user provider counts
                            // as non-VIP.
                            DotManager.getInstance().trackEvent(userProvider != null &&userProvider.isVip() ?
                                    "100700603001.1.1" :
                                    "100700602001.1.1", DotExt.obtain()
                                    .putExt("p", String.valueOf(index + 1))
                                    .putExt("tid", tag.cate2Id));
                        }
                    });
                    tvTagList.get(i).setVisibility(View.VISIBLE);
                } else {
                    tvTagList.get(i).setOnClickListener(null);
                    tvTagList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
