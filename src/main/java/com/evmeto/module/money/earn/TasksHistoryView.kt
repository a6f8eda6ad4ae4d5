/*
 * A horizontal RecyclerView that turns a SignStatusBean into the day cells drawn by
 * TasksHistoryAdapter.
 */
package com.evmeto.module.money.earn

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import com.evmeto.module.money.model.SignStatusBean
import com.evmeto.module.money.model.SignTaskItemBean

class TasksHistoryView@JvmOverloads constructor(context : Context, attributeSet : AttributeSet? = null, defStyleAttr : Int = 0) : RecyclerView(context, attributeSet, defStyleAttr) {

    /**
     * Created in init, so it exists before any setData call.
     */
    lateinit var historyAdapter : TasksHistoryAdapter

    init {
        initViews()
    }

    private fun initViews(){
        layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        historyAdapter = TasksHistoryAdapter()
        adapter = historyAdapter
    }

    /**
     * Reads rule entries keyed "1" to "7" and skips empty ones without renumbering, so dayIndex
     * can have gaps. Days before periodDays count as signed, and the day at periodDays minus one
     * is marked last. With periodDays 3, days 1 to 3 are signed and day 3 is last. A null status
     * leaves every day unsigned.
     */
    fun setData(signStatusBean:SignStatusBean){
        var list:MutableList<SignTaskItemBean> = mutableListOf()
        for(i in 0..6){
            val name = signStatusBean.rule.get("${i + 1}")
            if(name.isNullOrEmpty()){
                continue
            }
            val status = signStatusBean.status
            val periodDays = status?.periodDays
            val signed = status != null && periodDays != null && i < periodDays.toInt()
            val lastDay = status != null&& periodDays != null && i == periodDays.toInt() - 1

            list.add(SignTaskItemBean(name,i + 1 ,signed,lastDay))
        }
        historyAdapter.setNewData(list)
    }

}
