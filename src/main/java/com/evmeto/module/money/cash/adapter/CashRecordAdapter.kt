/*
 * Shows a list of withdrawal records in a RecyclerView. Each row gets a two-part title and amount
 * text styled by the record's status, plus the state and time strings the record bean supplies.
 * Callers fill the list with replaceRecords for a fresh load and appendRecords for further pages,
 * and both redraw every row. Rows are inflated from one layout with a selector background and
 * bound by position from the private records list.
 */
package com.evmeto.module.money.cash.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.NumberUtils
import com.evmeto.module.base.DYBaseApplication
import com.evmeto.module.money.cash.utils.WithdrawCashUtils
import com.evmeto.module.money.model.CashRecordItemBean
import com.evmeto.module.money.model.CashTextBean
import com.evmeto.money.R

/**
 * 提现记录Adapter
 */
class CashRecordAdapter : RecyclerView.Adapter<CashRecordAdapter.MyViewHolder>() {

    /**
     * Backing list owned by the adapter. Callers never hold it, so it only changes through
     * replaceRecords and appendRecords.
     */
    private val records = ArrayList<CashRecordItemBean>()

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = records[position]
        // The amount string is parsed to a Long, passed through NumberUtils.divideHundred and
        // shown at font size 14. The text depends only on the status, so an unknown status leaves
        // the title blank.
        holder.titleView.text = buildStatusText(
                bean.status,
                NumberUtils.divideHundred(NumberUtils.parseLong(bean.amount), 2, true),
                14
        )

        holder.stateView.text = bean.getCurrentStateText()
        holder.timeView.text = bean.getCurrentTimeText()
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The view is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches item views itself and rejects a child that already has a parent.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.module_cash_record_item, parent, false)
        //点击背景
        itemView.setBackgroundResource(R.drawable.selector_cash_record_item)
        return MyViewHolder(itemView)
    }

    /**
     * Clears before adding, so the list holds exactly the given page. An empty list empties the
     * screen.
     */
    fun replaceRecords(list: List<CashRecordItemBean>) {
        this.records.clear()
        this.records.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Adds to the end without checking for duplicates. notifyDataSetChanged rebinds every row, not
     * just the new ones.
     */
    fun appendRecords(list: List<CashRecordItemBean>) {
        this.records.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 构建状态文案
     *
     * @param amount 金额
     * @param fontSize 字体
     */
    private fun buildStatusText(status: String, amount: String, fontSize: Int): SpannableStringBuilder {

        // Uses the application's resources rather than the row's context, so this works without a
        // view at hand.
        val resources = DYBaseApplication.getInstance().resources

        val original = resources.getString(R.string.module_cash_account_title)

        // Statuses "1" and "3" give the same result: a dark title with an orange amount. Status
        // "5" gives both parts one shared color.
        return when(status) {
            "1" ->
                WithdrawCashUtils.buildText(
                        CashTextBean(original, Color.parseColor("#3F3F3F"), fontSize),
                        CashTextBean(amount , Color.parseColor("#FF5D23"), fontSize))
            "3" ->
                WithdrawCashUtils.buildText(
                        CashTextBean(original, Color.parseColor("#3F3F3F"), fontSize),
                        CashTextBean(amount , Color.parseColor("#FF5D23"), fontSize))
            "5" ->
                WithdrawCashUtils.buildText(
                        CashTextBean(original, Color.parseColor("#60000000"), fontSize),
                        CashTextBean(amount , Color.parseColor("#60000000"), fontSize))
            else ->
                SpannableStringBuilder()
        }
    }

    override fun getItemCount(): Int {
        return records.size
    }

    /**
     * The three TextViews are looked up once per holder and reused on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        var timeView: TextView = itemView.findViewById<View>(R.id.tv_time) as TextView
        var stateView: TextView = itemView.findViewById<View>(R.id.tv_state) as TextView
    }
}
