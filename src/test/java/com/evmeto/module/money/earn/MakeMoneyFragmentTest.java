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
import org.robolectric.shadows.ShadowToast;

import localserver.UserRoutes;
import user.UserEnv;

/** The earn page checks a logged-in user in on opening, shows the day's reward and lists the tasks. */
@RunWith(RobolectricTestRunner.class)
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
        UserEnv.waitFor(() -> fish.signedToday && tasks.getAdapter().getItemCount() > 0
                && ShadowToast.getLatestToast() != null);

        assertEquals(UserRoutes.SIGN_REWARD + 1200, fish.yuwan);
        // the check-in result: the day's reward from the sign rule
        assertEquals("+50", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_gold_num)).getText().toString());
        // day header, the check-in task and the invite share (the closed task type is left out), the closing tip
        assertEquals(4, tasks.getAdapter().getItemCount());
        assertEquals("每日签到", rowTitle(tasks, 1));
        // the novice section: its heading above its invite row, as the daily one
        RecyclerView novice = page.requireView().findViewById(R.id.recycleView);
        assertEquals("新手任务", rowTitle(novice, 0));
        assertEquals("邀请好友", rowTitle(novice, 1));
        assertTrue(((TextView) page.requireView().findViewById(R.id.today_gold_tv)).getText().toString().contains("金币"));
    }

    /** The title the list's row at that position shows: a heading row's own text, a task row's name. */
    private static String rowTitle(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        TextView name = row.itemView.findViewById(R.id.task_name_tv);
        return (name != null ? name : (TextView) row.itemView).getText().toString();
    }
}
