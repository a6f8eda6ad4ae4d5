/*
 * Fills one anchor row from a RecommendAnchorBean: avatar, names, a formatted follow count, and a
 * selected or unselected icon chosen from RoomListDataManager's state. When FontManager reports a
 * room ID is set, the count is drawn in FontManager's typeface, except for the trailing suffix
 * characters. If that typeface is null, the count is hidden but keeps its space. Without a room ID
 * the count is shown as plain text.
 */
package app.category.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.R;
import com.evmeto.rush.customize.RecommendAnchorBean;

import app.util.NumberUtils;

import roomlist.FontManager;
import roomlist.RoomListDataManager;

import imageapi.ImageLoader;

public class RecommendAnchorViewHolder extends RecyclerView.ViewHolder {

    public final TextView cateName;
    public final TextView nickName;
    public final TextView followCount;
    public final DYImageView avatar;
    public final ImageView checkStatus;

    public RecommendAnchorViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        nickName = itemView.findViewById(R.id.nickName);
        cateName = itemView.findViewById(R.id.cateName);
        followCount = itemView.findViewById(R.id.followCount);
        checkStatus = itemView.findViewById(R.id.checkStatus);
    }

    public void bind(
            RecommendAnchorBean bean,
            int position) {
        if (bean == null) {
            return;
        }
        // The adapter's onClick reads this tag to find which anchor was tapped.
        itemView.setTag(bean);
        ImageLoader.getInstance().loadImage(avatar.getContext(), avatar, bean.avatar);
        nickName.setText(bean.nickName);
        cateName.setText(bean.cateName);
        if (FontManager.getInstance().isRoomIdSet()) {
            Typeface typeface = FontManager.getInstance().getTypeface();
            if (typeface != null) {
                String content =
                        followCount.getContext().getString(
                                R.string.text_follow_count,
                                String.valueOf(NumberUtils.formatCount(bean.followCount)));
                SpannableStringBuilder builder = new SpannableStringBuilder(content);

                final TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
                // The span runs from 0 to the text length minus suffixLength, so the last
                // characters keep the default font. For example, 12-character content with a count
                // of 5000 gets a span of 0..10.
                builder.setSpan(typefaceSpan, 0, content.length()
                        - suffixLength(bean.followCount, content), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                followCount.setText(builder);
                followCount.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the count's layout space while no typeface is
                // available.
                followCount.setVisibility(View.INVISIBLE);
            }
        } else {
            String content =
                    followCount.getContext().getString(
                            R.string.text_follow_count,
                            String.valueOf(NumberUtils.formatCount(bean.followCount)));

            followCount.setText(content);
            followCount.setVisibility(View.VISIBLE);
        }

        if (RoomListDataManager.getInstance().isAnchorSelected(bean)) {
            checkStatus.setImageResource(R.drawable.icon_custom_category_select);
        } else {
            checkStatus.setImageResource(R.drawable.icon_custom_category_unselect);
        }
    }

    /**
     * Counts above 10000 exclude 3 trailing characters and all others exclude 2. content is not
     * read, so only the raw count matters: 10000 gives 2 and 10001 gives 3.
     */
    private int suffixLength(int count, String content) {
        if (count > 10000) {
            return 3;
        } else {
            return 2;
        }
    }
}
