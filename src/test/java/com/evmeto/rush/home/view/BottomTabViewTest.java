package com.evmeto.rush.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home bottom bar: the three tabs it shows and how a tap selects one and tells the home shell. */
@RunWith(RobolectricTestRunner.class)
public class BottomTabViewTest {

    private static String title(View tab) {
        ViewGroup inner = (ViewGroup) ((ViewGroup) tab).getChildAt(0);
        return ((TextView) inner.getChildAt(1)).getText().toString();
    }

    @Test
    public void tappingATabSelectsOnlyItAndReportsItsPosition() {
        BottomTabView bar = new BottomTabView(RuntimeEnvironment.getApplication());
        assertEquals(3, bar.getChildCount());
        assertEquals("Live", title(bar.getChildAt(0)));
        assertEquals("Follow", title(bar.getChildAt(1)));
        assertEquals("Me", title(bar.getChildAt(2)));

        final List<Integer> clicked = new ArrayList<>();
        bar.setTabClickListener(new BottomTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                clicked.add(position);
            }
        });
        bar.setCurrent(0);
        bar.getChildAt(2).performClick();

        assertEquals(Integer.valueOf(2), clicked.get(0));
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        assertFalse(bar.getChildAt(1).isSelected());
    }
}
