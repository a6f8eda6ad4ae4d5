/*
 * Home feed item that wraps a list of LiveRecRoom recommendations and is identified by the fixed
 * content type code "101".
 */
package com.evmeto.rush.roomlist.model.home;

import com.evmeto.rush.roomlist.model.LiveRecRoom;

import ee.ContentType;

import java.io.Serializable;
import java.util.List;

public class HomeBigDataRec implements Serializable, ContentType {

    public List<LiveRecRoom> hotRec;

    @Override
    public String getType() {
        return "101";
    }
}
