/*
 * Shows the viewing-history fragment inside the base SoraActivity frame and uses the inherited
 * right-hand title button to clear that history. onCreate sets the layout, then attaches or reuses
 * the fragment and wires the button.
 */
package com.evmeto.rush.roomlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmeto.module.base.SoraActivity;
import com.evmeto.rush.roomlist.R;

import androidx.fragment.app.FragmentTransaction;

import roomlist4.LiveHistoryFragment;

/**
 * 观看历史页面
 */
public class HistoryActivity extends SoraActivity implements View.OnClickListener {

    public LiveHistoryFragment historyFragment;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_roomlist_activity_history);
        initHistoryFragment();
    }

    private void initHistoryFragment() {
        // Reuses a fragment already in the container, such as one restored after recreation, so a
        // second copy is not added.
        historyFragment = (LiveHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.container_layout);
        if (historyFragment == null) {
            historyFragment = new LiveHistoryFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container_layout,historyFragment);
            transaction.commit();
        }
        // rightButton comes from the base activity and is shown here with the clear label; its id
        // is checked in onClick.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.m_roomlist_his_clear);

        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 清空观看历史
        if (v.getId() == R.id.btn_right) {
            if (historyFragment != null) {
                // Clearing is delegated to the fragment.
                historyFragment.clearHistory();
            }
        }
    }

    @Override
    public String getPageTitle() {
        // Supplies the title shown by the base activity's title bar.
        return getString(R.string.m_roomlist_activity_history_title);
    }
}
