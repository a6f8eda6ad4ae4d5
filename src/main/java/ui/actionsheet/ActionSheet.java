/*
 * Shows a dialog anchored at the bottom, with clickable text items, an optional title and a cancel
 * view. The constructor builds the dialog and caches its views. Callers then set the title, add
 * items and call show. Clicking cancel or any item dismisses the dialog.
 */
package ui.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.douyu.lib.ui.R;

/**
 * ActionSheet组件
 *
 */
public class ActionSheet {
    public Dialog dialog;
    public Context context;

    public LinearLayout itemContainer;
    public TextView titleView;
    public View titleDivider;

    public ActionSheet(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.ActionSheet);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheet_AnimStyle);
        // Removing the decor padding lets the MATCH_PARENT width reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        LayoutInflater inflater = LayoutInflater.from(this.context);

        // Inflated with a null parent, so the root's layout params are not applied; setContentView
        // attaches the view below.
        View contentView = inflater.inflate(R.layout.lib_view_actionsheet, null);
        View cancel = contentView.findViewById(R.id.lib_view_actionsheet_cancel);
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        itemContainer = (LinearLayout) contentView.findViewById(R.id.lib_view_actionsheet_items);
        titleView = (TextView) contentView.findViewById(R.id.lib_view_actionsheet_title);
        titleDivider = contentView.findViewById(R.id.lib_view_actionsheet_title_div);
        dialog.setContentView(contentView);
    }

    /**
     * A null or empty title hides both the title and its divider, and a non-empty one shows them
     * again.
     */
    public void setTitle(String title) {
        if (dialog == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleDivider.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing while the dialog is already showing, so repeated calls open it only once.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Items appear in the order they are added. A click first dismisses the sheet and then calls
     * the listener if one was given, so a null listener makes an item that only closes the sheet.
     */
    public void addItem(String label, final ActionSheetListener listener) {
        if (dialog == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this.context);
        TextView item = ((TextView)inflater.inflate(R.layout.lib_item_view_actionsheet, null));
        item.setText(label);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        itemContainer.addView(item);
    }

    public void dismiss() {
        // Guards against dismissing a dialog that is not showing.
        if (dialog != null &&dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
