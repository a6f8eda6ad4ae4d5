/*
 * Activity that, when created, lets the AppCompat base restore any saved state and then shows the
 * test layout as its whole content.
 */
package com.evmeto.lib.utils.test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evmeto.lib.utils.R;

public class LibUtilsTestActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
