package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.config.ServerSetting;
import localserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The start command (no test): starts the backend stand-in on a loopback port and points the app
 * at it through the server setting, boots the manifest's application under Robolectric, launches the
 * launcher activity twice and, each time, follows the started activities to the screen reached,
 * prints it with its visible texts (also to target/start.txt) and saves a PNG under target/. The first launch stops at the
 * privacy consent; agreeing there makes the second launch go on.
 * Run: mvn -B -ntp -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The APM's frame counter re-posts itself on every frame: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The platform creates the manifest's providers as the process starts; Robolectric leaves that to the caller.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        LocalServer server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        StringBuilder report = new StringBuilder("stand-in server: " + server.url() + "\n");
        for (int launch = 1; launch <= 2; launch++) {
            Activity screen = launch();
            // The window manager gives the screen reached its window focus (the home's deferred work waits for it).
            screen.onWindowFocusChanged(true);
            screen = follow(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            File png = new File("target/start-launch" + launch + ".png");
            savePng(root, png);
            report.append("launch ").append(launch).append(": ").append(screen.getClass().getName())
                    .append(root != screen.getWindow().getDecorView() ? " + " + dialog.getClass().getName() : "")
                    .append("\n  texts: ").append(texts).append("\n  png: ").append(png.getPath()).append('\n');
            View agree = dialog != null && dialog.isShowing() ? root.findViewById(com.evmeto.rush.R.id.agree) : null;
            if (agree == null) {
                break;
            }
            agree.performClick();
            follow(screen);
        }
        server.stop();
        System.out.print(report);
        Files.write(Paths.get("target/start.txt"), report.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return follow(start(main));
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows each activity the current one starts, until none is started. */
    private static Activity follow(Activity current) throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            current = start(next);
        }
        // The screen's own requests answer on other threads: let their replies and the frames after them run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return current;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void savePng(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
