/*
 * Fills one recommended-anchor row with the avatar, nickname, category name, follower count and a
 * selected or unselected icon. The follower text comes from R.string.text_follow_count. When
 * CustomFollowConfusionManager reports text, the leading part is drawn in its typeface through a
 * TypefaceSpan, and the count stays invisible until that typeface exists. The check icon reflects
 * CustomizeDataManager's selection at bind time.
 */
package com.evmeto.rush.customize.category;

import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import com.evmeto.module.base.view.span.TypefaceSpan;
import com.evmeto.rush.R;
import com.evmeto.rush.customize.CustomFollowConfusionManager;
import com.evmeto.rush.customize.CustomizeDataManager;
import com.evmeto.rush.customize.RecommendAnchorBean;

public class AnchorViewHolder extends RecyclerView.ViewHolder {

    private final DYImageView avatarView;
    private final TextView nickNameView;
    private final TextView cateNameView;
    private final TextView followCountView;
    private final ImageView checkStatusView;

    public AnchorViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatar);
        nickNameView = itemView.findViewById(R.id.nickName);
        cateNameView = itemView.findViewById(R.id.cateName);
        followCountView = itemView.findViewById(R.id.followCount);
        checkStatusView = itemView.findViewById(R.id.checkStatus);
    }

    public void bindAnchor(RecommendAnchorBean anchor, int position) {
        if (anchor == null) {
            return;
        }
        // AnchorListAdapter.onClick reads this tag to know which anchor was tapped.
        itemView.setTag(anchor);
        DYImageLoader.getInstance().loadUrl(avatarView.getContext(), avatarView, anchor.avatar);
        nickNameView.setText(anchor.nickName);
        cateNameView.setText(anchor.cateName);
        if (CustomFollowConfusionManager.getInstance().hasText()) {
            Typeface typeface = CustomFollowConfusionManager.getInstance().getTypeface();
            if (typeface != null) {
                String text = followCountView.getContext().getString(R.string.text_follow_count, String.valueOf(NumberUtils.formatNumber(anchor.followCount)));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                // The span starts at 0 and stops before the last two or three characters chosen by
                // getSuffixLength. For a 12-character text and followCount 20000 it covers indices
                // 0 to 8, leaving the last 3 in the default font.
                spannableStringBuilder.setSpan(new TypefaceSpan(typeface), 0, text.length()-getSuffixLength(anchor.followCount, text), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                followCountView.setText(spannableStringBuilder);
                followCountView.setVisibility(View.VISIBLE);
            }else{
                // While getTypeface returns null, INVISIBLE rather than GONE keeps the row's
                // layout. A rebind after onTypefaceChanged can make the count visible.
                followCountView.setVisibility(View.INVISIBLE);
            }
        }else{
            String text = followCountView.getContext().getString(R.string.text_follow_count, String.valueOf(NumberUtils.formatNumber(anchor.followCount)));
            followCountView.setText(text);
            followCountView.setVisibility(View.VISIBLE);
        }
        if (CustomizeDataManager.getInstance().containsAnchor(anchor)) {
            checkStatusView.setImageResource(R.drawable.icon_custom_category_select);
        } else {
            checkStatusView.setImageResource(R.drawable.icon_custom_category_unselect);
        }
    }
    /**
     * Counts above 10000 give 3, and anything else, including exactly 10000, gives 2. The text
     * argument is not read.
     */
    private int getSuffixLength(int followCount, String text){
        if(followCount > 10000){
            return 3;
        }else{
            return 2;
        }
    }
}
