package tv.douyu.lib.ui.radiogroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;

import com.evmeto.rush.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DYRelativeRadioGroupTest {

    @Test
    public void checkingAButtonUnchecksTheOtherUnderTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Rush", context.getString(R.string.app_name));
        DYRelativeRadioGroup group = new DYRelativeRadioGroup(context);
        RadioButton first = new RadioButton(context);
        first.setId(1);
        RadioButton second = new RadioButton(context);
        second.setId(2);
        group.addView(first);
        group.addView(second);

        first.setChecked(true);
        second.setChecked(true);

        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertEquals(2, group.checkedId);
    }
}
