/*
 * Home feed notice with a content string and an id, reported under the fixed content type code
 * "100".
 */
package com.evmeto.rush.roomlist.model.home;

import ee.ContentType;

import java.io.Serializable;

public class HomeNotificationData implements Serializable, ContentType {
    public String content;
    public String id;

    @Override
    public String getType() {
        return "100";
    }
}
