/*
 * Fills a large-cover live card with the anchor name, avatar, category, title, cover image, the hn
 * text and a follow button. The button's background and follower-count text come from the bound
 * data. Clicks on the follow button, the card body and the category label are registered as child
 * clicks, so they reach the adapter's child-click handling and are not handled here.
 */
package app.roomlist.home;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.helper.CustomTypefaceSpan;
import com.evmeto.rush.roomlist.model.home.HomeBigCoverData;

import app.util.ResourceUtils;

import imageapi.ImageLoader;

import com.chad.library.adapter.base.BaseViewHolder;

public class BigCoverHolder extends BaseViewHolder {

    public BigCoverHolder(View itemView) {
        super(itemView);

        // The follow view carries the tag "1", which reaches the child-click callback together
        // with the view.
        getView(R.id.follow_layout).setTag("1");
        addOnClickListener(R.id.follow_layout);
        addOnClickListener(R.id.big_img_module_cl);
        addOnClickListener(R.id.cate_name_tv);

    }

    public void bindBigCover(HomeBigCoverData data) {

        setText(R.id.anchor_name_tv, data.nickname);

        DYImageView avatar = (DYImageView) getView(R.id.anchor_avatar_iv);
        ImageLoader.getInstance().loadImage(avatar.getContext(), avatar, data.avatar);

        setText(R.id.cate_name_tv, data.cate2Name);

        setText(R.id.home_title_tv, data.title);

        DYImageView coverIv = (DYImageView) getView(R.id.big_img_iv);
        ImageLoader.getInstance().loadImage(coverIv.getContext(), coverIv, data.pic);

        setText(R.id.hot_tv, data.hn);

        //关注
        getView(R.id.follow_layout).setBackgroundResource(data.localIsFollowed ?
                R.drawable.m_list_bg_gray_corner : R.drawable.m_list_bg_orange_corner);

        TextView followCountTv = (TextView) getView(R.id.follow_count_tv);

        // An empty index shows the no-follow text. Otherwise the follower string is shown only
        // when a typeface is present, and falls back to the same text when it is not.
        if (TextUtils.isEmpty(data.index)) {
            followCountTv.setText(R.string.m_list_no_follow);
        } else {
            String followStr = data.localFollowerStr;
            if (data.localTypeFace != null && !TextUtils.isEmpty(followStr)) {
                // If either unit marker appears in the string, the span ends one short of the
                // length. A five-character string then gets the custom typeface on indices 0 to 3,
                // and its last character keeps the view's font.
                int typefaceEndIndex = (followStr.lastIndexOf(ResourceUtils.getString(R.string.m_list_ten_thousand)) != -1 ||
                        followStr.lastIndexOf(ResourceUtils.getString(R.string.m_list_hundred_million)) != -1) ? followStr.length() - 1 : followStr.length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(followStr);
                spannableStringBuilder.setSpan(new CustomTypefaceSpan("", data.localTypeFace), 0, typefaceEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                followCountTv.setText(spannableStringBuilder);
            } else {
                followCountTv.setText(R.string.m_list_no_follow);
            }
        }

    }


}
