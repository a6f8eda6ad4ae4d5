package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import watcher.TextWatcherAdapter;

/**
 * Edit-text helpers.
 */
public class EditTextUtils {

    /**
     * Shows a clear icon at the end of the field while it holds text; a tap on the icon empties it.
     * The field's own end drawable is used when it has one.
     */
    public static void attachClearIcon(Context context, final EditText editText) {
        if (editText == null) {
            return;
        }
        Drawable end = editText.getCompoundDrawables()[2];
        final Drawable icon = end != null ? end
                : context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        updateIcon(editText, icon);
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateIcon(editText, icon);
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && editText.getCompoundDrawables()[2] != null
                        && event.getX() > editText.getWidth() - editText.getPaddingRight() - icon.getIntrinsicWidth()) {
                    editText.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    private static void updateIcon(EditText editText, Drawable icon) {
        Drawable[] d = editText.getCompoundDrawables();
        editText.setCompoundDrawables(d[0], d[1], editText.length() > 0 ? icon : null, d[3]);
    }
}
