package com.evmeto.sdk.push;

/**
 * One group of push tags: the group's name and its tags, comma separated.
 */
public class RenneVoTag {
    public String name;
    public String tags;

    public RenneVoTag(String name, String tags) {
        this.name = name;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }
}
