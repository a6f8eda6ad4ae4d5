/*
 * Lists playback lines, with each row holding a horizontal nested list of rate chips drawn by
 * LPRateAdapter over the shared rateList. Selection state lives in selectedLineName and
 * selectedRate and is only read here, never changed. When the rate adapter's
 * OnItemChildClickListener fires with a position, the listener receives the previously selected
 * line and rate, looked up by name and rate value, together with the bound row's line and the rate
 * at that position.
 */
package com.evmeto.liveplayer.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.model.bean.LineBean;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;

import java.util.List;

public class LPLineAdapter extends BaseQuickAdapter<LineBean, BaseViewHolder> {

    private PlayerConfig playerConfig;

    //码率
    private List<LiveRateBean> rateList;
    private String selectedRate;

    //线路
    private String selectedLineName;

    private boolean autoSelectDefault;
    private LineSelectedListener lineSelectedListener;


    public LPLineAdapter(List<LineBean> data, List<LiveRateBean> rateList, boolean autoSelectDefault, String selectedRate, String selectedLineName) {
        super(R.layout.lp_item_multrate_line, data);
        this.rateList = rateList;
        this.autoSelectDefault = autoSelectDefault;
        playerConfig = new PlayerConfig();
        this.selectedLineName = selectedLineName;
        this.selectedRate = selectedRate;
    }


    public void setLineSelectedListener(LineSelectedListener lineSelectedListener) {
        this.lineSelectedListener = lineSelectedListener;
    }

    @Override
    protected void a(BaseViewHolder helper, final LineBean item) {
        // Rewritten on every bind so the bean later handed to the listener carries its current row
        // position.
        item.line = helper.getAdapterPosition();

        // With autoSelectDefault true, no row shows a selected rate. Otherwise only the row whose
        // line_real_name equals selectedLineName does. TextUtils.equals also matches two nulls, so
        // a null name selects a row with a null line_real_name.
        boolean lineCheckEnable = !(autoSelectDefault) && TextUtils.equals(item.line_real_name, selectedLineName);

        TextView lineNameTv = helper.e(R.id.line_name_tv);
        RecyclerView rateRecyclerView = helper.e(R.id.rate_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(p);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rateRecyclerView.setLayoutManager(layoutManager);
        LPRateAdapter rateAdapter = new LPRateAdapter(lineCheckEnable, selectedRate, rateList);
        rateRecyclerView.setAdapter(rateAdapter);
        // Guarded by the count so a rebound, recycled row does not stack another 10dp right offset
        // after each chip.
        if (rateRecyclerView.getItemDecorationCount() == 0) rateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, DYDensityUtils.dpToPx(10.0F), 0);
            }
        });

        rateAdapter.a(new OnItemChildClickListener() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                if (lineSelectedListener != null) {

                    // position indexes rateList directly, which lines up because the rate adapter
                    // was built over the same list.
                    LiveRateBean newSelectedRate = rateList.get(position);

                    LiveRateBean oldSelectedRate = null;
                    // Takes the first rate whose value equals selectedRate; it stays null when
                    // none matches.
                    for (LiveRateBean rate : rateList) {
                        if (TextUtils.equals(selectedRate, rate.rate)) {
                            oldSelectedRate = rate;
                            break;
                        }
                    }
                    LineBean oldSelectedLine = null;
                    // Takes the first entry of s whose real name matches selectedLineName; it
                    // stays null when none does.
                    for (LineBean line : s) {
                        if (TextUtils.equals(selectedLineName, line.line_real_name)) {
                            oldSelectedLine = line;
                            break;
                        }
                    }
                    lineSelectedListener.onLineSelected(oldSelectedLine, item, oldSelectedRate, newSelectedRate);
                }
            }
        });

        lineNameTv.setText(item.line_name);

    }


    /**
     * oldLine and oldRate may be null when the stored name or rate matched nothing.
     */
    public interface LineSelectedListener {
        void onLineSelected(LineBean oldLine, LineBean newLine, LiveRateBean oldRate, LiveRateBean newRate);
    }
}
