package roomlist2;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.widget.LiveRecRoomItem;

import java.util.List;

/**
 * Room cards of the "picked for you" row. Each card carries its room as its tag, which the row's
 * click listener reads.
 */
public class RecRoomAdapter extends BaseQuickAdapter<LiveRecRoom, BaseViewHolder> {

    public RecRoomAdapter(int layoutResId, @Nullable List<LiveRecRoom> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRecRoom item) {
        LiveRecRoomItem liveRecRoomItem = (LiveRecRoomItem) helper.getView(R.id.live_room_view);
        liveRecRoomItem.setupView(item);
        liveRecRoomItem.setTag(item);
    }
}
