/*
 * Decides whether a danmu entry may be reported and opens the matching report UI: a bottom dialog
 * in portrait, or a popup anchored to the right edge in landscape. Both UIs share submitListener,
 * which closes them and sends a DANMU report with the chosen reason mask and free text.
 * showActionMenu opens a lazily created ReportMenu whose callbacks either route back into report
 * or send a report directly with no reason. The dialog, popup and menu are kept in fields so they
 * can be reused or closed together by dismissAll.
 */
package danmu.report;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.logger.AppLog;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.liveplayer.danmu.report.LPLandDanmuReportView;
import com.evmeto.liveplayer.danmu.report.ReportAction;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.dot2.DotExt;

import dot.DotManager;

/**
 * Description : 举报控制器
 */

public class DanmuReportController {

    public PopupWindow popupWindow;
    public DanmuReportDialog dialog;

    public ReportMenu menu;

    public final Activity activity;

    public DanmuReportController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Closes whatever report UI is open before sending. The reason mask goes out as a decimal
     * string in "subt". When DYNetUtils.isNetworkAvailable() returns false, only a toast is shown and nothing is
     * sent.
     */
    public final DanmuReportDialog.OnSubmitListener submitListener = new DanmuReportDialog.OnSubmitListener() {
        @Override
        public void onSubmit(DanmuReportInfo info, int reason, String otherResult) {
            dismissAll();
            if (!DYNetUtils.isNetworkAvailable()) {
                ToastUtils.showShortToast("提交失败，请检查您的网络");
                return;
            }

            // The reason is the bit mask from ReportReasons, so spam plus other gives 1 | 32 = 33,
            // sent as "33".
            ReportRequest
                    .newBuilder(ReportAction.DANMU.protocolCode, info.userId, info.source, info.chatId)
                    .setSubType(String.valueOf(reason)).setOtherResult(otherResult).build().send();

            ToastUtils.showShortToast("感谢您的反馈，超管将尽快处理");
        }
    };

    /**
     * Only one landscape popup exists at a time: if one is already visible, the call does nothing
     * and the new info is ignored.
     */
    private void showLandscapePopup(DanmuReportInfo reportInfo) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        LPLandDanmuReportView view = (LPLandDanmuReportView) View.inflate(activity, R.layout.report_danmu_layout_land, null);
        view.setReportData(reportInfo, submitListener);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Outside touch, focus and a non-null background are set together so a tap outside can
        // close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setInputMethodMode(32);
        popupWindow.setAnimationStyle(R.style.popup_right_in_out);
        // Anchored to the right edge of the decor view; the height fills the window and the width
        // follows the inflated layout.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    /**
     * The dialog is reused across reports until dismissAll clears it. bindReport runs before show
     * so info and listener are already stored when the first show triggers onCreate.
     */
    private void showDialog(DanmuReportInfo info) {
        if (dialog == null) {
            dialog = new DanmuReportDialog(getActivity());
        }

        dialog.bindReport(info, submitListener);
        dialog.show();
    }

    public void report(DanmuReportInfo info) {
        boolean canReport = canReport(info);
        if (!canReport) {
            return;
        }

        // Orientation is read at call time, so the same info can end up in either UI.
        if (ScreenUtils.isPortrait()) {
            showDialog(info);
        } else {
            showLandscapePopup(info);
        }

        // The tracking event fires after every passed canReport, even when the landscape branch
        // returned early because a popup was already showing.
        DotExt dot = DotExt.obtain();
        dot.r = info.source;
        DotManager.getInstance().trackEvent("100700103001.3.1", dot);
    }

    /**
     * Checks run in order: null info shows a toast, a target id equal to the signed-in user's id
     * shows a toast, and a super admin target is only logged, with no message to the user. Any
     * other info passes.
     */
    public boolean canReport(DanmuReportInfo reportInfo) {
        if (reportInfo == null) {
            ToastUtils.showShortToast(getActivity().getString(R.string.danmu_report_no_userinfo));
            return false;
        }

        IModuleUserProvider loginProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (loginProvider != null && TextUtils.equals(loginProvider.getUserInfo().userId, reportInfo.userId)) {
            ToastUtils.showShortToast(getActivity().getString(R.string.danmu_report_yourself));
            return false;
        }

        if (reportInfo.superAdmin) {
            AppLog.logInfoDefault("暂时无法举报超管弹幕");
            return false;
        }

        return true;
    }

    /**
     * A field is nulled only if its UI was showing; a dialog that is not showing is kept and
     * reused by showDialog.
     */
    public void dismissAll() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void showActionMenu(DanmuReportInfo reportInfo, ReportAction[] actions) {
        // The menu and its listener are created once; later calls reuse them and only pass new
        // info and actions to show.
        if (menu == null) {
            menu = new ReportMenu(getActivity(), new ReportMenu.ReportMenuListener() {
                @Override
                public void onDanmuReport(DanmuReportInfo reportInfo) {
                    report(reportInfo);
                }

                @Override
                public void onReportSubmit(ReportAction action, DanmuReportInfo reportInfo) {
                    // Unlike submitListener, this path sends only the chosen action's protocol
                    // code, with no sub type or free text.
                    if (!DYNetUtils.isNetworkAvailable()) {
                        ToastUtils.showShortToast("网络异常");
                        return;
                    }

                    ReportRequest
                            .newBuilder(action.protocolCode, reportInfo.userId, reportInfo.source, reportInfo.chatId)
                            .build().send();

                    ToastUtils.showShortToast("举报成功");
                }
            });
        }
        menu.show(reportInfo, actions);
    }

    public Activity getActivity() {
        return activity;
    }
}
