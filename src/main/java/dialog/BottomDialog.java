package dialog;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A sheet that slides up from the bottom of the screen. getContainer gives the window's view tree, which holds
 * the sheet (design_bottom_sheet) so callers can style it.
 */
public class BottomDialog extends BottomSheetDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    public View getContainer() {
        return getWindow().getDecorView();
    }
}
