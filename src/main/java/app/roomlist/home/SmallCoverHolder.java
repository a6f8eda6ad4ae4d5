/*
 * Fills a small-cover card with an avatar, up to three pictures, the nickname, the desc text and a
 * follow button whose background and follower-count text follow the bound data. The follow button,
 * each of the three pictures and the card body are registered as child clicks, so the adapter
 * receives the clicked view and can tell them apart by id. The follower-count text follows the
 * same rules as in BigCoverHolder.
 */
package app.roomlist.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.helper.CustomTypefaceSpan;
import com.evmeto.rush.roomlist.model.home.HomeSmallCoverData;

import app.util.ResourceUtils;

import imageapi.ImageLoader;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SmallCoverHolder extends BaseViewHolder {

    public SmallCoverHolder(View itemView) {
        super(itemView);

        // The follow view carries the tag "4", which reaches the child-click callback together
        // with the view.
        getView(R.id.follow_layout).setTag("4");
        addOnClickListener(R.id.follow_layout);

        addOnClickListener(R.id.h5_left_iv);
        addOnClickListener(R.id.h5_center_iv);
        addOnClickListener(R.id.h5_right_iv);
        addOnClickListener(R.id.small_pic_module_cl);
    }

    public void bindSmallCover(HomeSmallCoverData data) {

        //头像
        ImageLoader imageLoader = ImageLoader.getInstance();
        DYImageView avatarIv = (DYImageView) getView(R.id.anchor_avatar_iv);
        Context context = avatarIv.getContext();
        // One context, taken from the avatar view, is used for all four image loads.
        imageLoader.loadImage(context, avatarIv, data.avatar);

        //图片
        List<String> picsList = data.pics;
        // Only the first three pictures are used. A slot with no picture (all three for a null
        // list) is loaded with none, so a reused row shows none of the earlier card's pictures.
        DYImageView left = (DYImageView) getView(R.id.h5_left_iv);
        imageLoader.loadImage(context, left, picsList != null && picsList.size() > 0 ? picsList.get(0) : null);
        DYImageView center = (DYImageView) getView(R.id.h5_center_iv);
        imageLoader.loadImage(context, center, picsList != null && picsList.size() > 1 ? picsList.get(1) : null);
        DYImageView right = (DYImageView) getView(R.id.h5_right_iv);
        imageLoader.loadImage(context, right, picsList != null && picsList.size() > 2 ? picsList.get(2) : null);

        //昵称
        setText(R.id.anchor_name_tv, data.nickname);

        //title
        setText(R.id.title_tv, data.desc);
        //关注按钮
        getView(R.id.follow_layout).setBackgroundResource(data.isLocalFollowed ?
                R.drawable.m_list_bg_gray_corner : R.drawable.m_list_bg_orange_corner);
        TextView followCountTv = (TextView) getView(R.id.follow_count_tv);
        // An empty index shows the no-follow text. With an index, the follower string needs both a
        // non-empty value and a typeface; otherwise the same fallback text is shown.
        if (TextUtils.isEmpty(data.index)) {
            followCountTv.setText(R.string.m_list_no_follow);
        } else {
            String followStr = data.localFollowerStr;
            if (data.localTypeFace != null && !TextUtils.isEmpty(followStr)) {
                // If either unit marker appears anywhere in the string, the span ends at length −
                // 1. A six-character string then gets the typeface on indices 0 to 4, and its last
                // character keeps the view's font.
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
