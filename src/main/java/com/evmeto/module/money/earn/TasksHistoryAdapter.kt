package com.evmeto.module.money.earn

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmeto.module.money.model.SignTaskItemBean
import com.evmeto.money.R

class TasksHistoryAdapter : BaseQuickAdapter<SignTaskItemBean, BaseViewHolder>(R.layout.module_money_sign_task_item) {
    override fun convert(helper: BaseViewHolder, item: SignTaskItemBean) {
        var countTv:TextView = helper.getView(R.id.goldCount) as TextView
        countTv.setText("${item.mount}金币")

        var stateImg: ImageView = helper.getView(R.id.stateImg) as ImageView
        val signTaskDayIndexTv:TextView = helper.getView(R.id.signTaskDayIndexTv) as TextView
        val signTaskLine: ImageView = helper.getView(R.id.signTaskLine) as ImageView
        signTaskDayIndexTv.setText("${item.dayIndex}天")

        // The first cell has no earlier day to connect to, so its line is hidden. The else branch
        // restores the line when a recycled view is reused further along.
        if (helper.adapterPosition == 0) {
            signTaskLine.visibility = View.GONE
        } else {
            signTaskLine.visibility = View.VISIBLE
        }

        // Text color, icon and line color are set in both branches because cell views are recycled
        // across days.
        if (item.signed) {
            stateImg.setBackground(mContext.resources.getDrawable(R.drawable.module_money_sign_status_today))
            if (item.lastDay) {
                countTv.setTextColor(Color.parseColor("#FFFF5D23"))
            } else {
                countTv.setTextColor(Color.parseColor("#FF3F3F3F"))
            }
            signTaskLine.setBackgroundColor(Color.parseColor("#FFFF6633"))
        } else {
            signTaskLine.setBackgroundColor(Color.parseColor("#FFFDDFD5"))
            countTv.setTextColor(Color.parseColor("#FF3F3F3F"))
            stateImg.setBackground(mContext.resources.getDrawable(R.drawable.module_money_sign_status_todo))
        }
    }
}
