/*
 * Fills an anchor recommendation card with nickname, description, avatar image and follower count.
 * The follower text is parsed to an int, formatted by NumberUtils, and drawn in the item's own
 * typeface. When the item has no typeface, the count is shown as a dash.
 */
package com.evmeto.rush.roomlist.adapter;

import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import com.evmeto.module.base.confusion.NumberConfusionManager;
import com.evmeto.module.base.view.span.TypefaceSpan;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeStarAnchorData;

import java.util.List;

public class CaseBLiveRecAnchorAdapter extends BaseQuickAdapter<HomeStarAnchorData, BaseViewHolder> {

    private NumberConfusionManager confusionManager = new NumberConfusionManager();

    public CaseBLiveRecAnchorAdapter(int layoutResId, @Nullable List<HomeStarAnchorData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeStarAnchorData item) {
        helper.setText(R.id.item_text, item.nickname);
        helper.setText(R.id.item_desc, item.desc);
        helper.b(R.id.living_flag_tv, item.isLiving());
        DYImageView imageView = helper.getView(R.id.item_image);
        DYImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, item.pic);
        TextView tvFollowNumber = helper.getView(R.id.tv_follow_number);
        // The followers string becomes an int here, so the 10000 threshold below is checked
        // against the parsed value, not the raw text.
        int originFollowNumber =  NumberUtils.parseInt(item.followers);
        String formatFollowNumber = NumberUtils.format(originFollowNumber);
        if (item.localTypeface != null) {
            // At 10000 or more the span covers characters 0 to length - 1. A formatted text of 5
            // characters gets the typeface on its first 4.
            if (originFollowNumber >= 10000) {
                // the last character is the unit suffix and keeps the default typeface
                SpannableStringBuilder ssb = new SpannableStringBuilder(formatFollowNumber);
                ssb.setSpan(new TypefaceSpan(item.localTypeface), 0, formatFollowNumber.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvFollowNumber.setText(ssb);
            } else {
                // Below 10000 the typeface is set on the whole TextView, because the formatted
                // number has no unit suffix to leave out.
                Typeface typeface = item.localTypeface;
                tvFollowNumber.setTypeface(typeface);
                tvFollowNumber.setText(formatFollowNumber);
            }
        } else {
            // Without localTypeface the count is never shown. The dash is written whatever the
            // follower value is.
            tvFollowNumber.setText("-");
        }

    }
}
