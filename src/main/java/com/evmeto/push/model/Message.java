/*
 * Holds one push payload parsed from a JSON object string into public String fields, one per KEY_
 * constant, plus pushMsgId, which only a caller fills in. GetuiMessageHandleService builds it from
 * raw payload bytes and forwards it only when msgType and jump are both non-empty. Callers may
 * then read or overwrite values through the getters and setters or the public fields directly. All
 * instance fields are Strings, so Java serialization of an instance needs nothing beyond the
 * Serializable marker.
 */
package com.evmeto.push.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Serializable {
    /**
     * JSON key names read by the constructor; each fills the field of the same name, except
     * msg_type, which fills msgType.
     */
    public static final String KEY_MID = "mid";
    public static final String KEY_TICKER = "ticker";
    public static final String KEY_MSG_TYPE = "msg_type";
    public static final String KEY_JUMP = "jump";
    public static final String KEY_AC = "ac";
    public static final String KEY_VSRC = "vsrc";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_CUSTOM = "custom";
    public static final String KEY_TEXT = "text";

    /**
     * Fields are public and mutable, so any holder can change them without going through the
     * setters.
     */
    public String mid;
    public String ticker;
    public String msgType;
    public String ac;
    public String custom;
    /**
     * pushMsgId has no JSON key, getter or setter here; it changes only by direct field assignment
     * and appears in toString.
     */
    public String pushMsgId;
    public String vsrc;
    public String jump;
    public String text;
    public String channel;

    /**
     * A missing key becomes "". A non-string value such as a number is kept as its text form. If
     * json is not a JSON object, the exception is only printed and every field stays null, so
     * readers must allow null. pushMsgId is never read from the JSON and stays null unless
     * assigned.
     */
    public Message(String json){
        try {
            // Parsing happens before any field is assigned and optString does not throw, so bad
            // input leaves every field untouched rather than partly filled.
            JSONObject jsonObject = new JSONObject(json);
            mid = jsonObject.optString(KEY_MID, "");
            ticker = jsonObject.optString(KEY_TICKER, "");
            msgType = jsonObject.optString(KEY_MSG_TYPE, "");
            jump = jsonObject.optString(KEY_JUMP, "");
            ac = jsonObject.optString(KEY_AC, "");
            vsrc = jsonObject.optString(KEY_VSRC, "");
            channel = jsonObject.optString(KEY_CHANNEL, "");
            custom = jsonObject.optString(KEY_CUSTOM,"");
            text = jsonObject.optString(KEY_TEXT,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMid() {
        return mid;
    }

    public String getAc() {
        return ac;
    }

    public String getTicker() {
        return ticker;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getJump() {
        return jump;
    }

    public String getVsrc() {
        return vsrc;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setVsrc(String vsrc) {
        this.vsrc = vsrc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Every field is quoted, including pushMsgId; a null field prints as the text null inside
        // the quotes, for example mid='null'.
        return "Message{" +
                "mid='" + mid + '\'' +
                ", ticker='" + ticker + '\'' +
                ", msgType='" + msgType + '\'' +
                ", jump='" + jump + '\'' +
                ", ac='" + ac + '\'' +
                ", vsrc='" + vsrc + '\'' +
                ", custom='" + custom + '\'' +
                ", text='" + text + '\'' +
                ", channel='" + channel + '\'' +
                ", pushMsgId='" + pushMsgId + '\'' +
                '}';
    }

    /** 推送厂商id*/
    public static final String GETUI  = "1";
    /**
     * Vendor codes are the strings "1" to "4", separate from the Platform enum labels.
     */
    public static final String HUAWEI = "2";
    public static final String XIAOMI = "3";
    public static final String MEIZU  = "4";
}
