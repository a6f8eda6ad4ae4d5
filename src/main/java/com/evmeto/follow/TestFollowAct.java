/*
 * Shows FollowFragment in a container and adds it only on first creation, because the fragment
 * manager restores it after recreation.
 */
package com.evmeto.follow;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import follow.FollowFragment;

public class TestFollowAct extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_follow_activity_test_follow);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FollowFragment.newInstance(), "follow").commit();
        }
    }
}
