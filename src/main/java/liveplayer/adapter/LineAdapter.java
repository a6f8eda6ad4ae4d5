/*
 * Shows one row per playback line, each holding a horizontal list of the same rate options, and
 * reports a tapped rate to a listener together with the current line and rate, both looked up by
 * name. Every row builds its own RateAdapter over the shared rateList. A row highlights
 * currentRate only when its line_real_name equals realLineName, and no row does in single-line
 * mode. Taps are reported only after setLineListener has given a listener; with none, they do
 * nothing.
 */
package liveplayer.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.LineBean;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;

import java.util.List;

import app.util.DensityUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import room.config.PlayerConfig;

public class LineAdapter extends BaseQuickAdapter<LineBean, BaseViewHolder>
{
    public String realLineName;
    public List<LiveRateBean> rateList;
    public LineSelectListener lineListener;
    public boolean singleLineMode;
    public PlayerConfig clickHelper;
    public String currentRate;

    public LineAdapter(List<LineBean> data, List<LiveRateBean> rateList, boolean singleLine, String currentRate, String realLineName)
    {
        super(R.layout.lp_item_multrate_line, data);
        this.rateList = rateList;
        this.singleLineMode = singleLine;
        clickHelper = new PlayerConfig();
        this.realLineName = realLineName;
        this.currentRate = currentRate;
    }

    public void setLineListener(LineSelectListener lineListener)
    {
        this.lineListener = lineListener;
    }

    @Override
    public void convert(BaseViewHolder helper, final LineBean item)
    {
        // Writes the row's layout position back into the bean, so item.line follows the row's
        // place in the list at each bind.
        item.line = helper.getLayoutPosition();
        // Example: with realLineName "B", the row for B is checked and every other row is not;
        // with singleLineMode true, no row is checked.
        boolean checked = !singleLineMode && TextUtils.equals(item.line_real_name, realLineName);
        TextView name = helper.getView(R.id.line_name_tv);
        RecyclerView rateList = helper.getView(R.id.rate_list);

        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rateList.setLayoutManager(llManager);

        // A new RateAdapter is made on each bind, so the checked state and currentRate are read
        // fresh from this adapter's fields every time.
        RateAdapter rateAdapter = new RateAdapter(checked, currentRate, this.rateList);
        rateList.setAdapter(rateAdapter);
        // A recycled row keeps its decorations, so this guard stops each rebind from adding
        // another 10dp right gap.
        if (rateList.getItemDecorationCount() == 0)
        rateList.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                outRect.set(0, 0, DensityUtils.dp2px(10.0F), 0);
            }
        });
        rateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (lineListener != null)
                {
                    // position indexes the same shared list that RateAdapter shows, so this is the
                    // tapped rate.
                    LiveRateBean rate = LineAdapter.this.rateList.get(position);
                    LiveRateBean rateTemp = null;
                    // Finds the current rate by value; rateTemp stays null if no entry matches
                    // currentRate.
                    for (LiveRateBean rateBean : LineAdapter.this.rateList)
                    {
                        if (TextUtils.equals(currentRate, rateBean.rate))
                        {
                            rateTemp = rateBean;
                            break;
                        }
                    }
                    // Takes the first line whose real name equals realLineName; lineTemp stays
                    // null if none matches.
                    LineBean lineTemp = null;
                    for (LineBean lineBean : LineAdapter.this.mData)
                    {
                        if (TextUtils.equals(realLineName, lineBean.line_real_name))
                        {
                            lineTemp = lineBean;
                            break;
                        }
                    }
                    // Passes the current line and rate first, then the tapped ones. The adapter
                    // does not change realLineName or currentRate itself, so the highlight stays
                    // where it was until those fields change and the rows rebind.
                    lineListener.onSelected(lineTemp, item, rateTemp, rate);
                }
            }
        });
        name.setText(item.line_name);
    }

    /**
     * Receives the line and rate in use when the tap happened, either of which may be null,
     * followed by the tapped line and rate.
     */
    public interface LineSelectListener
    {
        void onSelected(LineBean originLine, LineBean line, LiveRateBean originRate, LiveRateBean rate);
    }
}
