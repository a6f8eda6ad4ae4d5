/*
 * Text dialog with a phone-number EditText. The content comes from the arguments, and the field is
 * looked up after the base views are bound. getPhoneNumber returns the trimmed text, or an empty
 * string before binding. Dismissing hides the soft keyboard first, then runs the base dismissal
 * checks.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tv.douyu.lib.ui.R;

/**
 * 手机号码输入框
 */

public class InputPhoneDialog extends CommonDialogFragment {

    public EditText phoneInput;


    public static InputPhoneDialog newInstance(String content) {
        InputPhoneDialog inputPhoneDialog = new InputPhoneDialog();
        Bundle args = new Bundle();
        args.putString(CONTENT_KEY, content);
        inputPhoneDialog.setArguments(args);
        return inputPhoneDialog;
    }

    /**
     * The keyboard is hidden even when the base check then finds nothing to dismiss.
     */
    @Override
    public void dismissIfShowing() {
        hideKeyboard(hostActivity, phoneInput);
        super.dismissIfShowing();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        phoneInput = (EditText) rootView.findViewById(R.id.phone_input);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lib_dialog_input_phone_layout;
    }


    public String getPhoneNumber() {
        return phoneInput != null ? phoneInput.getText().toString().trim() : "";
    }

    /**
     * A null context or field returns early. A failing keyboard call is printed, and focus is
     * cleared in either case.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.clearFocus();
    }

}
