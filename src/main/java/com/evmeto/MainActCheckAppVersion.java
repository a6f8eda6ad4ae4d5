/*
 * Limits the update prompt to once per calendar day unless the update is forced, storing the time
 * of the last prompt through SpHelper.
 */
package com.evmeto;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.utils.DYDateUtils;

import tv.douyu.misc.helper.SpHelper;

public class MainActCheckAppVersion extends CheckAppVersion {
    private static final String DIALOG_SHOW_TIME_KEY = "key_update_dialog_show_time";
    private SpHelper spHelper;

    public MainActCheckAppVersion(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected boolean canShowDialog() {
        if (isDialogShowing()) {
            return false;
        }
        if (forceUpdate) {
            return true;
        }

        if (spHelper == null) {
            spHelper = new SpHelper();
        }
        long now = System.currentTimeMillis();
        long lastTime = spHelper.getLong(DIALOG_SHOW_TIME_KEY, -1L);

        //每天首次打开app 显示检更新弹窗
        if (lastTime == -1) {
            return true;
        }

        boolean sameDay = DYDateUtils.isSameDay(now, lastTime);
        if (sameDay && null != listener) {
            listener.onNoUpdate();
        }

        return !sameDay;
    }

    @Override
    protected void recordDialogShown() {
        if (spHelper == null) {
            spHelper = new SpHelper();
        }
        spHelper.putLong(DIALOG_SHOW_TIME_KEY, System.currentTimeMillis());
    }
}
