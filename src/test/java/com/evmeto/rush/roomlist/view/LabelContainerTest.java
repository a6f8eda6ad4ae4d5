package com.evmeto.rush.roomlist.view;

import static org.junit.Assert.assertEquals;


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

    private static SecondCategory category(String id, String name) {
        SecondCategory c = new SecondCategory();
        c.cate2Id = id;
        c.cate2Name = name;
        return c;
    }
}
