package com.evmeto.push.utils;

import static org.junit.Assert.assertEquals;

import com.igexin.sdk.Tag;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags sent to the push channel: split on commas, without blanks, repeats or names the channel refuses.
 */
public class PushUtilTest {

    private static List<String> names(Tag[] tags) {
        List<String> names = new ArrayList<>();
        for (Tag tag : tags) {
            names.add(tag.getName());
        }
        return names;
    }

    @Test
    public void tagsAreSplitDedupedAndInvalidOnesDropped() {
        assertEquals("[remind_12, remind_34, cus_20261214]",
                names(PushUtil.getTags("remind_12,,remind_34,remind_12,bad tag!,cus_20261214")).toString());
        assertEquals(0, PushUtil.getTags("").length);
        assertEquals(0, PushUtil.getTags(",,").length);
    }
}
