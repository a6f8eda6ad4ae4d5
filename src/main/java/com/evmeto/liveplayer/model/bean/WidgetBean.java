/*
 * Describes one activity widget with plain string fields. jumpType "1", "2" or "3" selects a room,
 * a built web url or a direct H5 url. login, isVertical and nrt count as true only when they are
 * exactly "1". The helpers call equals on the constant, so null fields give false.
 */
package com.evmeto.liveplayer.model.bean;

import java.io.Serializable;

public class WidgetBean implements Serializable {
    public String widgetId;
    public String widgetName;
    public String widgetIcon;
	public String jumpType;
    public String jumpTo;
	public String login;
    public String room_src;
    public String isVertical;
    public String verticalSrc;
    public String nrt;


    public boolean isTypeRoomId() {
        return "1".equals(jumpType);
    }

    public boolean isNeedLogin() {
		return "1".equals(login);
	}

    public boolean isTypeWelcomeTo() {
        return "2".equals(jumpType);
    }

    public boolean isVerticalRoom() {
        return "1".equals(isVertical);
    }

    public boolean isTypeH5Url() {
        return "3".equals(jumpType);
    }

    public boolean isAudioRoom(){
        return "1".equals(nrt);
    }
}
