package com.evmeto.module.money.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.money.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.UserRoutes;
import user.UserEnv;

/** The earn page checks a logged-in user in on opening and shows the day signed, the next reward and the tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserEnv.App.class)
public class MakeMoneyFragmentTest {

    private UserEnv env;

    @Before
    public void start() throws Exception {
        env = new UserEnv();
    }

    @After
    public void stop() {
        env.stop();
    }

    @Test
    public void opensWithTheDailyCheckInDoneAndListsTheTasks() throws Exception {
        env.loginAs("1001");
        UserRoutes.User fish = env.users.users.get("1001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(com.evmeto.rush.R.style.AppTheme);
        MakeMoneyFragment page = MakeMoneyFragment.create();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        RecyclerView tasks = page.requireView().findViewById(R.id.normalTaskRecyclerView);
        UserEnv.waitFor(() -> fish.signedToday && tasks.getAdapter().getItemCount() > 0 && calls("sign/status") == 1);
        Thread.sleep(300);
        // the check-in and the first status load race; the page shown again reloads the status
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        TextView nextReward = page.requireView().findViewById(R.id.tomorry_gold_amount_tv);
        UserEnv.waitFor(() -> calls("sign/status") == 2 && nextReward.getText().toString().startsWith("明日"));

        assertEquals(UserRoutes.SIGN_REWARD + 1200, fish.yuwan);
        assertEquals("明日签到可领50金币", nextReward.getText().toString());
        assertEquals("已签到", ((TextView) page.requireView().findViewById(R.id.signStateText)).getText().toString());
        // day header, the check-in task and the invite share (the closed task type is left out), the closing tip
        assertEquals(4, tasks.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = tasks.getAdapter().createViewHolder(tasks, tasks.getAdapter().getItemViewType(1));
        tasks.getAdapter().bindViewHolder(row, 1);
        assertEquals("每日签到", ((TextView) row.itemView.findViewById(R.id.task_name_tv)).getText().toString());
        assertEquals("已完成", ((TextView) row.itemView.findViewById(R.id.task_go_tv)).getText().toString());
        assertTrue(((TextView) page.requireView().findViewById(R.id.today_gold_tv)).getText().toString().contains("金币"));
    }

    private long calls(String path) {
        synchronized (env.users) {
            return env.users.calls.stream().filter(c -> c.contains(path)).count();
        }
    }
}
