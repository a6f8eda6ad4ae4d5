/*
 * Shows today's gold details in a dialog. newInstance stores the GoldDetailBean in the fragment
 * arguments, onCreate reads it back, and onViewCreated wires up the list and the close button.
 * Because the bean lives in the arguments, it comes back when the system recreates the fragment.
 */
package com.evmeto.module.money.earn

import android.app.DialogFragment
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evmeto.module.money.model.GoldDetailBean
import com.evmeto.money.R

class TodayGoldDetailDialog : DialogFragment() {

    companion object {
        const val ARG_DATA = "data"
        /**
         * This is the only path that sets arguments. onCreate reads them unconditionally, so a
         * dialog built with the bare constructor has null arguments and fails there.
         */
        fun newInstance(data: GoldDetailBean): TodayGoldDetailDialog {
            val dialog = TodayGoldDetailDialog()
            val args = Bundle()
            args.putSerializable(ARG_DATA, data)
            dialog.arguments = args
            return dialog
        }
    }



    lateinit var goldDetailBean: GoldDetailBean;
    lateinit var adapter: TodayDetailAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goldDetailBean = arguments.getSerializable(ARG_DATA) as GoldDetailBean;
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_money_today_detail_dialog, container, false)
        return view
    }


    /**
     * The adapter must be assigned before bindDetailList runs, since that call pushes the bean's
     * list into it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(view.context)

        adapter = TodayDetailAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        bindDetailList()
        // The close view only dismisses the dialog and passes no result back.
        view.findViewById<TextView>(R.id.close)!!.setOnClickListener{ dismiss()}
    }

    private fun bindDetailList(){
        adapter.setNewData(goldDetailBean.list)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
