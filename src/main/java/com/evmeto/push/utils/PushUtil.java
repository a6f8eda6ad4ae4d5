/*
 * Converts push tags between comma-separated text, string arrays and lists, and builds Getui Tag
 * arrays from maps or tag text. The text form joins items with DIVIDER_CHAR and no spaces. addTag
 * and deleteTag work by splitting with string2ArrayTag, editing the items, and rejoining with
 * list2StringTag.
 */
package com.evmeto.push.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PushUtil {

    public static final String DIVIDER_CHAR = ",";


    @NonNull
    public static Tag[] convertTags(Map<String, String> map) {
        // Only map values become tag names; keys are ignored. Values are copied in keySet
        // iteration order, so the result order depends on the map type; a HashMap, for example,
        // may reorder them.
        final Tag[] tags = new Tag[map.size()];
        final List<Tag> tempTags = new ArrayList<>();
        final Set<String> set = map.keySet();
        for (String key : set) {
            final String tagStr = map.get(key);
            final Tag tag = new Tag();
            tag.setName(tagStr);
            tempTags.add(tag);
        }
        for (int i = 0; i < tempTags.size(); i++) {
            tags[i] = tempTags.get(i);
        }
        return tags;
    }

    /**
     * Joins with commas and no trailing divider, so {"a","b"} gives "a,b"; null or empty input
     * gives "". A null element is appended as the text null.
     */
    public static String array2StringTag(String[] tags) {
        if (tags != null && tags.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tags.length; i++) {
                if (i < tags.length - 1) {
                    builder.append(tags[i]);
                    builder.append(DIVIDER_CHAR);
                } else if (i == tags.length - 1) {
                    builder.append(tags[i]);
                }
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    @NonNull
    public static String addTag(String tagText, String tag) {
        // With empty text, tags is null and the new tag alone is returned. Otherwise the tag is
        // appended only if absent, so addTag("a,b","c") gives "a,b,c" and addTag("a,b","a") gives
        // "a,b".
        String[] tags = string2ArrayTag(tagText);
        if (tags != null && tags.length > 0) {
            // Arrays.asList returns a fixed-size list, so it is copied into a LinkedList before
            // add.
            List<String> tagLists = new LinkedList<String>(Arrays.asList(tags));
            if (!tagLists.contains(tag)) {
                tagLists.add(tag);
            }
            return list2StringTag(tagLists);
        } else {
            return tag;
        }
    }

    @NonNull
    public static String deleteTag(String tagText, String tag) {
        // contains is a substring test, so it skips work only when the tag text appears nowhere;
        // for example "ab" with tag "a" still goes on to the exact comparison below.
        if (TextUtils.isEmpty(tagText) || !tagText.contains(tag)) return tagText;
        String[] tags = string2ArrayTag(tagText);
        if (tags != null && tags.length > 0) {
            // The HashSet drops duplicate entries, and its iteration order sets the output order,
            // so deleteTag("c,a,b","a") returns c and b in hash order, not necessarily "c,b".
            Set<String> tagLists = new HashSet<>(Arrays.asList(tags));
            List<String> result = new LinkedList<String>();
            Iterator iterator = tagLists.iterator();
            while (iterator.hasNext()) {
                String existing = (String) iterator.next();
                if (TextUtils.equals(existing, tag)) {
                    iterator.remove();
                } else {
                    result.add(existing);
                }
            }
            return list2StringTag(result);
        } else {
            return tagText;
        }
    }

    @NonNull
    public static String list2StringTag(List<String> tags) {
        if (tags != null && !tags.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                if (i < tags.size() - 1) {
                    builder.append(tags.get(i));
                    builder.append(DIVIDER_CHAR);
                } else if (i == tags.size() - 1) {
                    builder.append(tags.get(i));
                }
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    @NonNull
    public static Tag[] getTags(String tag) {
        // Keeps each non-empty, first-seen piece that TagUtil.isValidTagAndAlias accepts, so
        // "a,,a,b" yields a and b if both pass. If nothing is kept, an empty array is returned.
        if (!TextUtils.isEmpty(tag)) {
            final String[] tags = tag.split(DIVIDER_CHAR);
            final List<String> tagList = new LinkedList<>();
            for (String s : tags) {
                if (!TextUtils.isEmpty(s) && !tagList.contains(s) &&
                        TagUtil.isValidTagAndAlias(s)) {
                    tagList.add(s);
                }
            }
            if (!tagList.isEmpty()) {
                final Tag[] temp = new Tag[tagList.size()];
                for (String pTag : tagList) {
                    final Tag ptg = new Tag();
                    if (ptg.isValidTagValue(pTag)) {
                        ptg.setName(pTag);
                        // indexOf gives the exact position because tagList holds no duplicates.
                        temp[tagList.indexOf(pTag)] = ptg;
                    }
                }
                return temp;
            }
            return new Tag[0];
        }
        return new Tag[0];
    }

    public static String[] string2ArrayTag(String tagText) {
        if (!TextUtils.isEmpty(tagText)) {
            // split drops trailing empty pieces, so "a,b," gives two items while "a,,b" keeps an
            // empty middle item. Null or empty input returns null, not an empty array.
            return tagText.split(DIVIDER_CHAR);
        } else {
            return null;
        }
    }
}
