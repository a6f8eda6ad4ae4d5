/*
 * Draws one line's rate chips. A chip is drawn checked only when the adapter-wide selected flag is
 * true and its rate equals selectedRate. A checked chip gets colour fc_09, bold text and a dot
 * drawable under the text, and every other chip gets fc_08 and normal text.
 */
package com.evmeto.liveplayer.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;

import java.util.List;

/**
 * This class is for 码率列表
 */
public class LPRateAdapter extends BaseQuickAdapter<LiveRateBean, BaseViewHolder> {

    private boolean selected;
    private String selectedRate;

    public LPRateAdapter(boolean selected, String selectedRate, List<LiveRateBean> data) {
        super(R.layout.lp_item_rate, data);
        this.selected = selected;
        this.selectedRate = selectedRate;
    }

    /**
     * Redraws every chip only when the flag actually changes, so repeated calls with the same
     * value cost nothing.
     */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void a(BaseViewHolder helper, LiveRateBean item) {
        TextView rate = helper.e(R.id.rate_name);
        ImageView ticket = helper.e(R.id.ticket_icon);

        rate.setText(item.name);
        //根据是否是选中的码率，分别设置样式
        boolean check = TextUtils.equals(item.rate, selectedRate) && selected;
        int color = check ? ContextCompat.getColor(p, R.color.fc_09) :
                ContextCompat.getColor(p, R.color.fc_08);
        rate.setTextColor(color);
        if (check) {
            rate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            Drawable drawable = p.getResources().getDrawable(R.drawable.lp_dot_rate_selected);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rate.setCompoundDrawables(null, null, null, drawable);
        } else {
            rate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Clearing the style and drawable is needed because a recycled row may still carry the
            // checked look from an earlier bind.
            rate.setCompoundDrawables(null, null, null, null);
        }

        helper.b(R.id.rate_name);
    }
}
