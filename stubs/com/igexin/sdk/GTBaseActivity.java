// Stand-in for the Getui push SDK's keep-alive activity (com.igexin.sdk.GTBaseActivity): closes at once.
package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

public class GTBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
