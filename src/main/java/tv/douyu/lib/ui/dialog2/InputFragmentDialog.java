/*
 * Shows a dialog with an input field under the base dialog's content text. It is built through
 * newInstance, which passes the content as an argument. The entered text is read with
 * getInputText, and every dismissal goes through the overridden dismissIfShowing, which hides the
 * soft keyboard first.
 */
package tv.douyu.lib.ui.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tv.douyu.lib.ui.R;

public class InputFragmentDialog extends BaseFragmentDialog{

    private EditText phoneInputView;

    @Override
    protected int getLayoutId() {
        return R.layout.lib_dialog_input_phone_layout;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Bound after super so that rootView is inflated. The field stays null if the layout has
        // no phone_input view.
        phoneInputView = (EditText) rootView.findViewById(R.id.phone_input);
    }

    /**
     * Trims the entered text, so "  123 " gives "123". It returns an empty string before the views
     * are bound.
     */
    public String getInputText() {
        if(phoneInputView != null){
            return phoneInputView.getText().toString().trim();
        }
        return "";
    }

    public static InputFragmentDialog newInstance(String content){
        InputFragmentDialog fragmentDialog = new InputFragmentDialog();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT,content);

        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    @Override
    protected void dismissIfShowing() {
        // The keyboard is hidden while the input still has its window token, before the dialog
        // goes away.
        hideKeyboard(activity, phoneInputView);
        super.dismissIfShowing();
    }

    /**
     * 隐藏输入键盘
     */
    private static void hideKeyboard(Context context, EditText inputEditText) {
        if (context == null || inputEditText == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    inputEditText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when hiding the keyboard throws, so the input always loses focus.
        inputEditText.clearFocus();
    }
}
