package com.evmeto.rush.roomlist.view;

import static org.junit.Assert.assertEquals;


import android.view.MotionEvent;
import android.view.View;

import com.evmeto.rush.roomlist.model.SecondCategory;

import app.context.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor's chosen-category labels: nine slots while dragging, a new category takes the first free slot. */
@RunWith(RobolectricTestRunner.class)
public class LabelContainerTest {

    @Test
    public void dragModePadsToNineAndAddFillsTheFirstFreeSlot() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        LabelContainer labels = new LabelContainer(RuntimeEnvironment.getApplication());
        labels.setSelectCategory(Arrays.asList(category("101", "Strategy"), category("201", "Music")));
        assertEquals(2, labels.getData().size());

        labels.setDragMode(true, 2);
        assertEquals(9, labels.getData().size());

        labels.addCategory(category("301", "Travel"));
        List<String> ids = new ArrayList<>();
        for (SecondCategory c : labels.getData()) {
            ids.add(c.cate2Id);
        }
        assertEquals(Arrays.asList("101", "201", "301"), ids.subList(0, 3));
        assertEquals(9, ids.size());

        labels.setDragMode(false, 3);
        assertEquals(3, labels.getData().size());
    }

    @Test
    public void aLabelDraggedOverTwoOthersMovesPastBoth() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        LabelContainer labels = new LabelContainer(RuntimeEnvironment.getApplication());
        labels.setSelectCategory(Arrays.asList(category("101", "Strategy"), category("201", "Music"), category("301", "Travel")));
        labels.setDragMode(true, 3);

        touch(labels, MotionEvent.ACTION_DOWN, 0);
        touch(labels, MotionEvent.ACTION_MOVE, 1);
        touch(labels, MotionEvent.ACTION_MOVE, 2);
        touch(labels, MotionEvent.ACTION_UP, 2);
        List<String> ids = new ArrayList<>();
        for (SecondCategory c : labels.getData().subList(0, 3)) {
            ids.add(c.cate2Id);
        }
        assertEquals(Arrays.asList("201", "301", "101"), ids);
    }

    /** Lays the labels out as a 1080 px wide screen would and touches the centre of the label at index. */
    private static void touch(LabelContainer labels, int action, int index) {
        labels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        labels.layout(0, 0, 1080, labels.getMeasuredHeight());
        View label = labels.dragLayout.getChildAt(index);
        MotionEvent event = MotionEvent.obtain(0, 0, action,
                (label.getLeft() + label.getRight()) / 2f, (label.getTop() + label.getBottom()) / 2f, 0);
        labels.dragLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    private static SecondCategory category(String id, String name) {
        SecondCategory c = new SecondCategory();
        c.cate2Id = id;
        c.cate2Name = name;
        return c;
    }
}
