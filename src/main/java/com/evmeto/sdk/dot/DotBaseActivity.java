package com.evmeto.sdk.dot;

import androidx.appcompat.app.AppCompatActivity;

import jalbera.DotReporter;

public abstract class DotBaseActivity extends AppCompatActivity {

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the reporter gets getPageCode() again each time the
        // activity returns.
        DotReporter.getInstance().putParam(getPageCode());
    }

    /**
     * Subclasses override this; the default pushes an empty string.
     */
    public String getPageCode() {
        return  "";
    }

}
