/*
 * Binds SearchAuthorBean items into author rows with avatar, name, online and follower counts and
 * a live-status label. The label has three outcomes: an out-live badge, a live badge, or hidden.
 */
package com.evmeto.module.search.control.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import imageapi.ImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import app.util.ResourceUtils;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import java.util.List;

public class SearchAuthorAdapter extends BaseQuickAdapter<SearchAuthorBean, BaseViewHolder> {

    private List<SearchAuthorBean> authors;

    public SearchAuthorAdapter(List<SearchAuthorBean> data) {
        super(R.layout.search_author_item, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, SearchAuthorBean searchAuthorBean) {
        DYImageView authorAvatarImg = holder.getView(R.id.iv_search_author_avatar);
        TextView authorNameTv = holder.getView(R.id.tv_search_author_item_name);
        TextView olineCountTv = holder.getView(R.id.tv_search_author_item_online_count);
        TextView followCountTv = holder.getView(R.id.tv_search_author_item_follow_count);
        TextView livingStatusTv = holder.getView(R.id.tv_search_author_living);

        ImageLoader.getInstance().loadUrl(holder.itemView.getContext(), authorAvatarImg, searchAuthorBean.avatar);
        // noRed is shown when it is non-empty, and nickName is the fallback, including when noRed
        // is null.
        if (!TextUtils.isEmpty(searchAuthorBean.noRed)) {
            authorNameTv.setText(searchAuthorBean.noRed);
        } else {
            authorNameTv.setText(searchAuthorBean.nickName);
        }
        // Each count is inserted into a string resource template with String.format; online counts
        // go through formatLargeNum and follower counts through formatNum.
        olineCountTv.setText(String.format(ResourceUtils.getString(R.string.search_online_num), NumberUtils.formatLargeNum(searchAuthorBean.hn)));
        followCountTv.setText(String.format(ResourceUtils.getString(R.string.search_follow_num), NumberUtils.formatNum(searchAuthorBean.follow)));

        // The out-live check comes first, so an author with a numeric isOutLive other than
        // KEY_NOT_OUT_LIVE gets the out-live badge even when isLive is 1. A non-numeric isOutLive
        // falls through to the isLive test.
        if (NumberUtils.isNumber(searchAuthorBean.isOutLive) &&
                !TextUtils.equals(searchAuthorBean.isOutLive, SearchRoomBean.KEY_NOT_OUT_LIVE)) {
            livingStatusTv.setVisibility(View.VISIBLE);
            livingStatusTv.setText(R.string.search_out_live);
            //外出直播
            Drawable outLiveIcon = ResourceUtils.getDrawable(R.drawable.icon_out_live_author);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first; without this the icon would have no size.
            outLiveIcon.setBounds(0, 0, outLiveIcon.getMinimumWidth(),
                    outLiveIcon.getMinimumHeight());
            livingStatusTv.setCompoundDrawables(outLiveIcon, null, null,
                    null);
            //直播
        } else if (searchAuthorBean.isLive == 1){
            livingStatusTv.setVisibility(View.VISIBLE);
            livingStatusTv.setText(R.string.search_living);
            Drawable livingIcon = ResourceUtils.getDrawable(R.drawable.icon_live_orange);
            livingIcon.setBounds(0, 0, livingIcon.getMinimumWidth(),
                    livingIcon.getMinimumHeight());
            livingStatusTv.setCompoundDrawables(livingIcon, null, null,
                    null);
        } else {
            // Hidden explicitly because a recycled row may still show the label from a live
            // author.
            livingStatusTv.setVisibility(View.GONE);
        }
    }
}
