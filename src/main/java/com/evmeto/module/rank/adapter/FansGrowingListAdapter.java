/*
 * Binds fan growth entries into rows showing a rank label, avatar, anchor name, category, weekly
 * growth, total fans and a trend icon. The fragment renders the top three separately and hands
 * only the entries from the fourth on to this adapter.
 */
package com.evmeto.module.rank.adapter;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import imageapi.ImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.bean.HostFansBean;

import java.util.List;

/**
 * Desc: 粉丝增长榜 列表 adapter
 */
public class FansGrowingListAdapter extends BaseQuickAdapter<HostFansBean, BaseViewHolder> {

    public FansGrowingListAdapter(@Nullable List<HostFansBean> data) {
        super(R.layout.adapter_fans_intimacy_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HostFansBean item) {
        TextView posView = helper.getView(R.id.tv_position);
        // The rank label is the holder's adapter position plus 3, so adapter position 1 is
        // labelled 4.
        posView.setText(String.valueOf(helper.getAdapterPosition() + 3));
        DYImageView avatarView = helper.getView(R.id.iv_avatar);
        // An empty avatar URL starts no image load.
        if (!TextUtils.isEmpty(item.avatar)) {
            ImageLoader.getInstance().loadImageUrl(mContext, avatarView, item.avatar);
        }
        TextView nickView = helper.getView(R.id.tv_nickname);
        nickView.setText(item.anickname);
        TextView cateView = helper.getView(R.id.tv_cate_name);
        cateView.setText(item.catagory);
        TextView intimacyView = helper.getView(R.id.tv_intimacy);
        // week_num and totlo_fans_num arrive as strings and are parsed to long before NumberUtils
        // formats them into the string resources.
        String weekNum = NumberUtils.formatNumber(NumberUtils.parseLong(item.week_num), 1);
        intimacyView.setText(mContext.getString(R.string.rank_weekly_growing, weekNum));

        TextView fansCountView = helper.getView(R.id.tv_fans_count);
        String fansCount = NumberUtils.formatNumber(NumberUtils.parseLong(item.totlo_fans_num), 1);
        fansCountView.setText(mContext.getString(R.string.rank_fans_count, fansCount));
        ImageView trendView = helper.getView(R.id.iv_trend);
        // Up trend takes precedence over down trend; an entry that is neither gets the flat icon.
        if (item.isUptrend()) {
            trendView.setImageResource(R.drawable.rank_icon_uptrend);
        } else if (item.isDowntrend()) {
            trendView.setImageResource(R.drawable.rank_icon_downtrend);
        } else {
            trendView.setImageResource(R.drawable.rank_icon_trend_fair);
        }
    }

}
