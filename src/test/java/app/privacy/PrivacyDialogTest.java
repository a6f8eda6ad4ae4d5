package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evmeto.rush.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The first-run consent: what it shows, that only its buttons close it, and what each reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyDialogTest {

    @Test
    public void showsTheDocumentsAndReportsTheUsersChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> choices = new ArrayList<>();
        PrivacyDialog.Listener listener = new PrivacyDialog.Listener() {
            @Override
            public void onConfirm() {
                choices.add("confirm");
            }

            @Override
            public void onCancel() {
                choices.add("cancel");
            }
        };
        PrivacyDialog dialog = new PrivacyDialog(activity, listener);
        dialog.show();
        String content = ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
        assertTrue(content.contains("User Agreement") && content.contains("Privacy Policy"));

        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());

        PrivacyDialog second = new PrivacyDialog(activity, listener);
        second.show();
        second.findViewById(R.id.disagree).performClick();
        assertEquals(2, choices.size());
        assertEquals("confirm", choices.get(0));
        assertEquals("cancel", choices.get(1));
    }
}
