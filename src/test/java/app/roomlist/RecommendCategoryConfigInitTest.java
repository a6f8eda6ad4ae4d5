package app.roomlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evmeto.rush.roomlist.model.SecondCategory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.ServerSetting;
import app.context.AppConfig;
import localserver.LocalServer;

/**
 * The user's home categories: saving them is what the live tab listens for, and the auto-fill pool
 * from the server tops them up without repeats.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendCategoryConfigInitTest {

    private LocalServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void savedCategoriesReachTheLiveTabAndAreToppedUpFromTheServer() throws Exception {
        server = user.UserEnv.startServer();
        RecommendCategoryConfigInit.instance = null;
        RecommendCategoryConfigInit config = RecommendCategoryConfigInit.getInstance();

        final List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> changed.add(key);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_custom_category", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(listener);
        SecondCategory music = new SecondCategory();
        music.cate2Id = "201";
        music.cate2Name = "Music";
        config.saveUserCategories(Collections.singletonList(music));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("custom_category_user"), changed);
        assertEquals("201", config.getCate2Ids(false));

        config.onReady();
        for (int i = 0; i < 100 && config.getCate2Ids(true).equals("201"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("201,101,102,202,301", config.getCate2Ids(true));
        assertEquals(1, server.received("/mgapi/live/speedapp/uvList").size());
    }
}
