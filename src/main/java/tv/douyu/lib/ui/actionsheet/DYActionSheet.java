/*
 * Builds a bottom sheet dialog: a full-width window pinned to the screen bottom that holds a
 * cancel view and an item container. Each addItem call appends one tappable row to that container.
 * Tapping any row or cancel dismisses the sheet, and a row then calls its listener.
 */
package tv.douyu.lib.ui.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.douyu.lib.ui.R;

public class DYActionSheet {

    private Context context;
    private Dialog dialog;
    private LinearLayout itemContainer;

    public DYActionSheet(Context context) {
        this.context = context;

        dialog = new Dialog(this.context, R.style.ActionSheet);
        // Back presses and outside touches also close the sheet, not just the cancel view.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheet_AnimStyle);
        // Zero decor padding plus MATCH_PARENT width let the sheet span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.lib_view_actionsheet, null);
        view.findViewById(R.id.lib_view_actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemContainer = (LinearLayout)view.findViewById(R.id.lib_view_actionsheet_items);

        dialog.setContentView(view);
    }

    /**
     * Rows stack in call order, and calls made after show() still add visible rows.
     */
    public void addItem(String title, final ItemClickListener listener) {
        if(dialog == null) return;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the item layout's root layout params are dropped; addView
        // supplies default ones.
        TextView textView = (TextView) inflater.inflate(R.layout.lib_item_view_actionsheet, null);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the listener runs, so a listener can open another dialog
                // without this one still on screen. A null listener just closes the sheet.
                dismiss();
                if(listener != null) {
                    listener.onItemClick();
                }
            }
        });

        itemContainer.addView(textView);
    }

    public void show() {
        // The isShowing checks turn repeated show() or dismiss() calls into no-ops.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
