/*
 * Binds a small-cover home row: anchor avatar, up to three preview images, anchor name,
 * description, follow button and follower count. The constructor registers the follow button, each
 * preview image and the whole module for click handling by the adapter, and tags the follow button
 * with "4". The follower count is formatted the same way as in HomeBigPicVh.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.helper.CustomTypefaceSpan;
import com.evmeto.rush.roomlist.model.home.HomeSmallCoverData;

public class HomeSmallPicVh extends BaseViewHolder {

    public HomeSmallPicVh(View itemView) {
        super(itemView);
        getView(R.id.follow_layout).setTag("4");
        addOnClickListener(R.id.follow_layout);
        // 添加H5点击监听
        addOnClickListener(R.id.h5_left_iv);
        addOnClickListener(R.id.h5_center_iv);
        addOnClickListener(R.id.h5_right_iv);
        addOnClickListener(R.id.small_pic_module_cl);
    }

    public void bind(HomeSmallCoverData data) {
        DYImageLoader dyImageLoader = DYImageLoader.getInstance();
        // 头像
        DYImageView avatarIv = (DYImageView) getView(R.id.anchor_avatar_iv);
        // One context, taken from the avatar view, is reused for every image load in this bind.
        Context context = avatarIv.getContext();
        dyImageLoader.loadUrl(context, avatarIv, data.avatar);

        // H5
        if (data.pics != null) {
            if (data.pics.size() > 0) {
                DYImageView imageView = (DYImageView) getView(R.id.h5_left_iv);
                dyImageLoader.loadUrl(context, imageView, data.pics.get(0));
            }
            if (data.pics.size() > 1) {
                DYImageView imageView = (DYImageView) getView(R.id.h5_center_iv);
                dyImageLoader.loadUrl(context, imageView, data.pics.get(1));
            }
            if (data.pics.size() > 2) {
                DYImageView imageView = (DYImageView) getView(R.id.h5_right_iv);
                dyImageLoader.loadUrl(context, imageView, data.pics.get(2));
            }
        }

        // 主播名字
        setText(R.id.anchor_name_tv, data.nickname);

        // 描述
        setText(R.id.title_tv, data.desc);

        // 关注按钮背景
        View followLayout = getView(R.id.follow_layout);
        // This row reads isLocalFollowed to choose the gray (followed) or orange background.
        followLayout.setBackgroundResource(data.isLocalFollowed ? R.drawable.m_list_bg_gray_corner
                : R.drawable.m_list_bg_orange_corner);

        // 显示关注人数
        TextView followCountTv = getView(R.id.follow_count_tv);
        // An empty index, a missing typeface or an empty follower string each fall back to the
        // no-follow text.
        if (TextUtils.isEmpty(data.index)) {
            followCountTv.setText(R.string.m_list_no_follow);
        } else {
            String followCountStr = data.localFollowerStr;
            if (data.localTypeFace == null || TextUtils.isEmpty(followCountStr)) {
                followCountTv.setText(R.string.m_list_no_follow);
            } else {
                // 末尾的“万”“亿”不应用混淆字体
                int end = followCountStr.length();
                // When either unit string appears, the span end drops by one. For example, a
                // 3-character count containing a unit gets the custom typeface on its first two
                // characters only.
                if (followCountStr.lastIndexOf(DYResUtils.getString2(R.string.m_list_ten_thousand)) != -1
                        || followCountStr.lastIndexOf(DYResUtils.getString2(R.string.m_list_hundred_million)) != -1) {
                    end--;
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(followCountStr);
                // The span starts at 0, and with EXCLUSIVE_INCLUSIVE any text appended at the span
                // end later would also get the typeface.
                spannableStringBuilder.setSpan(new CustomTypefaceSpan("", data.localTypeFace), 0,
                        end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                followCountTv.setText(spannableStringBuilder);
            }
        }
    }
}
