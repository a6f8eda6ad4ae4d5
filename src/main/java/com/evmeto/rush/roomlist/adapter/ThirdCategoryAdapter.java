/*
 * Shows text titles, marking the one at the selected position and tagging each with its adapter
 * position for one shared click listener.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.module.base.util.TextClean;
import com.evmeto.rush.roomlist.R;

import java.util.List;

public class ThirdCategoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private View.OnClickListener itemClickListener;
    /**
     * Defaults to 0, so the first title shows as selected until another position is set.
     */
    private int selectedPosition;

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ThirdCategoryAdapter(@Nullable List<String> data) {
        super(R.layout.layout_third_title, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // All rows rebind, so the title that was selected before is cleared as well.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv = helper.getView(R.id.title_text);
        tv.setText(TextClean.htmlToText(item));
        tv.setSelected(helper.getAdapterPosition() == selectedPosition);
        // The tag is the Integer adapter position, which the click listener can read to learn
        // which title was tapped.
        tv.setTag(helper.getAdapterPosition());
        tv.setOnClickListener(itemClickListener);
    }
}
