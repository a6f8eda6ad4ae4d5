/*
 * Binds a large-cover home row: anchor avatar and name, category, title, cover image, heat value,
 * follow button and follower count. The constructor registers the follow button, the whole module
 * and the category label so the list adapter handles their taps, and it tags the follow button
 * with "1".
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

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
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;

public class HomeBigPicVh extends BaseViewHolder {

    public HomeBigPicVh(View itemView) {
        super(itemView);
        getView(R.id.follow_layout).setTag("1");
        addOnClickListener(R.id.follow_layout);
        addOnClickListener(R.id.big_img_module_cl);
        addOnClickListener(R.id.cate_name_tv);
    }

    public void bind(HomeBigCoverData data) {
        setText(R.id.anchor_name_tv, data.nickname);

        // 头像
        DYImageView avatarIv = (DYImageView) getView(R.id.anchor_avatar_iv);
        DYImageLoader.getInstance().loadUrl(avatarIv.getContext(), avatarIv, data.avatar);

        // 分类
        setText(R.id.cate_name_tv, data.cate2Name);

        // 标题
        setText(R.id.home_title_tv, data.title);

        // 大图
        DYImageView bigImgIv = (DYImageView) getView(R.id.big_img_iv);
        DYImageLoader.getInstance().loadUrl(bigImgIv.getContext(), bigImgIv, data.pic);

        // 热度值
        setText(R.id.hot_tv, data.hn);

        // 关注按钮背景
        View followLayout = getView(R.id.follow_layout);
        // The background follows the locally stored follow state: gray when followed, orange when
        // not.
        followLayout.setBackgroundResource(data.localIsFollowed ? R.drawable.m_list_bg_gray_corner
                : R.drawable.m_list_bg_orange_corner);

        // 显示关注人数
        TextView followCountTv = getView(R.id.follow_count_tv);
        // With no index value, or with no typeface or formatted follower string, the row shows the
        // no-follow text in place of a count.
        if (TextUtils.isEmpty(data.index)) {
            followCountTv.setText(R.string.m_list_no_follow);
        } else {
            String followCountStr = data.localFollowerStr;
            if (data.localTypeFace == null || TextUtils.isEmpty(followCountStr)) {
                followCountTv.setText(R.string.m_list_no_follow);
            } else {
                // 末尾的“万”“亿”不应用混淆字体
                int end = followCountStr.length();
                // If either unit string appears anywhere in the count, the span end drops by one.
                // For example, a 4-character string containing a unit gets end 3, so the custom
                // typeface covers only its first three characters.
                if (followCountStr.lastIndexOf(DYResUtils.getString2(R.string.m_list_ten_thousand)) != -1
                        || followCountStr.lastIndexOf(DYResUtils.getString2(R.string.m_list_hundred_million)) != -1) {
                    end--;
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(followCountStr);
                // Because the flag is EXCLUSIVE_INCLUSIVE, any text later inserted at the span's
                // end would also take the custom typeface.
                spannableStringBuilder.setSpan(new CustomTypefaceSpan("", data.localTypeFace), 0,
                        end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                followCountTv.setText(spannableStringBuilder);
            }
        }
    }
}
