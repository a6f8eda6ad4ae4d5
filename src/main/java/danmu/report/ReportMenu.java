/*
 * Shows an action sheet with one item per ReportAction and routes the chosen item. In portrait a
 * DANMU item hands the info to listener.onDanmuReport, which opens the full reason dialog. Every
 * other case asks for confirmation with a message built from the action and info, and calls
 * listener.onReportSubmit only on confirm. A new ActionSheet is built on each show and kept in
 * menu so item clicks can dismiss it.
 */
package danmu.report;

import android.app.Activity;

import app.util.ScreenUtils;

import com.evmeto.liveplayer.danmu.report.ReportAction;

import ui.actionsheet.ActionSheet;
import ui.actionsheet.ActionSheetListener;
import dialog.ConfirmDialog;

/**
 * Description : 举报菜单
 */

public class ReportMenu {

    public Activity activity;
    public ActionSheet menu;
    public ReportMenuListener listener;

    public ReportMenu(Activity activity, ReportMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(final DanmuReportInfo reportInfo, ReportAction[] actions) {
        menu = new ActionSheet(activity);

        // Each item gets its own listener holding its action and the info, so a click reports the
        // info given to this show call.
        for (ReportAction type : actions) {
            menu.addItem(type.text, new ReportMenuItemListener(type, reportInfo));
        }

        menu.show();
    }

    /**
     * For DANMU the message names the user and quotes the message, e.g. nickname "Ann" and content
     * "hi" give "是否举报\tAnn\t发送的弹幕：hi". A null action or info, or an action with no case here,
     * gives an empty message.
     */
    private String buildMessage(ReportAction actionType, DanmuReportInfo info) {
        if (actionType == null || info == null) {
            return "";
        }

        switch (actionType) {
            case DANMU:
                return "是否举报" + "\t" + info.nickname + "\t" + "发送的弹幕：" + info.content;
            case NICKNAME:
                return "是否举报" + "\t" + info.nickname + "\t" + "的昵称";
            case AVATAR:
                return "是否举报" + "\t" + info.nickname + "\t" + "的头像";
            default:
                return "";
        }
    }

    private void showConfirmDialog(String msg, ConfirmDialog.ConfirmDialogListener dialogListener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(msg);
        dialog.setNegativeText("取消");
        dialog.setPositiveText("确认举报");
        dialog.setListener(dialogListener);
        DanmuReportUtils.showSafely(dialog);
    }

    private class ReportMenuItemListener implements ActionSheetListener {
        private final ReportAction action;
        private final DanmuReportInfo info;

        public ReportMenuItemListener(ReportAction type, DanmuReportInfo info) {
            this.action = type;
            this.info = info;
        }

        @Override
        public void onClick() {
            // This branch returns without calling menu.dismiss, unlike the confirm branch below.
            if (action == ReportAction.DANMU && ScreenUtils.isPortrait()) {
                if (listener != null) {
                    listener.onDanmuReport(info);
                }
                return;
            }

            String msg = buildMessage(action, info);
            showConfirmDialog(msg, new ReportMenuConfirmListener());
            menu.dismiss();
        }

        private class ReportMenuConfirmListener implements ConfirmDialog.ConfirmDialogListener {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onReportSubmit(action, info);
                }
            }

            @Override
            public void onCancel() {

            }
        }
    }

    public interface ReportMenuListener {

        void onReportSubmit(ReportAction action, DanmuReportInfo reportInfo);

        void onDanmuReport(DanmuReportInfo reportInfo);
    }
}
