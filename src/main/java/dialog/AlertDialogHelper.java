package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's plain alert dialogs (title, message, custom view, buttons).
 */
public class AlertDialogHelper {

    public static class AlertDialogBuilder extends AlertDialog.Builder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
