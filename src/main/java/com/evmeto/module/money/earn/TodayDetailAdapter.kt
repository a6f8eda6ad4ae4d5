/*
 * Lists today's gold entries as numbered rows, each numbered by adapter position plus one, with
 * the amount colored by its sign.
 */
package com.evmeto.module.money.earn

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.util.NumberUtils
import com.evmeto.module.money.model.GoldDetailItemBean
import com.evmeto.money.R

class TodayDetailAdapter : BaseQuickAdapter<GoldDetailItemBean, BaseViewHolder>(R.layout.module_money_today_detail_item) {
    override fun convert(helper: BaseViewHolder, item: GoldDetailItemBean) {
        val descTv:TextView = helper.getView(R.id.descText)  as TextView
        descTv.setText("${helper.adapterPosition + 1}.${item.taskName}" )
        val amountTv:TextView = helper.getView(R.id.amountText)  as TextView
        amountTv.setText("${item.earn}金币")
        // Zero and positive earnings share one color and negative ones get another. For example,
        // "-20" parses to -20 and takes the negative color.
        if(NumberUtils.parseInt(item.earn) >= 0){
            amountTv.setTextColor(Color.parseColor("#FFFF5D23"))
        }else{
            amountTv.setTextColor(Color.parseColor("#FF57AA22"))
        }

    }
}
