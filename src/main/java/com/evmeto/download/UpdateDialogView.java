/*
 * Provides a vertical LinearLayout that inflates the update-dialog layout into itself, so the same
 * content appears whether the view is built in code or from XML.
 */
package com.evmeto.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evmeto.R;

/**
 * Vertical layout holding the content of the update dialog.
 */
public class UpdateDialogView extends LinearLayout {

    public UpdateDialogView(Context context) {
        super(context);
        init();
    }

    public UpdateDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpdateDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor ends here. Inflating with attachToRoot true makes the layout's views direct
     * children of this view.
     */
    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_update_dialog, this, true);
    }

}
