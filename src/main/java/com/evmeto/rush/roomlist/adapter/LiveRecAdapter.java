/*
 * Builds the home feed, where each MulLiveItem type gets its own view holder and layout.
 * onCreateDefViewHolder picks the holder from the view type, and convert casts both holder and
 * data to that type's classes before binding. The banner, second-category and big-data holders
 * receive one shared RecycledViewPool. Unknown types get an empty FrameLayout that is never bound.
 * removeNotification takes the first announcement item (type 100) out of the list.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeBannerVh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeBigDataRecVh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeBigPicVh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeH5Vh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeNotificationVh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeSecondCateVh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeSmallPicVh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeStarVh;
import com.evmeto.rush.roomlist.adapter.vh.home.HomeTopicVh;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.model.home.HomeBannerData;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;
import com.evmeto.rush.roomlist.model.home.HomeBigDataRec;
import com.evmeto.rush.roomlist.model.home.HomeH5Data;
import com.evmeto.rush.roomlist.model.home.HomeNotificationData;
import com.evmeto.rush.roomlist.model.home.HomeSecondCateData;
import com.evmeto.rush.roomlist.model.home.HomeSmallCoverData;
import com.evmeto.rush.roomlist.model.home.HomeStarDataList;
import com.evmeto.rush.roomlist.model.home.HomeTopicData;

import java.util.List;

public class LiveRecAdapter extends BaseMultiItemQuickAdapter<MulLiveItem, BaseViewHolder> {

    /**
     * One pool is created per adapter and passed into HomeSecondCateVh and HomeBigDataRecVh.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public LiveRecAdapter(List<MulLiveItem> data) {
        super(data);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 12 recycled views of view type 0 in the shared pool.
        recycledViewPool.setMaxRecycledViews(0, 12);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each case here must have a matching case in convert with the same type key, or the row
        // is created but never bound. For example, type 9 becomes a HomeSecondCateVh that receives
        // the shared pool.
        switch (String.valueOf(viewType)) {
            case "8":
                return new HomeBannerVh(inflater.inflate(R.layout.module_roomlist_home_banner, parent, false));
            case "1":
                return new HomeBigPicVh(inflater.inflate(R.layout.module_roomlist_home_big_pic, parent, false));
            case "4":
                return new HomeSmallPicVh(inflater.inflate(R.layout.module_roomlist_home_small_pic, parent, false));
            case "3":
                return new HomeH5Vh(inflater.inflate(R.layout.module_roomlist_home_h5_view, parent, false));
            case "9":
                return new HomeSecondCateVh(inflater.inflate(R.layout.module_roomlist_second_cate, parent, false), recycledViewPool);
            case "6":
                return new HomeStarVh(inflater.inflate(R.layout.module_list_live_rec_anchor, parent, false));
            case "100":
                return new HomeNotificationVh(inflater.inflate(R.layout.module_roomlist_view_announcement, parent, false));
            case "101":
                return new HomeBigDataRecVh(inflater.inflate(R.layout.module_roomlist_big_data_rec, parent, false), recycledViewPool);
            case "7":
                return new HomeTopicVh(inflater.inflate(R.layout.module_roomlist_topic, parent, false));
            default:
                // The fallback holder is an empty FrameLayout, and convert has no case for it, so
                // unknown types take up a row but show nothing.
                return new BaseViewHolder(new FrameLayout(parent.getContext()));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MulLiveItem item) {
        // The switch uses the holder's view type, so each cast matches the holder built earlier.
        // item.data must be that type's data class, or the cast throws.
        switch (helper.getItemViewType() + "") {
            case "8":
                ((HomeBannerVh) helper).bind((HomeBannerData) item.data);
                break;
            case "1":
                ((HomeBigPicVh) helper).bind((HomeBigCoverData) item.data);
                break;
            case "4":
                ((HomeSmallPicVh) helper).bind((HomeSmallCoverData) item.data);
                break;
            case "3":
                ((HomeH5Vh) helper).bind((HomeH5Data) item.data);
                break;
            case "9":
                ((HomeSecondCateVh) helper).bind((HomeSecondCateData) item.data);
                break;
            case "6":
                ((HomeStarVh) helper).bind((HomeStarDataList) item.data);
                break;
            case "100":
                ((HomeNotificationVh) helper).bind((HomeNotificationData) item.data);
                break;
            case "101":
                ((HomeBigDataRecVh) helper).bind((HomeBigDataRec) item.data);
                break;
            case "7":
                ((HomeTopicVh) helper).updateTopics((HomeTopicData) item.data);
            default:
        }
    }

    /**
     * 关闭小灰条
     */
    public void removeNotification() {
        // Returns right away when the list is null or empty.
        if (mData == null || mData.isEmpty()) return;
        for (int i = 0; i < mData.size(); i++) {
            // itemType is compared as a string against "100", the same key used for
            // HomeNotificationVh.
            if ("100".equals(String.valueOf(mData.get(i).itemType))) {
                mData.remove(i);
                // Adapter positions include header views, so the removed index is shifted by the
                // header count. With one header, data index 2 is adapter position 3.
                notifyItemRemoved(getHeaderLayoutCount() + i);
                // Stops after the first match, so only one announcement is removed per call, and
                // the loop never reads indexes shifted by the removal.
                break;
            }
        }
    }
}
