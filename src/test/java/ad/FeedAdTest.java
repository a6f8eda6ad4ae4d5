package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.rush.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.function.BooleanSupplier;

import app.category.CategoryFragment;
import app.context.AppConfig;
import appinit.AdSdkInitializer;
import localserver.DataSet;
import user.UserEnv;

/**
 * Feed and banner ads: a column page of the live tab asks the ad server for its two feed slots with the rooms, shows
 * the first ad after the fifth room and reports a click on it; the earn page's banner shows the server's picture ad
 * and a tap opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    private UserEnv env;

    @After
    public void stop() {
        env.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theColumnShowsTheServersAdAfterTheFifthRoomAndReportsItsClick() throws Exception {
        env = new UserEnv();
        Constructor<DataSet.Room> room = DataSet.Room.class.getDeclaredConstructor(String.class, String.class,
                String.class, String.class, int.class, boolean.class, boolean.class);
        room.setAccessible(true);
        for (int i = 0; i < 5; i++) { // the page mixes ads in only with more than five rooms
            env.server.data.rooms.add(room.newInstance("39" + i, "Strategy " + i, "2001", "101", 100, true, false));
        }
        new AdSdkInitializer().initialize(AppConfig.application);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        CategoryFragment page = CategoryFragment.newInstance("101", "Strategy");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        await(() -> page.adapter != null && page.adapter.getData().size() > 5);

        assertEquals(6, page.adapter.getData().get(5).getItemType());
        RecyclerView list = page.recyclerView;
        int position = 5 + page.adapter.getHeaderLayoutCount();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(position);
        assertEquals("Acoustic evening", ((TextView) card.itemView.findViewById(R.id.ad_master)).getText().toString());
        assertEquals("7013222,7013223", env.server.received("/japi/sign/app/getinfo").get(0).param("posid"));

        card.itemView.performClick();
        await(() -> !env.server.received("/lapi/sign/app/click").isEmpty());
        assertFalse(env.server.received("/lapi/sign/app/click").isEmpty());
    }

    @Test
    public void theEarnPageBannerShowsTheServersAdAndATapOpensItsPage() throws Exception {
        env = new UserEnv();
        env.loginAs("1001");
        new AdSdkInitializer().initialize(AppConfig.application);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        com.evmeto.module.money.earn.MakeMoneyFragment page = com.evmeto.module.money.earn.MakeMoneyFragment.create();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        android.view.View banner = page.requireView().findViewById(R.id.singleadView);
        await(() -> banner.getVisibility() == android.view.View.VISIBLE);

        assertEquals("2", env.server.received("/japi/sign/app/getinfo").get(0).param("posid"));
        banner.findViewById(R.id.ad_img).performClick();
        android.content.Intent opened = shadowOf(AppConfig.application).getNextStartedActivity();
        // the web page opens on the signed welcome URL that carries the ad's link
        assertEquals("com.evmeto.module.webview.H5WebActivity", opened.getComponent().getClassName());
        assertEquals(env.server.url() + "/h5/earn",
                android.net.Uri.parse(opened.getStringExtra("url")).getQueryParameter("id"));
    }
}
