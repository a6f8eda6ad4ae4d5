/*
 * Binds streamer ranking rows from fourth place on, each with a rank label, avatar, name,
 * category, live badge, contribution value, trend icon and follow button. The follow button is
 * registered as a child click target so the hosting screen handles the follow action, while this
 * adapter only renders the followed state.
 */
package com.evmeto.module.rank.adapter;

import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import imageapi.ImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.bean.MainRankBean;

import java.util.List;

/**
 * Desc: 播主榜 列表 adapter
 */
public class StreamerRankListAdapter extends BaseQuickAdapter<MainRankBean, BaseViewHolder> {

    public StreamerRankListAdapter(@Nullable List<MainRankBean> data) {
        super(R.layout.adapter_streamer_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainRankBean item) {
        TextView posView = helper.getView(R.id.tv_position);
        // The rank label is the adapter position plus 3; position 1 shows 4.
        posView.setText(String.valueOf(helper.getAdapterPosition() + 3));
        DYImageView avatarView = helper.getView(R.id.iv_avatar);
        if (!TextUtils.isEmpty(item.avatar)) {
            ImageLoader.getInstance().loadImageUrl(mContext, avatarView, item.avatar);
        }
        TextView nickView = helper.getView(R.id.tv_nickname);
        nickView.setText(item.name);
        TextView cateView = helper.getView(R.id.tv_cate_name);
        cateView.setText(item.sort);
        ImageView liveStatusView = helper.getView(R.id.iv_live);
        // The badge is GONE rather than INVISIBLE, so it gives up its space when the streamer is
        // not live.
        if (item.isLive()) {
            liveStatusView.setVisibility(View.VISIBLE);
        } else {
            liveStatusView.setVisibility(View.GONE);
        }
        TextView contributionView = helper.getView(R.id.tv_contribution_value);
        // diff is parsed as a double, unlike the long counts in the fan lists. The string resource
        // is passed through Html.fromHtml so that markup inside it is rendered.
        String contribution = NumberUtils.formatNumber(NumberUtils.parseDouble(item.diff), 1);
        contributionView.setText(Html.fromHtml(mContext.getString(R.string.rank_contribution_value, contribution)));
        ImageView trendView = helper.getView(R.id.iv_trend);
        if (item.isUptrend()) {
            trendView.setImageResource(R.drawable.rank_icon_uptrend);
        } else if (item.isDowntrend()) {
            trendView.setImageResource(R.drawable.rank_icon_downtrend);
        } else {
            trendView.setImageResource(R.drawable.rank_icon_trend_fair);
        }

        TextView followBtn = helper.getView(R.id.btn_follow);
        // Registering the child view lets the adapter's item-child-click listener receive taps on
        // the follow button.
        helper.addOnClickListener(R.id.btn_follow);
        // Only an exact match with STATUS_FOLLOWED shows the selected, followed state; any other
        // value, including null, shows the follow prompt.
        if (TextUtils.equals(item.followed, MainRankBean.STATUS_FOLLOWED)) {
            followBtn.setSelected(true);
            followBtn.setText(R.string.rank_followed);
        } else {
            followBtn.setSelected(false);
            followBtn.setText(R.string.rank_follow);
        }
    }

}
