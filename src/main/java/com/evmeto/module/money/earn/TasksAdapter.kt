/*
 * Binds a mixed list of section titles and reward tasks. Each item's viewType picks the row kind.
 * Title rows get a plain TextView built in code and receive only the item title. Every other row
 * inflates the task layout and is filled by convert. convert parses the task type string into a
 * number, and that number decides the icon, the bonus unit, the button label and whether the
 * button shows at all. Button taps are routed to the adapter's child-click listener, so the host
 * handles the action.
 */
package com.evmeto.module.money.earn

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmeto.lib.base.DYEnvConfig
import imageapi.ImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import app.util.NumberUtils
import com.evmeto.module.money.model.TasksItemBean
import com.evmeto.module.money.model.isTaskOver
import com.evmeto.money.R

class TasksAdapter : BaseQuickAdapter<TasksItemBean, BaseViewHolder>(R.layout.module_money_task_item) {

    /**
     * Title rows skip super because super calls convert, which looks up task views that a bare
     * TextView does not have. The cast holds because onCreateViewHolder builds exactly a TextView
     * for this view type.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder.itemViewType != TYPE_TITLE) {
            super.onBindViewHolder(holder, position)
        } else {
            (holder.itemView as TextView).text = mData[position].title
        }
    }

    /**
     * The row kind comes from the data itself, so the list can place TYPE_TITLE entries anywhere
     * between tasks.
     */
    override fun getDefItemViewType(position: Int): Int = mData[position].viewType


    /**
     * Title views get 16dp padding on left, top and right and none at the bottom. Every other view
     * type falls through to the layout given in the constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == TYPE_TITLE) {
            val textView = TextView(parent.context)
            val padding  = DYDensityUtils.dpToPx(16f)

            textView.setPadding(padding, padding, padding, 0)
            textView.setTextColor(Color.parseColor("#DD000000"))
            textView.textSize = 15F

            return createBaseViewHolder(textView)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Visibility and the button's text, color and background are set in both branches, so a
     * recycled view does not keep an earlier task's state.
     */
    override fun convert(helper:BaseViewHolder,item: TasksItemBean){
        val taskIv: DYImageView = helper.getView(R.id.task_icon_img) as DYImageView
        val taskTitle: TextView = helper.getView(R.id.task_name_tv)  as TextView

        val taskBonus: TextView = helper.getView(R.id.task_bonus_tv) as TextView
        val taskDesc: TextView = helper.getView(R.id.task_desc_tv) as TextView
        val app: TextView? = helper.getView(R.id.task_go_tv) as TextView

        // Example: taskType "100" takes the invite path, showing "+" plus gold plus the yuan
        // string and the bundled invite icon. "0" hides the bonus and the button and shows the
        // tips icon.
        var typeNum = NumberUtils.parseInt(item.taskType)
        if(typeNum == TASK_TYPE_NONE){
            taskBonus.visibility = View.GONE
            app?.visibility = View.GONE
            taskIv.setImageDrawable(mContext.resources.getDrawable(R.drawable.module_money_task_tips))
        }else{
            taskBonus.visibility = View.VISIBLE
            app?.visibility = View.VISIBLE
            if(typeNum == TASK_TYPE_INVITE){
                taskBonus.setText("+${item.gold}" + DYEnvConfig.application.getString(R.string.module_money_yuan))
            }else{
                taskBonus.setText("+${item.gold}" + DYEnvConfig.application.getString(R.string.module_money_gold))
            }
            // A finished task gets the done label with its own color and background. An open task
            // gets the action label for its type.
            if(item.isTaskOver()){
                app?.setText(mContext.getString(R.string.module_money_task_done))
                app?.setTextColor(Color.parseColor("#777777"))
                app?.setBackground(mContext.resources.getDrawable(R.drawable.module_money_task_done_bg))
            }else{
                app?.setText(getActionText(mContext, typeNum))
                app?.setTextColor(Color.parseColor("#ff5d23"))
                app?.setBackground(mContext.resources.getDrawable(R.drawable.module_money_task_go_bg))
            }
            // Registering the button id lets the host's item-child click listener receive taps.
            // Only rows whose type is not NONE register it, and these are exactly the rows where
            // the button is visible.
            helper.addOnClickListener(R.id.task_go_tv)
            // Invite tasks use a bundled drawable. Every other type loads item.icon through
            // ImageLoader.
            if(typeNum == TASK_TYPE_INVITE){
                taskIv.setImageDrawable(mContext.resources.getDrawable(R.drawable.module_money_task_invite))
            } else{
                ImageLoader.getInstance().loadImage(mContext, taskIv, item.icon)
            }
        }
        taskTitle.setText(item.title)
        taskDesc.setText(item.content)
    }


    /**
     * Maps a task type to its button label. Types 105 and 106 share the share label, and any type
     * not listed yields an empty string.
     */
    private fun getActionText(context: Context, type: Int): String {
        var action = ""
        when(type){
            TASK_TYPE_INVITE -> {
                action = context.getString(R.string.module_money_go_to_invite)
            }
            TASK_TYPE_SIGN -> {
                action = context.getString(R.string.module_money_go_to_sign)
            }
            TASK_TYPE_WATCH -> {
                action = context.getString(R.string.module_money_go_to_watch)
            }
            TASK_TYPE_FOLLOW -> {
                action = context.getString(R.string.module_money_go_follow)
            }
            TASK_TYPE_DO -> {
                action = context.getString(R.string.module_money_go_to_do)
            }
            TASK_TYPE_SHARE -> {
                action = context.getString(R.string.module_money_go_to_share)
            }
            TASK_TYPE_SHARE_EXTRA -> {
                action = context.getString(R.string.module_money_go_to_share)
            }
        }
        return action
    }




    /**
     * TYPE_TITLE and TYPE_CONTENT are compared against each item's viewType. The TASK_TYPE values
     * are compared against the parsed taskType.
     */
    companion object {
        const val TYPE_TITLE = 0x2b67

        const val TYPE_CONTENT = 0x2b68

        const val TASK_TYPE_NONE = 0


        const val TASK_TYPE_INVITE = 100


        const val TASK_TYPE_SIGN = 101

        const val TASK_TYPE_WATCH = 102

        const val TASK_TYPE_FOLLOW = 103

        const val TASK_TYPE_DO = 104

        const val TASK_TYPE_SHARE = 105

        const val TASK_TYPE_SHARE_EXTRA = 106
    }


}
