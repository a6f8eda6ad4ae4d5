/*
 * Home feed group of topic cards with an int pos, reported under the fixed content type code "7".
 */
package com.evmeto.rush.roomlist.model.home;

import ee.ContentType;

import java.io.Serializable;
import java.util.List;

public class HomeTopicData implements Serializable, ContentType {
    public int pos;
    public List<HomeTopic> topics;

    @Override
    public String getType() {
        return "7";
    }
}
