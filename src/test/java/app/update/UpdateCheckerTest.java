package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.rush.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import user.UserEnv;

/**
 * The update check: the stand-in's newer release is offered in the update dialog; "update" downloads its APK with
 * the progress notification, which ends as complete when the file matches the release's digest.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private UserEnv env;
    private FragmentActivity screen;
    private UpdateChecker checker;

    /** A newer release than this app's is on the server; the first check offers it. */
    @Before
    public void offerANewerRelease() throws Exception {
        env = new UserEnv();
        localserver.WebShareRoutes.latestVersionCode = app.util.AppInfoUtils.getVersionCode() + 1;
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        checker = new UpdateChecker(screen);
        checker.checkUpdate(screen, false);
        await(checker::isDialogShowing);
    }

    @After
    public void stop() {
        localserver.WebShareRoutes.latestVersionCode = 999999;
        env.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewerReleaseIsOfferedAndDownloaded() throws Exception {
        Dialog dialog = checker.updateDialog.getDialog();
        assertEquals("发现新版本9.9.9", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());

        dialog.findViewById(R.id.tvEnsure).performClick();
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> {
            Notification n = shadowOf(nm).getNotification(checker.NOTIFICATION_ID);
            return n != null && "示例应用下载完成".contentEquals(n.tickerText == null ? "" : n.tickerText);
        });
        assertEquals("示例应用下载完成", String.valueOf(shadowOf(nm).getNotification(checker.NOTIFICATION_ID).tickerText));
        // The package is this app's, so the installer is asked to install it.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedDownloadLetsTheNextCheckOfferTheReleaseAgain() throws Exception {
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);

        env.server.down = true; // the download breaks off
        checker.updateDialog.getDialog().findViewById(R.id.tvEnsure).performClick();
        await(() -> {
            Notification n = shadowOf(nm).getNotification(checker.NOTIFICATION_ID);
            return n != null && "示例应用下载失败".contentEquals(n.tickerText == null ? "" : n.tickerText);
        });
        assertEquals("示例应用下载失败", String.valueOf(shadowOf(nm).getNotification(checker.NOTIFICATION_ID).tickerText));

        env.server.down = false;
        checker.checkUpdate(screen, false); // the next check offers the release again
        await(checker::isDialogShowing);
        assertTrue(checker.isDialogShowing());
    }

    @Test
    public void afterTheScreenTurnsTheOfferedDialogsUpdateStillStartsTheDownload() throws Exception {
        ActivityController<FragmentActivity> turning = Robolectric.buildActivity(FragmentActivity.class).setup();
        UpdateChecker turningChecker = new UpdateChecker(turning.get());
        turningChecker.checkUpdate(turning.get(), false);
        await(turningChecker::isDialogShowing);

        turning.recreate(); // the system rebuilds the screen, and the dialog with it, on rotation
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialogFragment shown = (UpdateDialogFragment) turning.get().getSupportFragmentManager().findFragmentByTag("update");
        env.server.down = true; // the download breaks off, so the test ends with it
        shown.getDialog().findViewById(R.id.tvEnsure).performClick();
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("示例应用开始下载", String.valueOf(shadowOf(nm).getNotification(turningChecker.NOTIFICATION_ID).tickerText));
        await(() -> !turningChecker.downloading);
    }
}
