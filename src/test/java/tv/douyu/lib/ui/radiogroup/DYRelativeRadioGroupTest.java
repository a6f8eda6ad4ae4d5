package tv.douyu.lib.ui.radiogroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;

import com.evmeto.rush.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DYRelativeRadioGroupTest {

    private Context context;
    private DYRelativeRadioGroup group;
    private RadioButton first;
    private RadioButton second;

    @Before
    public void twoButtonsInAGroup() {
        context = RuntimeEnvironment.getApplication();
        group = new DYRelativeRadioGroup(context);
        first = new RadioButton(context);
        first.setId(1);
        second = new RadioButton(context);
        second.setId(2);
        group.addView(first);
        group.addView(second);
    }

    @Test
    public void checkingAButtonUnchecksTheOtherUnderTheAppResources() {
        assertEquals("Rush", context.getString(R.string.app_name));

        first.setChecked(true);
        second.setChecked(true);

        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertEquals(2, group.checkedId);
    }

    @Test
    public void checkingByIdTellsTheListenerOncePerChange() {
        final List<Integer> told = new ArrayList<>();
        group.setOnCheckedChangeListener((g, checkedId) -> told.add(checkedId));

        group.check(1);
        group.check(2);

        assertEquals(Arrays.asList(1, 2), told);
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
    }
}
