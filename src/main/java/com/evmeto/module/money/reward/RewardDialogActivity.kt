/*
 * Hosts RewardDialog in its own activity so it can be opened with only the application context.
 * start puts the bean into the intent, onCreate passes it to the dialog, and closing the dialog
 * finishes the activity.
 */
package com.evmeto.module.money.reward

import android.content.Intent
import android.os.Bundle

import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.module.base.SoraActivity
import com.evmeto.module.money.model.InviteCashBean

class RewardDialogActivity : SoraActivity() {
    companion object {
        const val DATA_KEY = "data"

        fun start(inviteCashBean: InviteCashBean) {
            val app = DYEnvConfig.application
            val intent = Intent(app, RewardDialogActivity::class.java)
            intent.putExtra(DATA_KEY, inviteCashBean)
            // Starting an activity from the application context needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            app.startActivity(intent)
        }
    }

    lateinit var rewardDialog: RewardDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rewardDialog = RewardDialog.newInstance(intent.getSerializableExtra(DATA_KEY) as InviteCashBean)
        rewardDialog.setListener {
            finish()
        }
        rewardDialog.show(fragmentManager, javaClass::class.java.simpleName)
    }
}
