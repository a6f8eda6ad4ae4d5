/*
 * Builds and shows a modal notice asking whether to keep playing over a mobile network. One
 * listener receives both button clicks and tells them apart by the button argument it is given.
 */
package com.evmeto.module.liveplayer.util.constant;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import com.evmeto.module.liveplayer.R;

public class DialogUtils {

    /**
     * 显示移动网络播放的对话框
     */
    public static void showMobileNetworkDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.lp_cm_notice);
        builder.setMessage(R.string.lp_cm_mobile_network_play);
        builder.setPositiveButton(R.string.lp_cm_continue, listener);
        builder.setNegativeButton(R.string.lp_cm_stop, listener);
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it, so the user has to answer through one of
        // the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
