/*
 * Serializable model of one task entry, holding display fields, the gold reward and a completion
 * flag.
 */
package com.evmeto.module.money.model

import androidx.annotation.Keep

import java.io.Serializable

class TasksItemBean : Serializable {

    var viewType: Int = 11112

    var position = 0//自定义的位置信息

    var taskType: String = "0"//任务类型。 0：默认状态（用户处于未完成，未成功的状态）  1：请求领取（用户完成条件，点击领取）

    var gold: String = ""//任务完成之后奖励鱼币数量

    var content: String = ""//任务完成条件

    var icon: String = ""//任务icon

    var title: String = ""//任务标题

    private var isOver: String = "0"//任务状态 0 未完成  1已完成

    /**
     * isOver is private, so the Keep annotation stops code shrinking from removing or renaming its
     * explicit getter and setter.
     */
    @Keep
    fun getIsOver(): String = isOver

    @Keep
    fun setIsOver(isOver: String) {
        this.isOver = isOver
    }

}
