package com.evmeto.module.money.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.money.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import localserver.UserRoutes;
import user.UserEnv;

/** The cash record screen lists the logged-in user's withdrawals from the server, or says there are none. */
@RunWith(RobolectricTestRunner.class)
public class CashRecordActivityTest {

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
    public void listsTheUsersWithdrawalsAndSaysWhenThereAreNone() throws Exception {
        env.loginAs("1001");
        CashRecordActivity empty = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        UserEnv.waitFor(() -> ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 0
                && containsText(empty.findViewById(R.id.statusView), "暂无提现记录"));

        UserRoutes.User fish = env.users.users.get("1001");
        Map<String, String> record = new LinkedHashMap<>();
        record.put("amount", "1250");
        record.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        record.put("status", "3");
        fish.cashRecords.add(record);
        CashRecordActivity screen = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        UserEnv.waitFor(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("已到账", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_title)).getText().toString().contains("12.5"));
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (!(view instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) if (containsText(group.getChildAt(i), text)) return true;
        return false;
    }
}
