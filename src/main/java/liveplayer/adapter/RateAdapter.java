/*
 * Lists rate names for one line and marks the rate equal to currentRate in bold, in a different
 * color and with a dot below it, but only while selected is true. Each bind sets or clears all
 * three styles, so a recycled holder never keeps an old highlight. Taps on the name go out through
 * the item-child click listener that the owner sets.
 */
package liveplayer.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;

import java.util.List;

import com.chad.library.adapter.base.BaseViewHolder;
import androidx.core.content.ContextCompat;

public class RateAdapter extends BaseQuickAdapter<LiveRateBean, BaseViewHolder>
{

    public boolean selected;
    public String currentRate;

    public RateAdapter(boolean selected, String currentRate, List<LiveRateBean> data)
    {
        super(R.layout.lp_item_rate, data);
        this.selected = selected;
        this.currentRate = currentRate;
    }

    public void setChecked(boolean checked)
    {
        // Skips the full rebind when the state does not change; otherwise every row is redrawn,
        // because any of them may hold the current rate.
        if (selected == checked)
        {
            return;
        }
        this.selected = checked;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, LiveRateBean item)
    {
        TextView name = helper.getView(R.id.rate_name);
        ImageView ticketIcon = helper.getView(R.id.ticket_icon);
        name.setText(item.name);
        // Example: with currentRate "720" and selected false, the "720" row is still drawn plain.
        boolean isCurrent = TextUtils.equals(item.rate, currentRate) && selected;
        name.setTextColor(ContextCompat.getColor(mContext, isCurrent ? R.color.fc_09 : R.color.fc_08));
        if (isCurrent)
        {
            name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its own
            // size before it is placed under the text.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.lp_dot_rate_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawables(null, null, null, drawable);
        } else
        {
            name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            name.setCompoundDrawables(null, null, null, null);
        }

        // Makes rate_name a child click target, so the listener that LineAdapter sets receives
        // this row's adapter position.
        helper.addOnClickListener(R.id.rate_name);
    }
}
