package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.context.AppConfig;
import com.evmeto.rush.roomlist.activity.HistoryActivity;
import tv.douyu.lib.ui.R;
import com.evmeto.liveplayer.danmu.report.ReportAction;
import danmu.report.DanmuReportInfo;
import danmu.report.ReportMenu;

@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmWithCancelShowsBothButtonsAndCancelCallsBack() {
        CommonDialogFragment dialog = (CommonDialogFragment) DialogFactory.showConfirmWithCancel(
                activity.getFragmentManager(), "解绑", "确定解绑手机号?", "解绑", "再想想", new CancelListener() {
                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    @Override
                    public void onConfirm() {
                        calls.add("confirm");
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("确定解绑手机号?", ((TextView) root.findViewById(R.id.content_text)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cancel_button).getVisibility());

        root.findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), calls);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void progressShowsItsTextAndMessageDialogHasOneButton() {
        CommonDialogFragment progress = (CommonDialogFragment) DialogFactory.showProgress(activity.getFragmentManager(), "登录中...");
        CommonDialogFragment message = (CommonDialogFragment) DialogFactory.showConfirm(activity.getFragmentManager(),
                "提示", "网络不给力", () -> calls.add("ok"));
        shadowOf(Looper.getMainLooper()).idle();
        View progressRoot = progress.getDialog().getWindow().getDecorView();
        assertEquals("登录中...", ((TextView) progressRoot.findViewById(R.id.progress_textview)).getText().toString());

        View root = message.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.cancel_button).getVisibility());
        root.findViewById(R.id.confirm_button).performClick();
        assertEquals(List.of("ok"), calls);
    }

    @Test
    public void danmuReportMenuConfirmsANicknameReportThenSubmitsIt() {
        DanmuReportInfo info = new DanmuReportInfo();
        info.nickname = "小明";
        ReportMenu menu = new ReportMenu(activity, new ReportMenu.ReportMenuListener() {
            @Override
            public void onReportSubmit(ReportAction action, DanmuReportInfo reportInfo) {
                calls.add("submit " + action.name());
            }

            @Override
            public void onDanmuReport(DanmuReportInfo reportInfo) {
                calls.add("danmu dialog");
            }
        });
        ReportAction[] actions = {ReportAction.DANMU, ReportAction.NICKNAME};
        menu.show(info, actions);
        menu.menu.itemContainer.getChildAt(1).performClick();
        assertFalse(menu.menu.dialog.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否举报\t小明\t的昵称", ((TextView) confirm.findViewById(R.id.cm_dialog_content_tv)).getText().toString());
        assertTrue(calls.isEmpty());
        confirm.findViewById(R.id.cm_dialog_right_btn).performClick();
        assertFalse(confirm.isShowing());

        // In portrait a danmu report goes straight to the report dialog, with no confirm step.
        menu.show(info, actions);
        menu.menu.itemContainer.getChildAt(0).performClick();
        assertEquals(List.of("submit NICKNAME", "danmu dialog"), calls);
    }

    /** The history screen's status view: offline it shows the error, a retry once online shows the empty history. */
    @Test
    public void statusViewShowsTheErrorOfflineAndRetryLoads() {
        ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        app.ui.RushLauncher.startRush(AppConfig.application, new app.config.NetConfig());
        app.roomlist.HistoryDao.getInstance().clearHistory(); // an earlier test's rooms
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(history, app.ui.ActivityStackManager.getInstance().getTopActivity()); // the screen base stacks it
        View retry = history.findViewById(tv.douyu.module.base.R.id.retry_tv);
        assertTrue(retry.isShown());

        shadowOf(net).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(retry.isShown());
        TextView empty = history.findViewById(tv.douyu.module.base.R.id.empty_message);
        assertTrue(empty.isShown());
        assertEquals(history.getString(com.evmeto.rush.roomlist.R.string.m_roomlist_his_empty), empty.getText().toString());
    }

    /** Turned and made again, the history screen keeps one list, and its clear button works on that list. */
    @Test
    public void historyMadeAgainKeepsOneListForItsClearButton() {
        app.ui.RushLauncher.startRush(AppConfig.application, new app.config.NetConfig());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof roomlist4.LiveHistoryFragment).count());
        assertEquals(history.getSupportFragmentManager().findFragmentById(com.evmeto.rush.roomlist.R.id.container_layout), history.historyFragment);
    }
}
