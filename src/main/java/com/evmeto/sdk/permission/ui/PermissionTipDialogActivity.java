package com.evmeto.sdk.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import permission3.PermissionTipDialog;

/**
 * A see-through screen that shows the permission tip dialog over whatever is on top; the two button listeners are
 * handed over in memory and the screen closes with the dialog.
 */
public class PermissionTipDialogActivity extends Activity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_LEFT = "left";
    private static final String KEY_RIGHT = "right";

    private static View.OnClickListener sLeftListener;
    private static View.OnClickListener sRightListener;

    public static void start(Context context, String title, String content, String leftText, String rightText,
                             View.OnClickListener leftListener, View.OnClickListener rightListener) {
        sLeftListener = leftListener;
        sRightListener = rightListener;
        Intent intent = new Intent(context, PermissionTipDialogActivity.class)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_CONTENT, content)
                .putExtra(KEY_LEFT, leftText)
                .putExtra(KEY_RIGHT, rightText);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View.OnClickListener left = sLeftListener;
        final View.OnClickListener right = sRightListener;
        sLeftListener = null;
        sRightListener = null;
        Intent intent = getIntent();
        PermissionTipDialog dialog = new PermissionTipDialog.Builder(this)
                .setTitle(intent.getStringExtra(KEY_TITLE))
                .setContent(intent.getStringExtra(KEY_CONTENT))
                .setLeftButton(intent.getStringExtra(KEY_LEFT), left)
                .setRightButton(intent.getStringExtra(KEY_RIGHT), right)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
