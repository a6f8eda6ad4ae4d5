/*
 * Holds the six string fields of a push message in a Serializable object. It can be filled field
 * by field through the no-arg constructor and setters, or copied in one step from a Message.
 */
package com.evmeto.sdk.push;

import com.evmeto.push.model.Message;

import java.io.Serializable;

public class RenneVoSdkMsg implements Serializable {
    public String mid;
    public String ticker;
    public String msgType;
    public String jump;
    public String ac;
    public String vsrc;

    public RenneVoSdkMsg() {
    }

    /**
     * Reads each field once through the Message getters, so later changes to that message do not
     * reach this copy; a null message throws NullPointerException.
     */
    public RenneVoSdkMsg(Message message) {
        this.mid = message.getMid();
        this.ticker = message.getTicker();
        this.msgType = message.getMsgType();
        this.jump = message.getJump();
        this.ac = message.getAc();
        this.vsrc = message.getVsrc();
    }

    public String getAc() {
        return ac;
    }

    public String getJump() {
        return jump;
    }

    public String getMid() {
        return mid;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getTicker() {
        return ticker;
    }

    public String getVsrc() {
        return vsrc;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setVsrc(String vsrc) {
        this.vsrc = vsrc;
    }
}
