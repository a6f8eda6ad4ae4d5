/*
 * Renders the home feed as a multi-type list. Each MultiTypeItem's type code chooses both the
 * holder class and layout in onCreateDefViewHolder and the matching bind call in convert, where
 * item.data is cast to the model that code expects. The two switches must stay in step. Codes 1,
 * 3, 4, 6, 7, 8, 9, 100 and 101 each map to one holder in both switches, and any other code gets
 * an empty FrameLayout that is never bound. One RecycledViewPool created by the adapter is passed
 * to the holders for codes 101 and 9. removeAdItem deletes the type-100 announcement item and
 * animates its removal.
 */
package roomlist2;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeBannerData;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;
import com.evmeto.rush.roomlist.model.home.HomeBigDataRec;
import com.evmeto.rush.roomlist.model.home.HomeH5Data;
import com.evmeto.rush.roomlist.model.home.HomeNotificationData;
import com.evmeto.rush.roomlist.model.home.HomeSecondCateData;
import com.evmeto.rush.roomlist.model.home.HomeSmallCoverData;
import com.evmeto.rush.roomlist.model.home.HomeStarDataList;
import com.evmeto.rush.roomlist.model.home.HomeTopicData;

import app.roomlist.home.AdBannerHolder;
import app.roomlist.home.BigCoverHolder;
import app.roomlist.home.BigDataRecHolder;
import app.roomlist.home.H5Holder;
import app.roomlist.home.NotificationHolder;
import app.roomlist.home.SecondCateHolder;
import app.roomlist.home.SmallCoverHolder;
import app.roomlist.home.StarAnchorHolder;
import app.roomlist.home.TopicHolder;
import category.model.MultiTypeItem;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

/**
 * Desc 首页数据适配
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<MultiTypeItem, BaseViewHolder> {

    /**
     * A single pool per adapter, shared by every type-101 and type-9 holder it creates.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;

    public HomeAdapter(List<MultiTypeItem> data) {
        super(data);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Raises the cap to 12 only for view type 0. Other view types keep the pool's default
        // limit.
        recycledViewPool.setMaxRecycledViews(0, 12);
    }

    /**
     * 移除类型为 100 的公告项
     */
    public void removeAdItem() {
        // Removes at most one item, the first whose type is 100, because the loop breaks after the
        // first removal.
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                if ("100".equals(String.valueOf(mData.get(i).itemType))) {
                    mData.remove(i);
                    // Adapter positions are shifted by the header count, so the notification must
                    // use the shifted index. Example: with one header and the announcement at list
                    // index 2, position 3 is notified.
                    notifyItemRemoved(getHeaderLayoutCount() + i);
                    break;
                }
            }
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;
        // Switching on the decimal string of viewType behaves the same as switching on the int
        // values.
        switch (String.valueOf(viewType)) {
            case "1":
                holder = new BigCoverHolder(inflater.inflate(R.layout.module_roomlist_home_big_pic, parent, false));
                break;
            case "3":
                holder = new H5Holder(inflater.inflate(R.layout.module_roomlist_home_h5_view, parent, false));
                break;
            case "4":
                holder = new SmallCoverHolder(inflater.inflate(R.layout.module_roomlist_home_small_pic, parent, false));
                break;
            case "101":
                // Holders for types 101 and 9 receive the shared pool so their views can be
                // recycled between them.
                holder = new BigDataRecHolder(inflater.inflate(R.layout.module_roomlist_big_data_rec, parent, false), recycledViewPool);
                break;
            case "100":
                holder = new NotificationHolder(inflater.inflate(R.layout.module_roomlist_view_announcement, parent, false));
                break;
            case "6":
                holder = new StarAnchorHolder(inflater.inflate(R.layout.module_list_live_rec_anchor, parent, false));
                break;
            case "7":
                holder = new TopicHolder(inflater.inflate(R.layout.module_roomlist_topic, parent, false));
                break;
            case "9":
                holder = new SecondCateHolder(inflater.inflate(R.layout.module_roomlist_second_cate, parent, false), recycledViewPool);
                break;
            case "8":
                holder = new AdBannerHolder(inflater.inflate(R.layout.module_roomlist_home_banner, parent, false));
                break;
            default:
                // An unknown type code gets a bare FrameLayout, so it shows as an empty view
                // instead of failing.
                holder = new BaseViewHolder(new FrameLayout(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void convert(BaseViewHolder holder, MultiTypeItem item) {
        // The holder's view type is the item's type code. Each case's cast relies on item.data
        // being that code's model, and a mismatch throws ClassCastException.
        int type = holder.getItemViewType();
        switch (String.valueOf(type)) {
            case "1":
                ((BigCoverHolder) holder).bindBigCover((HomeBigCoverData) item.data);
                break;
            case "3":
                ((H5Holder) holder).bindH5((HomeH5Data) item.data);
                break;
            case "4":
                ((SmallCoverHolder) holder).bindSmallCover((HomeSmallCoverData) item.data);
                break;
            case "101":
                ((BigDataRecHolder) holder).bindBigDataRec((HomeBigDataRec) item.data);
                break;
            case "100":
                ((NotificationHolder) holder).bindNotification((HomeNotificationData) item.data);
                break;
            case "6":
                ((StarAnchorHolder) holder).bindStars((HomeStarDataList) item.data);
                break;
            case "7":
                ((TopicHolder) holder).bindTopics((HomeTopicData) item.data);
                break;
            case "9":
                ((SecondCateHolder) holder).bindSecondCate((HomeSecondCateData) item.data);
                break;
            case "8":
                ((AdBannerHolder) holder).bind((HomeBannerData) item.data);
                break;
            // The placeholder holder for unknown codes has nothing to bind.
            default:
                break;
        }
    }

}
